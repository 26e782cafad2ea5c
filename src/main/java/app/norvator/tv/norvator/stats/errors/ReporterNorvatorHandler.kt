/*
 * Process-wide singleton that, while the app is started, schedules one delayed send of buffered
 * errors on a Handler. ON_START starts the timer only if the list has entries. ON_STOP cancels the
 * pending timer but keeps the list. When the timer fires, the report is logged and stopReporting
 * clears both the handler and the list.
 */
package app.norvator.tv.norvator.stats.errors

import android.os.Handler
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.norvator.tv.norvator.ExApplication
import com.google.gson.JsonArray
import java.util.concurrent.TimeUnit

object ReporterNorvatorHandler : LifecycleObserver {

    private const val TAG = "ErrorReporter"

    /**
     * Delay in milliseconds taken from the preference interval in seconds, for example 30 gives
     * 30000.
     */
    private var CALL_TIME = 0L
    private var errorNorvatorList: JsonArray? = null
    private var handler: Handler? = null
    private var runnable = Runnable { sendPendingErrors() }

    private fun stopReporting() {
        handler?.removeCallbacks(runnable)
        handler = null
        errorNorvatorList = null

        Log.d(TAG, "ErrorReporter >>> STOP")
    }

    /**
     * With a null list nothing is sent and the timer simply ends.
     */
    private fun sendPendingErrors() = errorNorvatorList?.let { array ->
        sendReport(array)
    }

    private fun sendReport(array: JsonArray) {
        Log.d(TAG, "ErrorReporter >>> SEND REPORT")
        // Dropping the list after sending keeps the next start from re-sending the same errors.
        stopReporting()
    }

    private fun startReporting() {
        Log.d(TAG, "ErrorReporter >>> START")
        CALL_TIME = TimeUnit.SECONDS.toMillis(
            ExApplication.dataProvider.sharedPrefs().errorReportIntervalSeconds()
        )
        // The no-argument Handler binds to the calling thread's Looper and throws if that thread
        // has none.
        handler = Handler()
        // One-shot: nothing reposts the runnable, so at most one send happens per start.
        handler?.postDelayed(runnable, CALL_TIME)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveFromBackground() {
        if ((errorNorvatorList?.size() ?: 0) > 0) {
            startReporting()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onMoveToBackground() {
        // The list survives, so the next ON_START restarts the full interval rather than resuming
        // the remaining time.
        handler?.removeCallbacks(runnable)
        handler = null
    }
}
