/*
 * Listens for queries from the notify client and maps each one to a response type. It then either
 * asks the user for input or shows an error message on the current activity. Collection starts in
 * the given scope as soon as the object is built, and setActivity supplies the activity that both
 * display paths need. OSD queries are answered by sending back a copy of the original query,
 * carrying the outcome and a fresh timestamp.
 */
package app.osd

import android.app.Activity
import android.view.View
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.common.DialogsFactory
import app.norvator.tv.norvator.model.tvapi.message_queue.query.WebSocketMessageQuery
import app.norvator.tv.norvator.model.tvapi.message_queue.response.ErrorResponse
import app.norvator.tv.norvator.model.tvapi.message_queue.response.MessageMapper
import app.norvator.tv.norvator.model.tvapi.message_queue.response.OsdResponse
import app.norvator.tv.norvator.model.tvapi.nowInTvApiDateFormat
import android.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.di.network.NotifyClient

class OsdMessageHandler(
    private val application: ExApplication,
    private val messageQueue: NotifyClient,
    private val scope: CoroutineScope
) {
    init {
        messageQueue
            .observeQueries()
            .onEach { query ->
                try {
                    when (val response = MessageMapper.map(query)) {
                        is OsdResponse -> {
                            showOsd(query, response)
                        }
                        is ErrorResponse ->
                            showError(response)
                    }
                } catch (e: CancellationException) {
                    // Rethrowing lets cancelling the scope stop the collection, instead of the
                    // generic catch below swallowing it.
                    throw e
                } catch (e: Exception) {
                    // Other failures in mapping or display are logged, and collection moves on to
                    // the next query.
                    e.printStackTrace()
                }
            }
            .catch {
                // An exception from the queue itself ends the collection, so later queries go unhandled.
                it.printStackTrace()
            }
            .launchIn(scope)

    }

    private fun showError(response: ErrorResponse) {
        // An error without a message displays nothing.
        val message = response.message ?: return
        currentActivity?.let {
            val rootView = it.findViewById<View>(R.id.content)
            DialogsFactory.showMessage(rootView, message)
        }
    }

    /**
     * Null until setActivity is called; while it is null, OSD queries are refused at once and
     * errors are dropped.
     */
    private var currentActivity: Activity? = null

    fun setActivity(activity: Activity?) {
        this.currentActivity = activity
    }

    private fun showOsd(query: WebSocketMessageQuery, response: OsdResponse) {
        currentActivity?.let { activity ->
            scope.launch {
                try {
                    val value = DialogsFactory.askForInput(response, activity)
                    resendQuery(query, true, value, null)
                } catch (t: Throwable) {
                    // Any Throwable from the dialog is reported back with flag false and reason
                    // "Timeout".
                    resendQuery(query, false, null, "Timeout")
                }
            }
        } ?: resendQuery(query, false, null, "UX is currently busy or unavailable")
    }

    /**
     * value and reason default to null, so omitting them clears those fields in the reply.
     */
    internal fun resendQuery(query: WebSocketMessageQuery, flag: Boolean, value: String? = null, reason: String? = null) {
        query.copy(
            data = query.data.copy(
                flag = flag,
                value = value,
                reason = reason
            ),
            timestamp = nowInTvApiDateFormat
        ).also {
            messageQueue.send(it)
        }
    }

    companion object {
        private const val TAG = "MSQ"
    }


}
