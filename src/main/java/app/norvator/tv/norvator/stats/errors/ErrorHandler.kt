package app.norvator.tv.norvator.stats.errors

import android.widget.Toast
import app.base.ui.BackoffState
import app.common.Translator
import app.norvator.tv.norvator.ExApplication
import download.togo.bridge.BooleanStateFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Checks and notifies about offline mode. Subclasses hear the platform's connectivity changes and
 * call onNetworkLost when the connection is gone.
 */
abstract class ErrorHandler(
    private val application: ExApplication,
    backoffEvent: BackoffState,
    private val scope: CoroutineScope,
    private val translator: Translator,
    fullStorageEvent: BooleanStateFlow
) {
    abstract fun registerCallback()

    abstract fun unregisterCallback()

    /**
     * Shown over the current screen; with no screen in front nothing is shown.
     */
    fun onNetworkLost() {
        scope.launch(Dispatchers.Main) {
            val activity = application.getCurrentActivity() ?: return@launch
            Toast.makeText(activity, translator.translateFormat("sg.ui.error.internet.connection"), Toast.LENGTH_LONG).show()
        }
    }
}
