/*
 * Drives a player screen. openMedia fetches a play URL for an asset and either publishes an
 * AssetMediaUrl with a computed start offset into the injected state flow or turns the failure
 * into an on-screen notification. Other paths read the current value of that flow: fingerprint
 * results are acted on only while it holds an external id, the live-seek event fires only when its
 * asset is a channel, and a missing-offer error hides retry while something is loaded. Fingerprint
 * results are collected from construction for the life of viewModelScope, and each overlay is
 * cleared after its own duration. The remaining methods pass through to bookmark, favourite,
 * parental-PIN, binge-watch, logout and intent-building helpers.
 */
package app.player.ui

import android.content.Intent
import android.net.ConnectivityManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.asset.AnalyticsHolder
import app.asset.BooleanFlowDelegate
import app.asset.NextEpisodeResolver
import app.asset.labels.AssetLabelDecorator
import app.bookmark.BookmarkAction
import app.bookmark.BookmarkManager
import app.bookmark.BookmarkResponse
import app.cast2.CastState
import app.cast2.CastViewRepository
import app.common.FeatureFlags
import app.config.FeatureConfig
import app.device.DeviceRepository
import app.di.api.FingerprintRepository
import favourites.FavouritesManager
import app.login.LogoutManager
import app.parental.ParentalControlChecker
import media.MediaParametersFactory
import app.prefs.isLive
import app.norvator.tv.norvator.ds.network.NetworkReceiver
import app.norvator.tv.norvator.model.common.ConnectionType
import app.norvator.tv.norvator.model.common.OSDData
import app.norvator.tv.norvator.model.fingerprint.FingerprintOverlayModel
import app.norvator.tv.norvator.model.fingerprint.FingerprintResult
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.tvapi.AssetData
import app.norvator.tv.norvator.model.tvapi.AssetType
import app.norvator.tv.norvator.model.tvapi.CurrentAssetInfo
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.NextAssetsModel
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.getData
import app.norvator.tv.norvator.model.tvapi.getNow
import app.norvator.tv.norvator.model.tvapi.timeInMillis
import app.norvator.tv.norvator.model.tvapi.response.BingeWatchInfo
import app.norvator.tv.norvator.model.tvapi.response.isMissingOffersError
import app.util.isNonEmptyCollection
import player.api.PlayerRepository
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * The playback state flow is injected rather than created here, so whoever supplies it shares the
 * same current AssetMediaUrl. The cast repository and the two boolean delegates are plain
 * constructor parameters, used only by property initializers below.
 */
