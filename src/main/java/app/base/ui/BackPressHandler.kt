/*
 * Contract for handling back presses; the default implementation returns true on every call.
 */
package app.base.ui

interface BackPressHandler {

    fun handleBackPress(): Boolean = true
}
