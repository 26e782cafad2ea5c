/*
 * Keeps a time-limited cached copy of the user's recordings and refreshes it when the message
 * queue reports a recordings change. Callers read through getRecordings, which serves the cached
 * value until it expires and otherwise fetches it again. Once a first listener is registered,
 * notifications start triggering a fetch whose data is passed to every listener.
 */
package app.di3

import android.util.Log
import app.base.ui.ResultMapper
import app.cache.registry.CacheRegistry
import app.device.TvApiService
import app.di.network.NotifyClient
import app.prefs.UserPrefs
import app.norvator.tv.norvator.model.cache.CacheType
import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.common.expireIn
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.model.tvapi.message_queue.query.NotifySource
import app.norvator.tv.norvator.model.tvapi.message_queue.response.NotifyResponse
import app.norvator.tv.norvator.model.tvapi.response.NpvrRecordings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

private const val TAG = "MsqRecordingsNotify"
class RecordingsNotifier(
    private val transaction: TvApiService,
    private val messageQueue: NotifyClient,
    private val scope: CoroutineScope,
    cacheCleaner: CacheRegistry,
    private val sharedPrefs: UserPrefs,
) : ListenerRegistry<NpvrRecordings>() {

    interface RecordingsListener : OnChangeListener<NpvrRecordings>

    /**
     * Starts with no value, so the first getRecordings call always fetches.
     */
    private var npvrRecordings: Expirable<NpvrRecordings> = Expirable()

    init {
        /**
         * A registry-wide clear for the Recordings cache type drops the listeners and expires the
         * cached recordings.
         */
        cacheCleaner.registerCacheHolder(CacheType.Recordings, ::clear)
    }

    override fun clear() {
        super.clear()
        expireRecordings()
    }

    override fun onFirstListener() {
        // An error in this stream is printed and ends the subscription.
        messageQueue.observeNotifications(NotifySource.RECORDINGS)
            .onEach(::onNotifyEvent)
            .catch { it.printStackTrace() }
            .launchIn(scope)
    }

    fun expireRecordings() {
        npvrRecordings.expireNow()
    }

    // Serves the cached recordings while they are still valid, otherwise loads them again.
    suspend fun getRecordings(): Result<NpvrRecordings> {
        return npvrRecordings.value?.let { ResultMapper.success(it) } ?: fetchRecordings()
    }

    private suspend fun fetchRecordings(): Result<NpvrRecordings> {
        val result = transaction.getNpvrRecordings()
        // Only a result carrying data replaces the cache, so a failed fetch keeps the previous
        // value and its expiry.
        result.data?.let { npvrRecordings = it.expireIn(sharedPrefs.getRecordingsExpiryTime()) }
        return result
    }

    fun onNotifyEvent(notifyResponse: NotifyResponse) {
        Log.d(TAG, "messageData: $notifyResponse")
        // The notification content is only logged; any notification triggers a full refetch in the
        // scope, and listeners hear nothing if it returns no data.
        scope.launch {
            fetchRecordings().data?.let { recordings ->
                listeners.forEach { it.onChange(recordings) }
            }
        }
    }
}
