/*
 * Drives casting from the app's cast screen. It takes the active cast player from the mirror
 * provider and collects that player's asset data and the repository's status flows. It resolves
 * each asset into a CastAsset and passes it through a parental-control gate before loading it on
 * the receiver. Along the way it saves stop markers, keeps the live-TV asset list that feeds the
 * queue and pager, and forwards all UI events to the PlayerListener. The state shared between
 * these paths is the current controller, the current CastAsset, the pending-zap pair and the zap
 * job. Notifications sent before setCallback is called are dropped, because every callback use is
 * a safe call.
 */
package app.cast.ui

import android.util.Log
import analytics2.AnalyticsTracker
import androidx.lifecycle.LiveData
import app.asset.AnalyticsHolder
import app.bookmark.BookmarkManager
import app.bookmark.BookmarkResponse
import app.cast2.CastDevice2
import app.cast2.CastState
import app.cast2.CastViewRepository
import app.cast2.activeTracksUpdate
import app.cast2.castState
import app.cast2.metadataUpdated
import app.cast2.onStatusUpdated
import app.cast2.selectedCastDevice
import app.common.NorvaRenRepository
import app.config.FeatureConfig
import app.di3.EpgController
import app.di3.MsqStopMarkerRepository
import app.playback.ShortAssetData
import app.player.cast.MirrorPlayerProvider
import app.prefs.isLiveNonChannel
import app.settings.data.SettingsRepository
import app.norvator.tv.norvator.ds.models.listeners.RequestActions
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.CastAsset
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortMediaTrack
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.StreamType
import app.norvator.tv.norvator.model.tvapi.response.GenericErrorResponse
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import cysavel.ShortCysaVel
import cast.AbstractCastPlayer
import cast.ChromecastCastView
import app.util.delayedZeroFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import parsers.PlayerListener
import parsers.TrickplayRestrictions
import java.util.concurrent.TimeUnit

/**
 * The constructor is internal, so instances can only be created inside this module. The init block
 * registers listeners and starts the flow observers as soon as the object is built.
 */
