/*
 * Detects loss of the default network through ConnectivityManager callbacks and routes it into the
 * base handler's onNetworkLost. Registration also checks for an active network at once, so a
 * device that is already offline is reported without waiting for a callback.
 */
package app.norvator.tv.norvator.stats.errors

import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import androidx.annotation.RequiresApi
import app.norvator.tv.norvator.ExApplication
import app.base.ui.BackoffState
import kotlinx.coroutines.CoroutineScope
import download.togo.bridge.BooleanStateFlow
import app.common.Translator

/**
 * Checks and notifies about offline mode.
 */
@RequiresApi(Build.VERSION_CODES.N)
class ErrorHandlerImpApi24(
    application: ExApplication,
    backoffEvent: BackoffState,
    scope: CoroutineScope,
    translator: Translator,
    fullStorageEvent: BooleanStateFlow,
    private val connectivityManager: ConnectivityManager
) : ErrorHandler(application, backoffEvent, scope, translator, fullStorageEvent) {

    /**
     * Lazy, so it is created on first registration; the same instance must be passed to
     * unregisterNetworkCallback, which rejects a callback that was never registered.
     */
    private val networkCallback by lazy { NetworkLostCallback(this) }

    override fun registerCallback() {
        connectivityManager.registerDefaultNetworkCallback(networkCallback)
        // No onLost arrives for a network that never existed, so an offline start is reported
        // here.
        if (connectivityManager.activeNetwork == null) {
            onNetworkLost()
        }
    }

    override fun unregisterCallback() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }

    private class NetworkLostCallback(
        private val api: ErrorHandlerImpApi24
    ) : ConnectivityManager.NetworkCallback() {

        /**
         * Only loss is forwarded; onAvailable is not overridden, so regaining a network is not
         * signalled from this class.
         */
        override fun onLost(network: Network) {
            api.onNetworkLost()
        }
    }
}
