/*
 * Keeps the bouquet channel list in a state flow and loads it from the TV API the first time the
 * flow is collected or a lookup needs it. All fetching goes through loadBouquet, which publishes
 * the list and saves pick-and-mix and logo values to preferences. Lookups by id, title or
 * neighbour position all read that same list. Bouquet notifications, subscribed in
 * onFirstListener, reload the list on the scope and push it to the listeners. clear, registered
 * with the cache registry, resets the state to null so the next access fetches again.
 */
package app.di3

import android.util.Log
import app.cache.registry.CacheRegistry
import app.device.TvApiService
import app.di.network.NotifyClient
import app.prefs.UserPrefs
import app.norvator.tv.norvator.model.cache.CacheType
import app.norvator.tv.norvator.model.channel.BouquetChannelModel
import app.norvator.tv.norvator.model.channel.BouquetQoSData
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.getData
import app.norvator.tv.norvator.model.tvapi.message_queue.query.NotifySource
import app.norvator.tv.norvator.model.tvapi.message_queue.response.NotifyResponse
import app.util.findChannelLogoUrl
import app.util.hasPickAndMixDeals
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BouquetChannelRepository(
    private val tvApiTransaction: TvApiService,
    private val messageQueue: NotifyClient,
    private val entitlementsController: EntitlementsController,
    private val scope: CoroutineScope,
    private val sharedPrefs: UserPrefs,
    private val dispatcher: CoroutineDispatcher,
    cacheCleaner: CacheRegistry
) : ListenerRegistry<List<BouquetChannelModel>>() {

    private var cache: List<BouquetChannelModel>? = null
    /**
     * Stops the onStart hook from starting a second fetch while one is in progress.
     */
    private var isLoading = false
    /**
     * Null means not loaded yet. An empty list means a load finished without data.
     */
    private val _bouquet = MutableStateFlow(cache)

    // The bouquet is loaded lazily when the flow is first collected.
    val bouquet: Flow<List<BouquetChannelModel>?> = _bouquet
        .onStart {
            if (_bouquet.value == null && !isLoading) {
                loadBouquet()
            }
        }
        .distinctUntilChanged()

    init {
        // The registry calls clear for CacheType.Bouquet, which drops the loaded list.
        cacheCleaner.registerCacheHolder(CacheType.Bouquet, ::clear)
    }

    val currentBouquet: List<BouquetChannelModel>
        get() = _bouquet.value ?: emptyList()

    /** The loaded bouquets only: null (not loaded yet) is skipped. */
    @JvmName("loadedBouquet")
    fun getBouquet(): Flow<List<BouquetChannelModel>> = bouquet.filterNotNull()

    @JvmName("currentBouquetList")
    fun getCurrentBouquet(): List<BouquetChannelModel> = currentBouquet

    override fun clear() {
        super.clear()
        cache = null
        // After this, the next collection of bouquet or call to getBouquetChannels fetches again.
        _bouquet.value = null
    }

    override fun onFirstListener() {
        // Errors are printed and end this collection, so later notifications are no longer
        // handled.
        messageQueue.observeNotifications(NotifySource.BOUQUET)
            .onEach { onNotifyEvent(it) }
            .catch { it.printStackTrace() }
            .launchIn(scope)
    }

    /**
     * A channel is kept only if it is available and its flattened deal ids share at least one id
     * with the offers. For example, offers [a, b] and deals [b, c] match. Null entitlements give
     * an empty result.
     */
    suspend fun loadAvailableChannels(): List<BouquetChannelModel> {
        return withContext(dispatcher) {
            val entitlements = entitlementsController.loadEntitlements()
            val dealIds = entitlements?.offers?.map { it.id } ?: emptyList()
            getBouquetChannels().filter { channel ->
                val flattenedDealIds = channel.channelAsset.flattenedDealIds
                dealIds.any { flattenedDealIds.contains(it) } && channel.isAvailable
            }
        }
    }

    private suspend fun loadBouquet(): List<BouquetChannelModel>? {
        isLoading = true
        val data = try {
            getData(tvApiTransaction.getBouquetChannels())
        } finally {
            // Runs even when the call throws, so the exception still propagates but later loads
            // are not blocked.
            isLoading = false
        }
        if (data != null) {
            _bouquet.value = data
            sharedPrefs.saveHasPickAndMixDeals(data.hasPickAndMixDeals())
            sharedPrefs.saveChannelLogoUrl(data.findChannelLogoUrl().orEmpty())
        } else {
            // A non-null empty list stops onStart and getBouquetChannels from fetching again until
            // clear. The method still returns null in this case.
            _bouquet.value = emptyList()
        }
        isLoading = false

        return data
    }

    suspend fun getQoSData(channelId: String): BouquetQoSData? {
        val channels = getBouquetChannels()
        // No match gives -1, and getOrNull(-1) returns null.
        val channelIndex = channels.indexOfFirst { it.channelAsset.id == channelId }
        return channels.getOrNull(channelIndex)?.bouquetQoSData
    }

    suspend fun getBouquetChannels(): List<BouquetChannelModel> =
        _bouquet.value ?: loadBouquet() ?: emptyList()

    suspend fun findChannelByTitle(channelTitle: String): ShortChannel? {
        return getBouquetChannels()
            .firstOrNull { it.channelAsset.title.lowercase() == channelTitle.lowercase() }
            ?.channelAsset
    }

    // Returns the available channel at the given offset from channelId; when it has no
    // current programme, the asset is fetched from the API instead.
    private suspend fun findChannel(channelId: String, offset: Int): ShortChannel? {
        val availableChannels = getBouquetChannels().filter { it.isAvailable }
        // Offsets count only among available channels, with no wrap. From B in [A, B, C], next
        // gives C, while next from C gives index 3, which is null. An unknown id gives -1, so next
        // returns the first channel and previous returns null.
        val channelIndex = availableChannels.indexOfFirst { it.channelAsset.id == channelId }
        val channel = availableChannels
            .getOrNull(channelIndex + offset)
            ?.channelAsset

        if (channel == null) return null
        return if(channel?.now != null){
            channel
        } else {
            // The fetched asset is returned only if it is a ShortChannel; otherwise the result is
            // null.
            getData(tvApiTransaction.singleAsset(channel?.id.orEmpty())) as? ShortChannel
        }
    }

    suspend fun getNextChannel(channelId: String): ShortChannel? {
        return findChannel(channelId, INCREMENTATION)
    }

    suspend fun getPreviousChannel(channelId: String): ShortChannel? {
        return findChannel(channelId, -INCREMENTATION)
    }

    fun onNotifyEvent(notifyResponse: NotifyResponse) {
        scope.launch(dispatcher) {
            Log.d(TAG, "messageData: $notifyResponse")
            // Listeners hear nothing when the reload returns null, even though the flow then holds
            // an empty list.
            loadBouquet()?.let { items -> getListeners().forEach { it.onDataChanged(items) } }
        }
    }

    companion object {
        private const val TAG = "MsqBouquetNotify"

        private const val INCREMENTATION = 1
    }

}