class PlayerViewModel(
    private val playerTransaction: player.api.PlayerRepository,
    private val connectivityManager: ConnectivityManager,
    private val bookmarkManager: app.bookmark.BookmarkManager,
    private val assetDataCollector: app.asset.NextEpisodeResolver,
    private val norvaRenChecker: app.parental.ParentalControlChecker,
    private val devicesListTransaction: app.device.DeviceRepository,
    private val logOutUseCase: app.login.LogoutManager,
    private val fingerprintController: app.di.api.FingerprintRepository,
    private val flavorConstants: app.config.FeatureConfig,
    private val favouritesManager: favourites.FavouritesManager,
    private val permissionManager: app.common.FeatureFlags,
    private val _mediaUrlStateFlow: MutableStateFlow<AssetMediaUrl?>,
    private val mediaParametersFactory: media.MediaParametersFactory,
    private val assetLabelsMapper: app.asset.labels.AssetLabelDecorator,
    castDevicesRepository: app.cast2.CastViewRepository,
    _appStateEvent: app.base.ui.BooleanFlowDelegate,
    isProcessResumed: app.asset.BooleanFlowDelegate,
) : ViewModel() {

    fun isBottomZapVisible(): Boolean = flavorConstants.isBottomZapVisible

    fun isInAppPurchase(): Boolean = flavorConstants.isInAppPurchase

    /**
     * Returns true if the user is on mobile network.
     */
    fun isMobileNetwork(): Boolean =
        NetworkReceiver.ConnectionTypeResolver.resolve(connectivityManager) == ConnectionType.MOBILE

    /**
     * Returns true if the user is on wifi network.
     */
    fun isWifiNetwork(): Boolean =
            NetworkReceiver.ConnectionTypeResolver.resolve(connectivityManager) == ConnectionType.WIFI

    /**
     * Read once at construction, so the LiveData instance never changes for this ViewModel.
     */
    val castState: LiveData<CastState> = castDevicesRepository.getCastState()

    fun hasPermission(): Boolean = permissionManager.isEnabled()

    /**
     * State flow for current asset, stream url etc.
     */
    val mediaUrlStateFlow: StateFlow<AssetMediaUrl?> = _mediaUrlStateFlow

    /**
     * Shared flow events of app state.
     */
    val appStateEvent: Flow<Boolean> = _appStateEvent

    // stream which is pointing to next item for binge
    private val _bingeWatchingStateFlow = MutableStateFlow<Pair<BingeWatchInfo?, String?>>(Pair(null, null))
    /**
     * The first item is the binge info and the second is the swap channel id passed to
     * loadBingeWatchInfo. Both stay null until a binge fetch succeeds.
     */
    val bingeWatchingStateFlow: StateFlow<Pair<BingeWatchInfo?, String?>> = _bingeWatchingStateFlow

    /**
     * Set only when the binge-info fetch yields nothing and the next-assets fetch yields data.
     */
    private val _suggestionStateFlow = MutableStateFlow<NextAssetsModel?>(null)
    val suggestionStateFlow: StateFlow<NextAssetsModel?> = _suggestionStateFlow

    /**
     * Replay of one lets a collector that subscribes late, for example after a configuration
     * change, still receive the last notification.
     */
    private val _notificationStateFlow = MutableSharedFlow<OSDData>(replay = 1)
    val notificationStateFlow: Flow<OSDData> = _notificationStateFlow

    /**
     * emit is a suspend call, so each notification is sent from its own coroutine in
     * viewModelScope.
     */
    private fun emitNotification(data: OSDData) {
        viewModelScope.launch {
            _notificationStateFlow.emit(data)
        }
    }

    /**
     * With no replay and no buffer, an emit made while nothing collects is dropped. The same holds
     * for the logout-success flow below.
     */
    private val _showForceLogoutNotificationSharedFlow = MutableSharedFlow<Unit>()
    val showForceLogoutNotificationSharedFlow: Flow<Unit> = _showForceLogoutNotificationSharedFlow

    private val _onLogoutSuccessSharedFlow = MutableSharedFlow<Unit>()
    val onLogoutSuccessSharedFlow: Flow<Unit> = _onLogoutSuccessSharedFlow

    /**
     * Only failures produce a notification. A plain ErrorResult gets fixed generic text. A
     * NorvatorErrorResult uses its label, or its message when the label is null. In that case
     * retry is hidden only when it is a missing-offer error and a stream is already loaded. For
     * example, a missing-offer error on the very first open still shows retry.
     */
    private fun handleMediaResult(result: Result<MediaUrl>) {
        when (result) {
            is ErrorResult -> {
                emitNotification(
                    OSDData(
                        text = "unexpected error occurred",
                    )
                )
            }

            is NorvatorErrorResult<*> -> {
                // The branch matches with a star projection, so the error fields are read through
                // this cast.
                @Suppress("UNCHECKED_CAST")
                val typedResult = result as NorvatorErrorResult<MediaUrl>
                emitNotification(
                    OSDData(
                        showRetry = !(result.isMissingOffersError() && mediaUrlStateFlow.value != null),
                        text = typedResult.error.label ?: typedResult.error.message,
                        hasActions = isNonEmptyCollection(typedResult.error.solution?.products),
                        labelParams = typedResult.error.labelParams,
                        userCode = typedResult.error.userCode,
                    )
                )
            }

            is SuccessResult<*> -> {
                // nothing to report
            }
        }
    }

    /**
     * For a live program the channel is preferred, then the series, then the passed asset.
     * Otherwise the series is preferred over the passed asset. The result always auto-plays.
     */
    private fun buildAssetForPlayer(channel: ShortAsset, data: AssetData, externalId: String): CurrentAssetInfo =
        CurrentAssetInfo(
            asset = when {
                data.programOrEpisode.isLive() -> data.channel?.let { it } ?: data.series ?: channel
                else -> data.series ?: channel
            },
            autoPlay = true,
        )

    /**
     * Called at the start of openMedia so an overlay from the previous asset does not stay on
     * screen over the new one.
     */
    private suspend fun resetOverlay() {
        _fingerprintOverlayModel.emit(null)
    }

    /**
     * Replay of one means a new collector immediately sees the overlay currently shown, or null
     * once it has been cleared.
     */
    private val _fingerprintOverlayModel = MutableSharedFlow<FingerprintOverlayModel?>(replay = 1)
    val fingerprintOverlayModel: Flow<FingerprintOverlayModel?> = _fingerprintOverlayModel

    /**
     * Suspends for the overlay's duration between showing it and clearing it. Callers therefore
     * run it in their own coroutine.
     */
    private suspend fun showOverlayWithTimeout(overlay: FingerprintOverlayModel) {
        _fingerprintOverlayModel.emit(overlay)
        delay(overlay.durationMillis)
        _fingerprintOverlayModel.emit(null)
    }

    /**
     * A result that arrives while no external id is loaded is skipped entirely, including a logout
     * request. Each handled result gets its own coroutine, so a long overlay delay does not hold
     * up collection of the next result.
     */
    private fun getFingerprintResults() {
        fingerprintController.result.onEach { result ->
            val currentAssetExternalId = getCurrentAssetExternalId() ?: return@onEach
            viewModelScope.launch {
                when (result) {
                    is FingerprintResult.LogOutUser -> {
                        _showForceLogoutNotificationSharedFlow.emit(Unit)
                    }

                    is FingerprintResult.ShowOverlay -> {
                        // getOverlay receives the current external id and may return null, in
                        // which case nothing is shown.
                        result.getOverlay(currentAssetExternalId)?.let { overlay ->
                            showOverlayWithTimeout(overlay)
                        }
                    }

                    is FingerprintResult.ShowDefaultOverlay -> {
                        showOverlayWithTimeout(result.overlay)
                    }

                    is FingerprintResult.None -> {
                        // no-op
                    }
                }
            }
        }.launchIn(viewModelScope)
    }

    /**
     * Replacing the shared value is what tells collectors a new stream is ready. It also changes
     * what getCurrentAssetExternalId and seekLiveStreamEvent see from then on.
     */
    private fun updatePlaybackState(
        asset: ShortAsset,
        inititalPosition: Long?,
        startPaused: Boolean,
        mediaUrl: MediaUrl,
        isCatchup: Boolean,
        switchingTime: Long,
        source: PlayerStartingPoint,
    ) {
        _mediaUrlStateFlow.value = AssetMediaUrl(
            mediaUrl = mediaUrl,
            asset = asset,
            isCatchup = isCatchup,
            playOffset = getInitialPlayOffset(asset, isCatchup, mediaUrl, inititalPosition),
            startPaused = startPaused,
            switchingTime = switchingTime,
            source = source,
        )
    }

    /**
     * Emits when the process is resumed while a channel is playing.
     */
    val seekLiveStreamEvent: Flow<Unit> = flow {
        // This is a cold flow, so every collector starts its own collection of the resume flag.
        // Nothing is emitted when the flag is false or when nothing is loaded.
        isProcessResumed.collect {
            if (it) {
                val assetType = _mediaUrlStateFlow.value?.asset?.type ?: return@collect
                if (assetType == AssetType.CHANNEL) {
                    this.emit(Unit)
                }
            }
        }
    }

    /**
     * Null when nothing is loaded or when the loaded URL carries no external id.
     */
    private fun getCurrentAssetExternalId() = _mediaUrlStateFlow.value?.mediaUrl?.externalId

    /**
     * A null from getData becomes an empty list, so callers then treat every channel as not
     * favourite.
     */
    private suspend fun getFavouriteChannels(): List<String> =
        getData(favouritesManager.getFavouriteIds()).orEmpty()

    /**
     * Worked example: a catch-up PastAsset starts at 10:00:00 and the URL starts at 10:02:00,
     * giving a difference of 120000. The timeout is 30000, so an initial position of 300000
     * becomes 150000. Catch-up with no difference gives 300000 - 10000 = 290000. Live playback
     * subtracts nothing, and a null initial position yields null.
     */
    private fun getInitialPlayOffset(
        asset: ShortAsset,
        isCatchup: Boolean,
        mediaUrl: MediaUrl,
        initialPositionMs: Long?
    ): Long? {
        val askedTime = getPlayTimeDifference(asset, isCatchup, mediaUrl)
        val timeout = getTimeout(isCatchup, askedTime)
        return initialPositionMs?.minus(askedTime ?: 0)?.minus(timeout)
    }

    /**
     * Returns null unless this is catch-up of a PastAsset, both start times are known, and the URL
     * start is strictly after the asset start.
     */
    private fun getPlayTimeDifference(
        asset: ShortAsset,
        isCatchup: Boolean,
        mediaUrl: MediaUrl,
    ): Long? {
        if (!isCatchup || asset !is PastAsset) return null

        val requestTime = mediaUrl.start?.timeInMillis() ?: return null
        val startAssetTime = asset.startTime ?: return null
        return if (requestTime > startAssetTime) {
            requestTime - startAssetTime
        } else null
    }

    /**
     * Only queries the bookmark status and changes nothing. It returns true when the manager
     * reports the bookmark as already added.
     */
    suspend fun addBookmark(shortAsset: ShortAsset, externalId: String): Boolean {
        return bookmarkManager.getBookmarkStatus(shortAsset, externalId).bookmarkAction == BookmarkAction.IS_ALREADY_ADDED
    }

    /**
     * Matches by external id against the favourite list, which is fetched fresh on every call.
     */
    suspend fun isFavouriteChannel(externalId: String): Boolean = getFavouriteChannels().any { it == externalId }

    /**
     * The asset data is resolved before the intent is built, so the suspend call completes first.
     * The orientation extra is written only when one is given.
     */
    suspend fun createPlayIntent(
        shortAsset: ShortAsset,
        externalId: String,
        source: PlayerStartingPoint,
        streamRequestOrientation: Int? = null,
    ): Intent {
        val data = assetDataCollector.resolveAssetData(shortAsset, externalId)
        val airingAssetForPlayer = buildAssetForPlayer(shortAsset, data, externalId)

        return Intent().apply {
            streamRequestOrientation?.let { putExtra(KEY_ORIENTATION, it) }
            putExtra(KEY_STARTING_POINT, source)
            putExtra(KEY_SHORT_ASSET, airingAssetForPlayer)
            putExtra(KEY_EPISODE, data.programOrEpisode)
        }
    }

    /**
     * The steps run in sequence: remove the current device if its id can be fetched, track the
     * logout, log out, and only then signal success. If any step throws, the success event is not
     * sent.
     */
    fun logOut() {
        viewModelScope.launch {
            val deviceId = getData(devicesListTransaction.fetchCurrentDeviceId())
            deviceId?.let {
                devicesListTransaction.removeDeviceAndReload(it)
            }
            AnalyticsHolder.analytics.trackLogout()
            logOutUseCase.logout()
            _onLogoutSuccessSharedFlow.emit(Unit)
        }
    }

    suspend fun toggleBookmark(
        shortAsset: ShortAsset,
        externalId: String
    ): BookmarkResponse {
        return bookmarkManager.toggleBookmark(shortAsset, externalId)
    }

    fun startFingerprint() {
        fingerprintController.stopTimer()
    }

    fun stopFingerprint() {
        fingerprintController.resetTimer()
    }

    /**
     * The timer is toggled only while a non-blank external id is loaded.
     */
    fun onUpdateFingerprint() {
        fingerprintController.takeIf { !getCurrentAssetExternalId().isNullOrBlank() }
            ?.toggleTimer()
    }

    /**
     * The new state is the inverse of the current membership. Analytics is recorded before the
     * request, whatever its outcome. The result is true only when the channel was added and the
     * request succeeded, so a successful removal also returns false.
     */
    suspend fun reportChannelFavourite(
        id: String,
        externalId: String,
        source: String,
    ): Boolean {
        val isFavourite = !getFavouriteChannels().any { it == externalId }

        AnalyticsHolder.analytics.trackFavourite(
            id = id,
            favourite = isFavourite,
            assetType = AssetType.CHANNEL,
            source = source,
        )
        return favouritesManager.setChannelFavourite(isFavourite, externalId) is SuccessResult<*> && isFavourite
    }

    /**
     * The init block runs after every property initializer above it, so the overlay and logout
     * flows that the collector emits to already exist when collection starts.
     */
    init {
        getFingerprintResults()
    }

    suspend fun needCheckPin(shortAsset: ShortAsset): Boolean = norvaRenChecker.needsPinCheck(shortAsset)

    /**
     * The swap channel id is stored alongside the binge info. Suggestions are fetched only when
     * binge info is missing, and if both fetches fail, neither flow changes.
     */
    fun loadBingeWatchInfo(assetId: String, swapChannelId: String, seriesId: String) {
        viewModelScope.launch {
            getData(playerTransaction.fetchBingeWatchInfo(assetId, seriesId))?.let { info ->
                _bingeWatchingStateFlow.value = Pair(info, swapChannelId)
            } ?: run {
                // no binge info, fall back to suggestions
                getData(playerTransaction.fetchNextAssets(assetId))?.let { bingeWatchSuggestion ->
                    _suggestionStateFlow.value = bingeWatchSuggestion
                }
            }
        }
    }

    suspend fun enrichWithLabels(shortAsset: ShortAsset): ShortAsset = assetLabelsMapper.enrichAsset(shortAsset)

    /**
     * Returns null when the fetch fails or the asset is not a ShortChannel.
     */
    suspend fun fetchAssetForSwap(externalId: String): ShortChannel? {
        return getData(playerTransaction.fetchShortAsset(externalId)) as? ShortChannel
    }

    /**
     * Each call launches its own coroutine and no earlier call is cancelled, so whichever fetch
     * finishes last sets the state. The switching time covers the overlay reset and the URL fetch.
     */
    fun openMedia(
        asset: ShortAsset,
        isCatchup: Boolean,
        initialPositionMs: Long?,
        startPaused: Boolean,
        startingPoint: PlayerStartingPoint,
    ) {
        viewModelScope.launch {
            val switchingTimeStart = getNow()
            resetOverlay()

            val mediaParametersExtractor = mediaParametersFactory.createMediaParametersRequest()
            val urlRequestResult = playerTransaction.fetchPlayUrl(
                id = asset.id,
                mediaParametersRequest = mediaParametersExtractor,
            )

            // Every non-success result goes to handleMediaResult, which decides the notification
            // text and whether retry is shown.
            when (urlRequestResult) {
                is SuccessResult -> updatePlaybackState(
                    asset = asset,
                    isCatchup = isCatchup,
                    inititalPosition = initialPositionMs,
                    startPaused = startPaused,
                    mediaUrl = urlRequestResult.data,
                    switchingTime = getNow() - switchingTimeStart,
                    source = startingPoint,
                )
                else -> handleMediaResult(urlRequestResult)
            }
        }
    }

    /**
     * Holds the keys of the extras written by createPlayIntent and the offsets used in catch-up
     * start positions.
     */
    companion object {
        private const val KEY_ORIENTATION = "orientation"
        private const val KEY_SHORT_ASSET = "shortAsset"
        private const val KEY_EPISODE = "episode"
        private const val KEY_STARTING_POINT = "starting_point"

        private val DEFAULT_TIMEOUT = TimeUnit.SECONDS.toMillis(10L)
        private val TIMEOUT_PAST = TimeUnit.SECONDS.toMillis(30L)

        // Offset subtracted from the initial position of catch-up playback
        private fun getTimeout(isCatchUp: Boolean, playTimeDifference: Long?) = when {
            // Catch-up with a known start difference subtracts 30 s, catch-up without one
            // subtracts 10 s, and live playback subtracts nothing.
            isCatchUp && playTimeDifference != null -> TIMEOUT_PAST
            isCatchUp -> DEFAULT_TIMEOUT
            else -> 0L
        }
    }
}
