/*
 * A shared end-of-search callback that ignores its Boolean result, for callers needing no
 * follow-up.
 */
package app.smartview

internal object NoOpCallback : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {}
}
