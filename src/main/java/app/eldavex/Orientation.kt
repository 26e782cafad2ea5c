/*
 * Image orientations, each with the value sent as a URL parameter.
 */
package app.eldavex

enum class Orientation(val type: String) {
    LANDSCAPE("landscape"),
    PORTRAIT("portrait")
}
