/*
 * Keeps a user's stop markers from a remote API behind a time-limited cache and pushes marker
 * changes to registered listeners. Reads check the cache first, and loadUserMarkers refills it
 * under a mutex with a lifetime taken from user prefs or 300 seconds. Successful create and update
 * calls expire the cache, and so does the cache registry through clear. When the first listener
 * arrives, the marker notification stream is collected in the given scope, and each event
 * refetches one marker and hands it to every listener.
 */
package app.di3

import android.util.Log
import app.cache.registry.CacheRegistry
import app.device.StopMarkerApi
import app.di.network.NotifyClient
import app.prefs.UserPrefs
import app.norvator.tv.norvator.model.cache.CacheType
import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.common.expireIn
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.model.tvapi.message_queue.query.NotifySource
import app.norvator.tv.norvator.model.tvapi.message_queue.response.NotifyResponse
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import app.norvator.tv.norvator.model.tvapi.response.StopMarkerEpisode
import app.norvator.tv.norvator.model.tvapi.response.UserStopMarkers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

class MsqStopMarkerRepository(
    private val tvapiStopMarkerTransaction: StopMarkerApi,
    private val messageQueue: NotifyClient,
    private val scope: CoroutineScope,
    private val sharedPrefs: UserPrefs,
    cacheCleaner: CacheRegistry
) : ListenerRegistry<ShortStopMarker>() {
    companion object {
        /**
         * The mutex is in the companion, so every repository instance shares one lock.
         */
        private val mutex = Mutex()
        private const val DEFAULT_CACHE = 300
        private const val TAG = "MsqMarkersNotify"
    }

    private var cache = Expirable<UserStopMarkers>()

    private var notifyJob: Job? = null

    init {
        // A registry-wide clear of CacheType.Markers also expires this cache.
        cacheCleaner.registerCacheHolder(CacheType.Markers, ::clear)
    }

    override fun clear() {
        cache.expireNow()
    }

    override fun onFirstListener() {
        // Cancelling any earlier collection keeps only one subscription running.
        notifyJob?.cancel()
        notifyJob = messageQueue.observeNotifications(NotifySource.MARKERS)
                .onEach(::onNotifyEvent)
                .catch { it.printStackTrace() }
                .launchIn(scope)
    }

    suspend fun updateMarker(assetId: String, marker: ShortStopMarker): ShortStopMarker? =
        tvapiStopMarkerTransaction.updateStopMarker(assetId, marker).data?.also { clear() }

    suspend fun getEpisodeMarker(episodeId: String): StopMarkerEpisode? =
        cache.getValue()?.series?.get(episodeId) ?: loadUserMarkers()?.series?.get(episodeId)

    suspend fun getMarker(assetId: String): ShortStopMarker? =
        cache.getValue()?.markers?.get(assetId) ?: tvapiStopMarkerTransaction.getStopMarker(assetId).data

    suspend fun loadUserMarkers(): UserStopMarkers? {
        mutex.lock()
        return try {
            // Checking the cache again after locking lets waiting callers reuse the first load
            // instead of fetching again, and a null result leaves the cache unchanged.
            cache.getValue() ?: tvapiStopMarkerTransaction.getUserStopMarkers().data?.also {
                val duration = sharedPrefs.getMarkersCacheSeconds()
                        .takeIf { it > 0 } ?: DEFAULT_CACHE
                cache = expireIn(it, duration)
            }
        } finally {
            mutex.unlock()
        }
    }

    fun onNotifyEvent(notifyResponse: NotifyResponse) {
        Log.d(TAG, "messageData: $notifyResponse")
        scope.launch {
            // fallback id when the notification carries no asset
            val id = notifyResponse.assets?.takeIf { it.isNotEmpty() }?.get(0)?.id ?: "akjshdkahsdksd"
            // Listeners are notified only when the fetch returns a marker.
            tvapiStopMarkerTransaction.getStopMarker(id).data?.let { marker ->
                getListeners().forEach { it.onChange(marker) }
            }
        }
    }

    suspend fun saveMarker(assetId: String, marker: ShortStopMarker): ShortStopMarker? =
            tvapiStopMarkerTransaction.createStopMarker(assetId, marker).data?.also { clear() }
}
