/*
 * Keeps the user's entitlements in a hot flow and a time-limited cache, and refreshes them from
 * the TV API service when asked, when a watched preference changes, or when an entitlements
 * notification arrives. Each fetch that returns non-null entitlements publishes them to the state
 * flow and swaps in a cache that expires after the preference-supplied duration. Registered
 * listeners are told of changes only on the notification path, and that path starts when the first
 * listener registers.
 */
package app.di3

import app.cache.registry.CacheRegistry
import app.common.AppDependencies
import app.device.TvApiService
import app.di.network.NotifyClient
import app.prefs.UserPrefs
import app.norvator.tv.norvator.model.cache.CacheType
import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.common.expireIn
import app.norvator.tv.norvator.model.entitlements.UserEntitlements
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.model.tvapi.message_queue.query.NotifySource
import app.norvator.tv.norvator.model.tvapi.message_queue.response.NotifyResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class EntitlementsController(
    private val tvapiTransaction: TvApiService,
    private val messageQueue: NotifyClient,
    private val scope: CoroutineScope,
    private val sharedPrefs: UserPrefs,
    private val dataProvider: AppDependencies,
    cacheCleaner: CacheRegistry,
) : ListenerRegistry<UserEntitlements>(){

    companion object {
        private const val TAG = "MsqEntitlementsNotify"
    }

    /**
     * Stays null until the first successful fetch. Sharing starts eagerly with replay 1, so a late
     * collector gets the latest value, which may be the initial null.
     */
    private val _entitlements = MutableStateFlow<UserEntitlements?>(null)
    private val entitlements = _entitlements.shareIn(scope, SharingStarted.Eagerly, replay = 1)

    /**
     * Replaced only after a non-null fetch. Once it has expired, its value is null, so
     * loadEntitlements fetches again.
     */
    private var cache: Expirable<UserEntitlements> = Expirable()
    private val mutex = Mutex()

    init {
        // Refetch whenever the subscribed preference changes (skipping its current value)
        sharedPrefs.subscribe { entitlementsKey() }.drop(1).distinctUntilChanged()
            .onEach { fetchFromTvapi() }
            .launchIn(scope)

        // Lets the cache registry drop these entitlements through clear.
        cacheCleaner.registerCacheHolder(CacheType.Entitlements, ::clear)
    }

    override fun clear() {
        super.clear()
        // Expiring the cache makes the next loadEntitlements refetch, while the state flow keeps
        // its last value.
        cache.expireNow()
    }

    override fun onFirstListener() {
        // A failure in the notification stream is printed and ends this collection.
        messageQueue.observeNotifications(NotifySource.ENTITLEMENTS)
            .onEach(::onNotifyEvent)
            .catch { it.printStackTrace() }
            .launchIn(scope)
    }

    /**
     * Load the new entitlements.
     * Debounce the multiple requests and refresh entitlements only once when multiple requests are
     * coming.
     */
    suspend fun loadEntitlements(): UserEntitlements? = mutex.withLock {
        // A second caller waits for the lock and then finds the cache the first fetch filled. If
        // that fetch returned null, it fetches again.
        cache.value ?: fetchFromTvapi()
    }

    private fun getDataSource() = dataProvider.getAnalytics()

    /**
     * Fetch user's entitlements from server and store them into class's cache.
     *
     * @return new entitlements. @see[loadEntitlements]
     */
    private suspend fun fetchFromTvapi(): UserEntitlements? {
        val result = tvapiTransaction.getUserEntitlements()
        // Tracking also runs when data is null, reporting a null type.
        getDataSource().trackTarget(result.data.entitlementsType())
        val entitlements = result.data
        if (entitlements != null) {
            _entitlements.value = entitlements
            cache = expireIn(entitlements, sharedPrefs.cacheDuration())
        }
        return entitlements
    }

    fun getEntitlements(): Flow<UserEntitlements?> {
        return entitlements
    }

    /**
     * Demo is checked before paying, so an account that is both is reported as "demo".
     */
    private fun UserEntitlements?.entitlementsType(): String? {
        return when {
            this == null -> null
            isDemo() -> "demo"
            isPaying() -> "paying"
            else -> null
        }
    }

    /**
     * Clear cache and force a new request to the server for up-to-date data.
     */
    suspend fun refresh() {
        // Runs without the mutex, so it can overlap a loadEntitlements fetch.
        clear()
        fetchFromTvapi()
    }

    fun onNotifyEvent(notifyResponse: NotifyResponse) {
        scope.launch {

            // The notification's content is not read; it only triggers a fetch, and listeners are
            // skipped when the fetch returns null.
            val entitlements = fetchFromTvapi()
            if(entitlements != null) {
                listeners.forEach {
                    it.onChange(entitlements)
                }
            }
        }
    }
}
