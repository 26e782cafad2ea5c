package app.norvator.tv.norvator.stats.errors

import android.widget.Toast
import app.base.ui.BackoffState
import app.common.Translator
import app.norvator.tv.norvator.ExApplication
import download.togo.bridge.BooleanStateFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * Checks and notifies about offline mode. Subclasses hear the platform's connectivity changes and
 * call onNetworkLost when the connection is gone. A server back-off (its message, a translation key
 * or the server's text, with the seconds to wait) and the download service's full storage are told
 * over the current screen too.
 */
abstract class ErrorHandler(
    private val application: ExApplication,
    backoffEvent: BackoffState,
    private val scope: CoroutineScope,
    private val translator: Translator,
    fullStorageEvent: BooleanStateFlow
) {
    init {
        scope.launch(Dispatchers.Main) {
            backoffEvent.backOffEvent.filterNotNull().collect { data ->
                data.message?.let { show(translator.translateFormat(it, data.currentBackOffValueInSec)) }
            }
        }
        scope.launch(Dispatchers.Main) {
            // The service raises the flag only when it is down, so it is lowered once told.
            fullStorageEvent.collect { full ->
                if (full) {
                    show(translator.translateFormat("sg.ui.account.qr.low_storage"))
                    fullStorageEvent.emitBoolean(false)
                }
            }
        }
    }

    abstract fun registerCallback()

    abstract fun unregisterCallback()

    /**
     * Shown over the current screen; with no screen in front nothing is shown.
     */
    fun onNetworkLost() {
        scope.launch(Dispatchers.Main) { show(translator.translateFormat("sg.ui.error.internet.connection")) }
    }

    private fun show(text: String) {
        val activity = application.getCurrentActivity() ?: return
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show()
    }
}
