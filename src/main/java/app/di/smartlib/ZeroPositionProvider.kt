/*
 * Position getter that always returns 0, used until a source supplies one.
 */
package app.di.smartlib

object ZeroPositionProvider : () -> Long {
    override fun invoke(): Long = 0L
}
