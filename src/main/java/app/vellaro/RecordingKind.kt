/*
 * Lists recording kinds, each carrying the name used for it in JSON.
 */
package app.vellaro

enum class RecordingKind(val jsonName: String) {
    NPVR("npvr"), NONE("");
}
