/*
 * Passes connectivity changes from NetworkReceiver to the base handler's offline handling. Only a
 * disconnect calls onNetworkLost; reconnects are ignored here.
 */
package app.norvator.tv.norvator.stats.errors

import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.ds.network.NetworkReceiver
import app.base.ui.BackoffState
import kotlinx.coroutines.CoroutineScope
import download.togo.bridge.BooleanStateFlow
import app.common.Translator

/**
 * Checks and notifies about offline mode.
 */
class ErrorHandlerImpApi19(
    application: ExApplication,
    backoffEvent: BackoffState,
    scope: CoroutineScope,
    translator: Translator,
    fullStorageEvent: BooleanStateFlow,
    private val networkReceiver: NetworkReceiver
) : ErrorHandler(application, backoffEvent, scope, translator, fullStorageEvent) {

    /**
     * Kept as one instance so that the same listener object added in registerCallback is the one
     * given to removeListener.
     */
    private val callback = NetworkReceiver.ConnectionListener { isConnected -> handleConnectivityChange(isConnected) }

    private fun handleConnectivityChange(isConnected: Boolean) {
        if (!isConnected) {
            onNetworkLost()
        }
    }

    override fun registerCallback() {
        networkReceiver.addListener(callback)
    }

    override fun unregisterCallback() {
        networkReceiver.removeListener(callback)
    }
}