class CastViewController internal constructor(
    private val epgController: EpgController,
    private val markersController: MsqStopMarkerRepository,
    private val shortCysaVel: ShortCysaVel,
    private val scope: CoroutineScope,
    private val castDevicesRepository: CastViewRepository,
    private val parentalControlDataAccess: NorvaRenRepository,
    private val bookmarkManager: BookmarkManager,
    private val settingsManager: SettingsRepository,
    private val flavorConstants: FeatureConfig,
    private val playerProvider: MirrorPlayerProvider
) {
    companion object {
        private const val TAG = "CastViewController"
        /**
         * This is the wait, in seconds, passed to delayedZeroFlow before a swipe-selected asset
         * starts playing. Selecting another page within this window cancels the pending play.
         */
        private const val ZAP_PLAY_DELAY_SECONDS = 1L

        /**
         * A stop marker that lands within this many milliseconds (30 000) of the end is stored as
         * completed.
         */
        private val STOP_MARKER_TIME_RESTRICTION_MS =
            TimeUnit.SECONDS.toMillis(30)
    }

    /**
     * This is null until setCallback is called. Every notification uses a safe call, so events
     * that happen earlier are lost rather than queued.
     */
    private var callback: PlayerListener? = null

    /**
     * This is replaced on each player-type change by onPlayerTypeChanged.
     * isRemoteMediaClientIncorrect fills it with the cast player if it is still null.
     */
    private var currentCastController: AbstractCastPlayer? = null

    /**
     * This is assigned only through setCurrentCastAsset. It is compared against incoming metadata,
     * player asset data and page selections to decide whether playback should start again.
     */
    private var currentCastAsset: CastAsset? = null
    /**
     * Holds the asset id and a pending flag, set by onPageSelected and reset to an empty id with
     * false once that asset has played or its zap is dropped.
     */
    private var isAssetCurrentlyProcessed: Pair<String, Boolean>? = null
    /**
     * This is the delayed play for a swipe zap. It is cancelled by a new page selection, by
     * stopZapping, by cancelZap and by a cast failure.
     */
    private var zapJob: Job? = null
    /**
     * This collects playerAssetData from the current controller. It is cancelled before a new
     * player is selected so that the old player's data can no longer start playback.
     */
    private var assetDataJob: Job? = null

    private val pageId = "castcontroller"

    /**
     * This is the list last handed to the queue UI. While it is empty, loadAssetsThen reloads the
     * live-TV schedules first.
     */
    private var currentComplexAssets: ArrayList<CastAsset> = arrayListOf()
    /**
     * This is the newest live-TV list. It is written by loadLiveTvAssets and by the watched-pairs
     * update.
     */
    private var liveTvComplexAssets = arrayListOf<CastAsset>()

    val selectedCastDevice: LiveData<CastDevice2<*>?> =
        castDevicesRepository.selectedCastDevice
    val castState: LiveData<CastState> = castDevicesRepository.castState

    /**
     * The list is always stored. It is only pushed to the UI when the current asset is LIVE_TV or
     * RESTART, so VOD and past playback are not disturbed.
     */
    private val onWatchedPairsUpdated = { castAssetList: ArrayList<CastAsset> ->
        liveTvComplexAssets = castAssetList
        currentCastAsset?.let {
            if (it.streamType == StreamType.LIVE_TV || it.streamType == StreamType.RESTART) {
                currentComplexAssets = castAssetList
                onAssetListCreated(it, castAssetList)
            }
        }
    }

    init {
        shortCysaVel.onWatchedPairsUpdated = { onWatchedPairsUpdated(it) }

        // Each player change rebinds the controller and restarts the asset-data collection.
        playerProvider.getMirrorHandler().addPlayerChangeListener {
            onPlayerTypeChanged()
        }

        // Prefetches the live-TV list with a no-op continuation, so the first queue request may
        // already find it loaded.
        loadAssetsThen { }
        // Only STATE_FAILED leads to any action; every other state is just logged.
        castState.observeForever {
            onCastStateChanged(it)
        }
        startObservers()
    }

    /**
     * The UI and list are updated first, and only then is disconnectCast called on the current
     * player.
     */
    private fun refreshAsset(castAsset: CastAsset) {
        refreshAssetList(castAsset)
        currentCastController?.disconnectCast()
    }

    /**
     * A marker is saved only when it is non-null and the asset's stream type keeps stop markers.
     */
    private fun saveStopMarkerIfNeeded(asset: CastAsset, marker: ShortStopMarker?) {
        marker.takeIf { asset.supportsStopMarker() }?.let {
            addStopMarker(
                asset.asset,
                it.position,
                it.duration
            )
        }
    }

    /**
     * Live, restart and trailer streams have no resume position to keep, so they return false.
     */
    private fun CastAsset.supportsStopMarker(): Boolean = when (streamType) {
        StreamType.LIVE_TV, StreamType.RESTART, StreamType.TRAILER -> false
        else -> true
    }

    private fun dispatchAssetChanged(castAsset: CastAsset) {
        callback?.showDetails(castAsset)
    }

    /**
     * Runs in a coroutine. The load step is skipped once currentComplexAssets is non-empty. The
     * continuation always receives liveTvComplexAssets, as it stands after any load.
     */
    private fun loadAssetsThen(d: (ArrayList<CastAsset>) -> Unit) {
        scope.launch {
            if (currentComplexAssets.isEmpty()) {
                loadLiveTvAssets()
            }
            d.invoke(liveTvComplexAssets)
        }
    }

    /**
     * LIVE_TV or RESTART with a list goes to showQueue; without a list it falls back to playAsset.
     * Every other stream type goes straight to playAsset.
     */
    private fun onAssetChanged(newCastAsset: CastAsset, complexCastAssets: ArrayList<CastAsset>? = null) {
        when (newCastAsset.streamType) {
            StreamType.LIVE_TV, StreamType.RESTART -> {
                complexCastAssets?.let {
                    callback?.showQueue(newCastAsset, complexCastAssets) ?: callback?.playAsset(
                        newCastAsset
                    )
                } ?: callback?.playAsset(newCastAsset)
            }
            else ->
                callback?.playAsset(newCastAsset)
        }
    }

    private fun onAssetListCreated(newCastAsset: CastAsset, complexCastAssets: ArrayList<CastAsset>) {
        callback?.showCastAssets(newCastAsset, complexCastAssets)
    }

    /**
     * Runs on Main. If no settings are available, the action goes ahead. The PIN check is reached
     * only when parental control is enabled, the feature flag is on, the rating is not -1 and the
     * grace period has ended; in every other case doAfterSuccess runs.
     */
    private fun checkParentalControl(pinProtected: Boolean, parentalRating: Int, doing: RequestActions) {
        scope.launch(Dispatchers.Main) {
            settingsManager.getSettings()?.let {
                if (it.parentalControlEnabled &&
                    flavorConstants.isFeatureParentalGuidance &&
                    parentalRating != -1 &&
                    !parentalControlDataAccess.isWithinGracePeriod()
                ) {
                    requestPinIfNeeded(it.parentalGuidanceAge, pinProtected, parentalRating, doing)
                } else doing.doAfterSuccess()
            } ?: doing.doAfterSuccess()
        }
    }

    /**
     * A pin-protected channel always asks the UI for the PIN through onRequestAction. Otherwise
     * the PIN is needed only when the rating is above a set guidance age. For example, age 12 with
     * rating 16 asks, while rating 12 does not, because the test is a strict greater-than.
     */
    private fun requestPinIfNeeded(
        parentalGuidanceAge: Int,
        pinProtected: Boolean,
        parentalRating: Int,
        doing: RequestActions
    ) {
        if (pinProtected) {
            callback?.onRequestAction(doing)
            return
        }
        // -1 and 0 mean that no guidance age is set
        if (parentalGuidanceAge != -1 && parentalGuidanceAge != 0 && parentalRating > parentalGuidanceAge) {
            callback?.onRequestAction(doing)
        } else {
            doing.doAfterSuccess()
        }
    }

    private fun checkParentalControl(castAsset: CastAsset, doing: RequestActions) {
        // Only PastAsset and ShortVod carry an age. Every other asset kind uses 0, which never
        // exceeds a positive guidance age, so for those only a pin-protected channel can trigger a
        // PIN request.
        val parentalRating = when (val assetx = castAsset.asset) {
            is PastAsset -> assetx.age
            is ShortVod -> assetx.age
            else -> 0
        }
        checkParentalControl(castAsset.channel?.pinProtected == true, parentalRating, doing)
    }

    /**
     * Builds one LIVE_TV CastAsset for each schedule that has a currently playing program and
     * skips schedules that have none. The result becomes liveTvComplexAssets.
     */
    private suspend fun loadLiveTvAssets() {
        val channelSchedules = epgController.loadChannelSchedules()
        val assets = channelSchedules.mapNotNullTo(arrayListOf<CastAsset>()) { schedule ->
            schedule.currentlyPlayingProgram?.let { program ->
                CastAsset(
                    program,
                    schedule.channelAsset,
                    StreamType.LIVE_TV,
                    null
                )
            }
        }
        // The list is stored before setWatchedChannels is called. An exception there is printed
        // and swallowed, so the new list is kept.
        liveTvComplexAssets = assets
        try {
            shortCysaVel.setWatchedChannels(
                channelSchedules,
                assets
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun createTracker(): AnalyticsTracker {
        return AnalyticsHolder.analytics
    }

    /**
     * Runs on Main. If there is no controller or the asset cannot be resolved, the request is
     * dropped without notice. The stop marker is saved before playback, and the asset list is
     * refreshed through the completion passed to playAsset.
     */
    private fun startPlayback(
        asset: ShortAsset,
        streamType: StreamType,
        stopMarker: ShortStopMarker?,
        startPoint: PlayerStartingPoint,
        playlistParam: String?,
        preferredSubtitles: String?,
        preferredAudio: String?
    ) {
        scope.launch(Dispatchers.Main) {
            val player = currentCastController ?: return@launch
            val castAsset = player.resolveCastAsset(asset.id, streamType, playlistParam)
                ?: return@launch
            saveStopMarkerIfNeeded(castAsset, stopMarker)
            playAsset(castAsset, stopMarker, startPoint, preferredSubtitles = preferredSubtitles, preferredAudio = preferredAudio) {
                refreshAssetList(castAsset)
            }
        }
    }

    /**
     * Every load goes through the parental gate. On success the asset is loaded with
     * onErrorMessage as its error handler, and doing is passed through as the completion. On
     * cancel, the pending-zap mark for this asset is cleared and the UI returns to whatever the
     * player still reports as playing.
     */
    private fun playAsset(castAsset: CastAsset, stopMarker: ShortStopMarker? = null, position: PlayerStartingPoint? = null, restart: Boolean = false, preferredSubtitles: String? = null, preferredAudio: String? = null, doing: () -> Unit = { }) {
        checkParentalControl(castAsset,
            object : RequestActions {
                override fun doAfterCancel() {
                    clearProcessedAsset(castAsset.asset.id)
                    // Keep the UI on the asset the player is still playing.
                    currentCastController?.currentlyPlayingAsset?.let {
                        setCurrentCastAsset(it)
                        refreshAssetList(it)
                    }
                }

                override fun doAfterSuccess() {
                    currentCastController?.loadCastAsset(castAsset, stopMarker, ::onErrorMessage, restart, preferredSubtitles, preferredAudio, doing)
                    // The starting point reaches the UI only when the caller supplied one;
                    // startPlayback, startLiveTv, onPageSelected and restartStream all do.
                    position?.let { callback?.start(it) }
                    shortCysaVel.onPlayedChannelChanged(
                        castAsset
                    )
                }


            }
        )
    }

    /**
     * Blank ids are ignored, and so are ids that match the current asset. Any other id resumes the
     * current playback, unless a swipe zap is pending.
     */
    private fun observeAssetIds() {
        scope.launch(Dispatchers.Main) {
            castDevicesRepository.metadataUpdated.collect { assetId ->
                if (!assetId.isBlank()) {
                    if (currentCastAsset?.asset?.id != assetId) {
                        // While a swipe zap is still pending (the pair's flag is true), metadata
                        // for another asset is ignored. That keeps the resume from racing the zap.
                        // The flag is cleared once the zapped asset has played or its zap is dropped.
                        if (isAssetCurrentlyProcessed == null || !isAssetCurrentlyProcessed!!.second) {
                            resumeCurrentPlayback()
                        }
                    }
                }
            }
        }
    }

    private fun startObservers() {
        observePlaying()
        observeAssetIds()
        observeBookmarkIds()
    }

    /**
     * Active track updates from the repository are forwarded to the UI as cue points.
     */
    private fun observeBookmarkIds() {
        scope.launch(Dispatchers.Main) {
            castDevicesRepository.activeTracksUpdate.collect {
                callback?.setCuePoints(it)
            }
        }
    }

    /**
     * Status updates are forwarded to the UI as the mute state.
     */
    private fun observePlaying() {
        scope.launch(Dispatchers.Main) {
            castDevicesRepository.onStatusUpdated.collect {
                callback?.setMuted(it)
            }
        }
    }

    /**
     * A LIVE_TV asset built from a bare channel, meaning it has no channel field and its asset is
     * a ShortChannel, is swapped for the list entry whose channel id equals that asset id. For
     * example, a channel asset with id 7 maps to the entry whose channel.id is 7. Every other
     * asset is returned unchanged, and so is a channel with no match in the list.
     */
    private fun findMatchingAsset(
        newCastAsset: CastAsset,
        complexCastAssets: ArrayList<CastAsset>
    ): CastAsset {
        if (newCastAsset.streamType == StreamType.LIVE_TV && newCastAsset.channel == null && newCastAsset.asset is ShortChannel) {
            return complexCastAssets.firstOrNull { it.channel?.id == newCastAsset.asset.id } ?: newCastAsset
        }
        return newCastAsset
    }

    private fun onCastFailed() {
        shortCysaVel.pauseWatching()
        callback?.stop()
    }

    private fun onCastStateChanged(v: CastState) {
        Log.d(TAG, v.toString())
        // On failure the cast is stopped, watching is paused, the UI is stopped and any pending
        // zap is dropped.
        if (v == CastState.STATE_FAILED) {
            currentCastController?.stopCast()
            onCastFailed()
            cancelZap()
        }
    }

    /**
     * The pair is reset only when the id matches. That way a late error or cancel for an older
     * asset cannot clear the pending mark of a newer zap.
     */
    private fun clearProcessedAsset(assetId: String) {
        if (isAssetCurrentlyProcessed?.first == assetId) {
            isAssetCurrentlyProcessed = Pair("", false)
        }
    }

    /**
     * A live-TV error is shown against the channel, which may be null; every other error is shown
     * against the asset itself.
     */
    private fun onErrorMessage(newCastAsset: CastAsset, error: GenericErrorResponse) {
        clearProcessedAsset(newCastAsset.asset.id)
        val asset = if (newCastAsset.streamType == StreamType.LIVE_TV) newCastAsset.channel else newCastAsset.asset

        callback?.getPlayer()?.showError(asset, error)
    }

    /**
     * For LIVE_TV and RESTART the queue update is asynchronous. setCurrentCastAsset below
     * therefore runs first and stores newCastAsset, not the matched list entry.
     */
    private fun refreshAssetList(newCastAsset: CastAsset) {
        when (newCastAsset.streamType) {
            StreamType.LIVE_TV, StreamType.RESTART -> loadAssetsThen {
                val matchingAsset = findMatchingAsset(newCastAsset, it)
                currentComplexAssets = it
                onAssetChanged(matchingAsset, currentComplexAssets)
            }
            else -> onAssetChanged(newCastAsset)
        }

        setCurrentCastAsset(newCastAsset)
    }

    /**
     * A null controller gives a null stream type, and that takes the onResume path. In the else
     * branch streamType is LIVE_TV or RESTART, so it is not null.
     */
    private fun resumeCurrentPlayback() {
        val streamType = currentCastController?.streamType
        if (streamType != StreamType.LIVE_TV && streamType != StreamType.RESTART) {
            onResume()
        } else {
            currentCastController?.assetId?.let {
                fetchAndCastAsset(it, streamType!!)
            }
        }
    }

    /**
     * Re-resolves the live asset with the player's current stream URL and marks it as currently
     * playing. It then shows the details and disconnects the cast, but it does not change
     * currentCastAsset.
     */
    private fun fetchAndCastAsset(assetId: String, streamType: StreamType) {
        scope.launch(Dispatchers.Main) {
            val player = currentCastController ?: return@launch
            val castAsset = player.resolveCastAsset(
                assetId,
                streamType,
                currentCastController?.streamUrl
            ) ?: return@launch
            currentCastController?.setCurrentlyPlayingAsset(castAsset)
            dispatchAssetChanged(castAsset)
            currentCastController?.disconnectCast()
            shortCysaVel.onPlayedChannelChanged(
                castAsset
            )
        }
    }

    /**
     * Resolves the asset with the player's own stream type and URL, then runs the full refresh and
     * disconnect path through refreshAsset.
     */
    private fun loadAssetById(assetId: String) {
        scope.launch(Dispatchers.Main) {
            val player = currentCastController ?: return@launch
            val castAsset = player.resolveCastAsset(
                assetId,
                currentCastController?.streamType,
                currentCastController?.streamUrl
            ) ?: return@launch
            currentCastController?.setCurrentlyPlayingAsset(castAsset)
            refreshAsset(castAsset)
            shortCysaVel.onPlayedChannelChanged(
                castAsset
            )
        }
    }

    private fun onPlayerTypeChanged() {
        // The old collector is cancelled first, so only the newly selected player's asset data can
        // start playback.
        assetDataJob?.cancel()
        currentCastController = playerProvider.selectPlayer()
        assetDataJob = scope.launch {
            currentCastController?.playerAssetData?.collect { assetData ->
                if (assetData == null) return@collect

                // Playback starts for a different asset, or again for the same asset when the cast
                // state is not STATE_CASTING.
                if (assetData.asset.id != currentCastAsset?.asset?.id
                    || castState.value != CastState.STATE_CASTING
                ) {
                    startPlaybackFor(assetData)
                }
            }
        }
    }

    private fun startPlaybackFor(assetData: ShortAssetData) {
        val shortAsset = assetData.asset
        startPlayback(
            asset = shortAsset,
            streamType = StreamTypeResolver.resolveStreamType(
                shortAsset,
                restart = shortAsset.isLiveNonChannel() && !assetData.isLive,
                startingPoint = assetData.startingPoint
            ),
            stopMarker = assetData.stopMarker,
            startPoint = assetData.startingPoint,
            playlistParam = assetData.playlistParam,
            preferredSubtitles = assetData.preferredSubtitles,
            preferredAudio = assetData.preferredAudio
        )
    }

    /**
     * The duration is resolved first. For example, with a duration of 600 000 ms and a position of
     * 580 000 ms, the remaining 20 000 ms is within the 30 000 ms limit, so the marker is stored
     * as position -1 with completed set to true.
     */
    private fun addStopMarker(asset: ShortAsset, newPosition: Long, assetDuration: Long) {
        val assetId = asset.id
        val finalPosition: Long
        // An unknown duration is taken from the asset that the marker is for.
        val finalDuration = asset.resolveDuration(assetDuration)
        var completed = false
        // Close to the end the asset counts as fully watched
        finalPosition = if (finalDuration > 0 && finalDuration - newPosition <= STOP_MARKER_TIME_RESTRICTION_MS) {
            completed = true
            -1
        } else {
            newPosition
        }
        // A position of 0 is not stored at all. Completed markers use -1, so they still pass this
        // check.
        if (finalPosition != 0L) {
            scope.launch {
                val response = markersController.updateMarker(
                    assetId,
                    ShortStopMarker(finalPosition, finalDuration, completed)
                )
                response?.let { Log.d(TAG, "StopMarker added correctly.") }
            }
        }
    }

    /**
     * Only a duration of -1 or 0 counts as unknown. For a PastAsset it is then replaced by endTime
     * minus startTime; any other asset keeps the value it was given.
     */
    private fun ShortAsset?.resolveDuration(assetDuration: Long): Long {
        return if (assetDuration in IntRange(-1, 0)) {
            when (val asset = this) {
                is PastAsset -> asset.run { endTime - startTime }
                else -> assetDuration
            }
        } else {
            assetDuration
        }
    }

    /**
     * Besides storing the asset, this also hands it to the current controller, so the two stay in
     * step.
     */
    fun setCurrentCastAsset(newCastAsset: CastAsset) {
        currentCastAsset = newCastAsset
        currentCastController?.loadAsset(newCastAsset)
    }

    fun setCallback(playerListener: PlayerListener) {
        callback = playerListener
    }

    /**
     * The callback is released only while playback is running. The UI stop call runs through
     * endSession's completion.
     */
    fun stopCasting() {
        if (isPlaying()) {
            callback?.release()
        }
        currentCastController?.endSession(false) {
            callback?.stop()
        }
    }


    suspend fun fetchBookmark(newCastAsset: ShortAsset, streamUrl: String): BookmarkResponse {
        return bookmarkManager.getBookmarkStatus(newCastAsset, streamUrl)
    }

    /**
     * Does nothing when the Chromecast session is missing. Otherwise it registers a playback
     * callback that refreshes from the loaded asset or, failing that, loads by the player's asset
     * id.
     */
    fun onResume() {
        if (isRemoteMediaClientIncorrect()) return
        currentCastController?.setPlaybackCallback {
            Log.d(TAG, "onResume, currentCastController: $currentCastController")
            currentCastController?.loadedCastAsset?.let {
                refreshAsset(it)
            } ?: currentCastController?.assetId?.let {
                Log.d(TAG, "onResume, assetId: $it ")
                loadAssetById(it)
            }
        }
    }

    fun disconnectDevice() {
        castDevicesRepository.syncCurrentSession()
    }

    /**
     * As a side effect, this sets the controller to the cast player when none is set. It returns
     * true only for a ChromecastCastView without a session, and in that case it also leaves
     * fullscreen.
     */
    fun isRemoteMediaClientIncorrect(): Boolean {
        currentCastController ?: run {
            currentCastController = playerProvider.getCastPlayer()
        }
        (currentCastController as? ChromecastCastView)?.let {
            if (it.isSessionMissing()) {
                Log.d(TAG, "onResume, iremoteMediaClientIncorrect")
                callback?.setFullscreen(false)
                return true
            }
        }

        return false
    }

    fun isPlaying(): Boolean {
        return currentCastController?.isPlaying() ?: false
    }

    fun pauseCast() {
        scope.launch {
            currentCastController?.resetTrackData()
        }
    }

    fun getController(): AbstractCastPlayer? = currentCastController

    /**
     * This returns null while no controller is set, and so do the two getters below.
     */
    fun getStatusFlow(): Flow<TrickplayRestrictions>? = currentCastController?.ffRestrictions

    fun getCurrentAssetId(): String? = currentCastController?.assetId

    fun getMediaTracksFlow(): Flow<ArrayList<ShortMediaTrack>>? = currentCastController?.mediaTrackData

    /**
     * The incoming asset is copied as LIVE_TV whatever its own stream type is. It becomes current
     * before playback passes the parental gate, and it plays from the MANUAL starting point.
     */
    fun startLiveTv(newCastAsset: CastAsset) {
        createTracker().trackPageShown(pageId)
        val mutableCastAsset = CastAsset(
            newCastAsset.asset,
            newCastAsset.channel,
            StreamType.LIVE_TV,
            newCastAsset.playlistParam
        )

        setCurrentCastAsset(mutableCastAsset)

        callback?.updateUIWithoutViewPager(mutableCastAsset)
        playAsset(mutableCastAsset, position = PlayerStartingPoint.MANUAL)
    }

    suspend fun saveBookmark(newCastAsset: ShortAsset): BookmarkResponse {
        return bookmarkManager.toggleBookmark(newCastAsset, pageId)
    }

    /**
     * Drops the pending zap and its mark, then resets the player's track data in a coroutine.
     */
    fun stopZapping() {
        zapJob?.cancel()
        isAssetCurrentlyProcessed = null
        scope.launch {
            currentCastController?.resetTrackData()
        }
    }

    /**
     * Does nothing before the first asset is set or when the same asset is selected again. The UI
     * updates at once, but playback waits for the zap delay.
     */
    fun onPageSelected(newCastAsset: CastAsset) {
        if (currentCastAsset != null && currentCastAsset != newCastAsset) {
            Log.d(TAG, "onPageSelected")
            isAssetCurrentlyProcessed = Pair(newCastAsset.asset.id, true)
            // Cancelling the previous zap means only the last page selected within the delay is
            // played.
            zapJob?.cancel()

            callback?.updateUIWithoutViewPager(newCastAsset, false)
            zapJob = scope.launch {
                delayedZeroFlow(ZAP_PLAY_DELAY_SECONDS, TimeUnit.SECONDS)
                    .collect {
                        it.toLong()
                        playAsset(newCastAsset, position = PlayerStartingPoint.MANUAL) {
                            setCurrentCastAsset(newCastAsset)
                            // The mark is cleared only if it still names this asset; a later page
                            // selection may already have replaced it.
                            if (isAssetCurrentlyProcessed?.first == newCastAsset.asset.id) {
                                isAssetCurrentlyProcessed = Pair("", false)
                            }
                        }
                        createTracker()
                            .trackSwipeZap(pageId = pageId)
                    }
            }
        }
    }

    fun cancelZap() {
        zapJob?.cancel()
        isAssetCurrentlyProcessed = null
    }

    fun setEpgTimestamp(epgTimestamp: Long) {
        shortCysaVel.scheduleRestartedUpdate(epgTimestamp)
    }

    /**
     * Does nothing when there is no current asset. The Boolean argument becomes playAsset's
     * restart flag; onPause passes true.
     */
    fun restartStream(it: Boolean) {
        createTracker().trackPageExit(pageId)
        val mutableCastAsset = currentCastAsset?.run { CastAsset(asset, channel, StreamType.RESTART, playlistParam) } ?: return
        setCurrentCastAsset(mutableCastAsset)
        callback?.updateUIWithoutViewPager(mutableCastAsset)
        playAsset(mutableCastAsset, position = PlayerStartingPoint.MANUAL, restart = it)
    }

    fun updateBookmarks(seekPoints: LongArray) {
        currentCastController?.setSeekPoints(seekPoints)
    }

    /**
     * Play/pause on the receiver; pausing live TV goes on as a restart of the programme instead.
     */
    fun onPause() {
        val isRestart = currentCastAsset?.streamType == StreamType.RESTART
        // The flag tells togglePause whether a restart stream is already playing.
        currentCastController?.togglePause(isRestart) { restartStream(true) }
    }

    /**
     * The listener is set on the controller that is current at the time of this call.
     */
    fun setTracksCallback(setTracks: (ArrayList<ShortMediaTrack>) -> Unit) {
        currentCastController?.setMediaTrackListener(setTracks)
    }

}
