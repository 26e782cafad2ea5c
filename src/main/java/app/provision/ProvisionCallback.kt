/*
 * Internal callback hooks for resetting, closing and showing a message.
 */
package app.provision

internal interface ProvisionCallback {
    fun reset()
    fun close()
    fun showMessage(message: String)
}
