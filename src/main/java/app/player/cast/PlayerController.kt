/*
 * Wraps an ExoPlayer. loadMediaUrl builds a media source, prepares it and starts playback, and the
 * player's callbacks then drive a PlayerState flow, statistics calls, stop-marker tracking and an
 * end-of-content countdown. Seeks go through onSeek. It caps the target for past assets, then
 * computeSeekPosition applies rules based on the fast-forward flag, a seek-restriction preference,
 * the farthest point reached and merged stream segments that mark commercials; a refused or
 * shortened seek publishes an OSD message. currentAsset and currentAssetMediaUrl are set on load,
 * and track indices are set when the player becomes ready. resume() detaches every listener and
 * releases the player, so the controller cannot be used after it.
 */
package app.player.cast

import app.settings.locale.PlayerEventLogger
import kotlinx.coroutines.CoroutineScope as PlaybackScope
import android.content.Context
import android.os.Handler
import android.util.Log
import app.norvator.tv.norvator.common.ui.seekbar.StreamType
import app.norvator.tv.norvator.ds.models.stream.PlayerTypes
import app.norvator.tv.norvator.model.common.OSDData
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.player.StreamInterval
import app.norvator.tv.norvator.model.player.TimelineCueType
import app.norvator.tv.norvator.model.player.isRestartFromPause
import app.norvator.tv.norvator.model.tvapi.AssetCuePoints
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortMediaTrack
import app.norvator.tv.norvator.model.tvapi.getNow
import app.norvator.tv.norvator.model.tvapi.mapper.EventTimelineCueMapper
import app.norvator.tv.norvator.model.tvapi.message_queue.query.Actor
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import app.norvator.tv.norvator.player.core.PlayerState
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.drm.DrmSession
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import download.togo.bridge.DownloadBandwidthMeter as NetworkBandwidthMeter
import analytics2.AnalyticsTracker
import player.gesture.GestureController.SwipeDirection
import app.player.MediaSourceFactory
import app.player.PlaybackCountdown
import app.player.StopMarkerController
import app.player.StreamIntervalMerger
import app.player.TimerListener
import app.player.TrackSelectionManager
import app.di3.BouquetChannelRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.plus
import kotlinx.coroutines.flow.StateFlow
import app.di.smartlib.PlaybackQosTracker
import app.di.smartlib.StatsTracker
import progress.ProgressItem
import progress.findItemAt
import app.prefs.UserPrefs
import app.prefs.channelIdOf
import app.prefs.detailText
import app.prefs.subtitle
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min

/**
 * Registers itself in init as the player's listener, and as the DRM listener of each media source
 * it builds.
 */
class PlayerController(
    override val player: ExoPlayer,
    private val bandwidthMeter: NetworkBandwidthMeter,
    private val trackSelector: DefaultTrackSelector,
    private val subtitleAudioSelectionController: TrackSelectionManager,
    private val stopMarkerController: StopMarkerController,
    private val msqBouquetController: BouquetChannelRepository,
    scope: PlaybackScope,
    private val assetCuePoints: AssetCuePoints,
    private val playerTimerListener: TimerListener,
    private val statisticsController: PlaybackQosTracker,
    private val analytics: AnalyticsTracker,
    private val playbackStatistics: StatsTracker,
    private val sharedPrefs: UserPrefs
) : PlaybackController, Player.Listener, DrmSessionEventListener {

    /**
     * Starts IDLE; onPlaybackStateChanged, showLoading, onPlaybackStarted and onPlaybackEnded move
     * it through IDLE, LOADING, STARTED and ENDED.
     */
    private val _playerStateFlow = MutableStateFlow(PlayerState.IDLE)
    override val playbackStateFlow: StateFlow<PlayerState> = _playerStateFlow

    /**
     * Seek refusals and unrecoverable errors post their message keys here; initialize writes this
     * same starting value back.
     */
    private val _playerErrorsStateFlow =
        MutableStateFlow(OSDData(""))
    override fun getOsdDataFlow(): StateFlow<OSDData> =
        _playerErrorsStateFlow

    /**
     * Set to true only by a DRM session error in onPlayerError; nothing in this class sets it back
     * to false.
     */
    private val _recoveryStateFlowFlow = MutableStateFlow(false)
    override val isBufferingFlow: StateFlow<Boolean> = _recoveryStateFlowFlow

    private val isPlaying = MutableStateFlow(false)
    /**
     * Returns the mutable flow itself, so callers can write to it as well as onIsPlayingChanged.
     */
    override fun isPlaying(): MutableStateFlow<Boolean> = isPlaying

    private val eventLogger = PlayerEventLogger(trackSelector)
    private var currentAsset: ShortAsset? = null
    private var currentAssetMediaUrl: AssetMediaUrl? = null
    /**
     * Renderer indices stay -1 until updateTrackIndices finds a renderer of that type;
     * getSortedVideoFormats checks the video index against C.INDEX_UNSET.
     */
    private var audioTrackIndex = -1
    private var videoTrackIndex = -1
    private var textTrackIndex = -1
    private val handler = Handler()
    /**
     * Set by startPlayback, checked once at the next STATE_READY, then cleared to null.
     */
    private var initialPosition: Long? = 0

    /**
     * Segments merged by setStreamIntervals; null makes computeSeekPosition take its no-intervals
     * branch.
     */
    private var ffIntervals: List<ProgressItem>? = null

    // Ticks on the main thread: they read the player and the listener updates views.
    val timer = PlaybackCountdown(scope + Dispatchers.Main, ::getProgress, ::getDuration)

    /**
     * Farthest position reached in the current stream, raised in onSeek and release and reset in
     * startPlayback; it serves as the forward seek limit.
     */
    private var mostFarthestProgressPoint = 0L

    /**
     * resume() removes exactly these listeners again before it releases the player.
     */
    init {
        player.addListener(this)
        player.addListener(eventLogger)
        player.addAnalyticsListener(statisticsController)
        player.addAnalyticsListener(eventLogger)
        bandwidthMeter.addEventListener(Handler(), statisticsController)
    }

    /**
     * True while the player wants to play and no stop-marker countdown is running; pause starts
     * that countdown and resumePlayback cancels it.
     */
    override val isConnected: Boolean
        get() = player.playWhenReady && !stopMarkerController.isCountdownRunning()

    /**
     * Listeners are attached to the source before setMediaSource. The start seek happens after
     * prepare, so it applies to the new source.
     */
    private fun startPlayback(context: Context, url: AssetMediaUrl, fallback: Boolean) {
        mostFarthestProgressPoint = 0L // reset
        val mediaUrl = url.mediaUrl
        statisticsController.onMediaUrlRequested(url.mediaUrlRequestTime)
        val eventsListener = playbackStatistics.createEventListener(player, url)
        val source = MediaSourceFactory.createMediaSource(
            context,
            playbackStatistics.resolveUrl(mediaUrl.url),
            MediaSourceFactory.getVideoType(mediaUrl.mediaType), mediaUrl.drm?.licenseUrl ?: "",
            bandwidthMeter, mediaUrl.subtitles, fallback
        ).apply {
            addDrmEventListener(handler, this@PlayerController)
            addEventListener(handler, eventLogger)
            eventsListener?.let { addEventListener(handler, it) }
        }
        // The second argument is ExoPlayer's resetPosition; a restart keeps the player's position
        // until the seek below.
        player.setMediaSource(source, !url.isRestart)
        player.prepare()
        statisticsController.sendSourceEvent()
        player.playWhenReady = !url.isPaused
        // Explicit start position wins over the stop marker of the stream.
        initialPosition = (url.initialPosition ?: mediaUrl.marker?.position)?.also {
            player.seekTo(it)
        }
        trackPlay(url)
    }

    /**
     * Walks every renderer, so when several renderers share a type the last one wins. If no mapped
     * track info exists yet, all indices keep their previous values.
     */
    private fun updateTrackIndices() {
        val trackInfo = trackSelector.currentMappedTrackInfo ?: return
        repeat(trackInfo.rendererCount) {
            val trackGroup = trackInfo.getTrackGroups(it)
            // Renderers with no track groups are skipped and the remaining renderers are still
            // examined.
            if (trackGroup.length == 0) return@repeat
            when (player.getRendererType(it)) {
                C.TRACK_TYPE_AUDIO -> {
                    audioTrackIndex = it
                    subtitleAudioSelectionController.onAudioRendererSelected(it)
                }
                C.TRACK_TYPE_VIDEO ->
                    videoTrackIndex = it
                C.TRACK_TYPE_TEXT -> {
                    textTrackIndex = it
                    subtitleAudioSelectionController.onTextRendererSelected(it)
                }
            }
        }
    }

    /**
     * stop() ends stop-marker tracking and resets the timer; it does not halt the ExoPlayer
     * itself.
     */
    private fun onPlaybackEnded() {
        _playerStateFlow.value = PlayerState.ENDED
        stop()
    }

    private fun showLoading() {
        _playerStateFlow.value = PlayerState.LOADING
    }

    /**
     * Runs on every STATE_READY, including after each rebuffer, so tracking and the countdown are
     * restarted each time. Nothing happens beyond the state change when no asset is loaded.
     */
    private fun onPlaybackStarted() {
        updateTrackIndices()
        _playerStateFlow.value = PlayerState.STARTED
        currentAsset?.let { asset ->
            // Seconds from the credits cue to the end of the stream, if the timeline has one.
            val timeToEOpCredits by lazy {
                currentAssetMediaUrl?.run {
                    val timelineCues by lazy {
                        mediaUrl.eventTimeline?.let(EventTimelineCueMapper::map)
                    }
                    val creditsCue by lazy {
                        // -1 when the stream has no timeline or no credits cue, which makes
                        // timeToEOpCredits null.
                        timelineCues?.firstOrNull { it.type == TimelineCueType.CREDITS }?.position ?: -1L
                    }
                    val duration = getDuration()
                    // Example: a duration of 3,600,000 ms with the credits cue at 3,300,000 ms
                    // gives 300 seconds.
                    if (duration > 0 && creditsCue >= 0)
                        TimeUnit.MILLISECONDS.toSeconds(duration - creditsCue)
                    else
                        null
                }
            }

            // The credits offset or the asset's cue point, in seconds, is converted to
            // milliseconds; if both are null, null is passed.
            stopMarkerController.startTracking(
                asset,
                getProgress(),
                getDuration(),
                (timeToEOpCredits ?: assetCuePoints.getCuePoint(asset)).secondsToMillis()
            )
            // The countdown falls back from the credits offset to the asset cue point and then to
            // 15 seconds. nextCallOverride is 5 only when the credits offset came from the
            // timeline.
            timer.startCountdown(
                timeToEOpCredits ?: assetCuePoints.getCuePoint(asset) ?: 15L,
                playerTimerListener,
                nextCallOverride = if (timeToEOpCredits != null) 5 else -1
            )
        }
    }

    override val isReady: Boolean
        get() = subtitleAudioSelectionController.hasMultipleTracks()

    /**
     * Statistics receive the source and a live progress lambda before tracks are reset and the new
     * asset is stored.
     */
    override fun loadMediaUrl(context: Context, assetMediaUrl: AssetMediaUrl, fallback: Boolean) {
        statisticsController.onSourceSelected(assetMediaUrl.mediaUrl) { getProgress() }

        subtitleAudioSelectionController.reset()
        currentAssetMediaUrl = assetMediaUrl
        currentAsset = assetMediaUrl.asset
        startPlayback(context, assetMediaUrl, fallback)
    }

    /**
     * Goes straight to the player and skips every seek rule in onSeek.
     */
    override fun seekToPosition(l: Long) {
        player.seekTo(l)
    }

    /**
     * Closes a session that is still running, attributing the end to the user, before opening one
     * for the new asset.
     */
    override fun prepare(asset: ShortAsset) {
        // Reset the statistics if was playing.
        if (statisticsController.isPlaying()) {
            statisticsController.onEnd(getProgress(), Actor.USER)
            playbackStatistics.release()
        }

        statisticsController.onSessionStart(getNow(), asset)
    }

    /**
     * Handles backward seeks. With fast-forward disallowed on a restart-from-pause stream, a
     * target before the start point is raised to that point: initialPosition 60,000 and target
     * 30,000 give 60,000. Any other target passes unchanged after the listener is notified.
     */
    private fun clampSeekPosition(position: Long): Long {
        when {
            isFastForwardDisallowed() && currentAssetMediaUrl?.isRestartFromPause == true && position < (currentAssetMediaUrl?.initialPosition
                ?: 0L) -> {
                // disable `seek back`
                showChannelSeekError()
                // If initialPosition is null the condition compared against 0, and the requested
                // position is returned.
                return currentAssetMediaUrl?.initialPosition ?: return position
            }
        }
        playerTimerListener.onThirtySecondsLeft()
        return position
    }

    private fun showCommercialSeekError() {
        _playerErrorsStateFlow.value = OSDData(
            "sg.ui.player.seek.commercial",
            "sg.ui.player.seek",
            false
        )
    }

    private fun showChannelSeekError() {
        _playerErrorsStateFlow.value = OSDData(
            "sg.ui.player.seek.channel",
            "sg.ui.player.seek",
            false
        )
    }

    /**
     * Reports nothing unless both the URL and the asset are loaded; unlike trackPlay, it passes
     * null instead of the detail text.
     */
    private fun trackPause() {
        val assetUrl = currentAssetMediaUrl ?: return
        val asset = currentAsset ?: return

        analytics.playerEvent(
            "pause",
            "details",
            assetUrl.startedFrom,
            asset.type.type,
            if (asset is ShortChannel) {
                // For a channel, the title of the programme now airing is used, falling back to
                // the channel title.
                asset.now?.title ?: asset.title
            } else {
                asset.title
            },
            asset.channelIdOf,
            asset.subtitle,
            null
        )
    }

    /**
     * Reads the asset from the URL being started rather than from currentAsset.
     */
    private fun trackPlay(url: AssetMediaUrl) {
        val asset = url.asset
        analytics.playerEvent(
            "play",
            "details",
            url.startedFrom,
            asset.type.type,
            if (asset is ShortChannel) {
                asset.now?.title ?: asset.title
            } else {
                asset.title
            },
            asset.channelIdOf,
            asset.subtitle,
            asset.detailText
        )
    }

    override fun seekRelative(seek: Long) {
        // Clamps to the range 0 to the duration. Progress 10,000 with seek -30,000 gives 0, and
        // while the duration is unknown every result is 0.
        val newPosition = min(max(0, getProgress() + seek), getDuration())
        onSeek(newPosition.toInt())
    }

    override val trackList: List<ShortMediaTrack>
        get() = subtitleAudioSelectionController.tracks

    override val activeTrackList: List<String>
        get() = subtitleAudioSelectionController.activeTrackIds

    /**
     * Only acts while playing, so repeated pauses do not restart the stop-marker countdown.
     */
    override fun pause() {
        if (player.isPlaying) {
            stopMarkerController.startCountdown()
            player.pause()
            trackPause()
        }
    }

    override fun resumePlayback() {
        // Cancelling the countdown first lets isConnected become true again once playback resumes.
        stopMarkerController.cancelCountdown()
        player.play()
    }

    override fun togglePlayback() {
        if (player.isPlaying) {
            pause()
            // Statistics are told about user toggles here, not in pause or resumePlayback
            // themselves.
            statisticsController.onPausedByUser(getProgress())
        } else {
            resumePlayback()
            statisticsController.onPlayByUser(getProgress())
        }
    }

    override fun getStopMarker(): ShortStopMarker? =
        stopMarkerController.createStopMarker(getProgress())

    /**
     * Final tracking uses the current progress; the player keeps its media.
     */
    override fun stop() {
        stopMarkerController.stopTracking(getProgress())
        timer.reset()
    }

    /**
     * Ends the session with the user as the actor, detaches all listeners registered in init, and
     * releases the ExoPlayer for good.
     */
    override fun resume() {
        stop()
        playbackStatistics.release()
        statisticsController.onEnd(getProgress(), Actor.USER)
        player.apply {
            removeListener(this@PlayerController)
            removeListener(eventLogger)
            removeAnalyticsListener(statisticsController)
            removeAnalyticsListener(eventLogger)
            release()
        }
        bandwidthMeter.removeEventListener(statisticsController)
        subtitleAudioSelectionController.reset()
    }

    /**
     * Records the current position as reached before rewinding to the start.
     */
    override fun release() {
        if (mostFarthestProgressPoint < getProgress())
            mostFarthestProgressPoint = getProgress()
        player.seekTo(0)
    }

    override fun stopCasting() {
        timer.cancel()
    }

    override fun updateCountdown(position: Long) {
        timer.update(position)
    }

    /**
     * Passing null clears the segments, which changes the forward-seek rules.
     */
    override fun setStreamIntervals(streamIntervals: List<StreamInterval>?) {
        ffIntervals = streamIntervals?.let { StreamIntervalMerger.toSeekBarSegments(it) }
    }

    override val playerType: PlayerTypes
        get() = PlayerTypes.EXO2

    override suspend fun startCasting(
        asset: ShortAsset?,
        marker: ShortStopMarker?,
        restartFromPause: Boolean,
        reason: PlayerStartingPoint?,
        adGroupId: String?,
        domainId: String?,
        packageId: String?
    ) {
    }

    /**
     * @param timePosition target playback position in milliseconds
     */
    override fun onSeek(timePosition: Int) {
        // For a past asset, the target is capped at getNow() minus startTime; with a cap of
        // 600,000 a target of 900,000 becomes 600,000.
        val progress =
            (currentAsset as? PastAsset)?.run { getNow() - startTime }
                ?.let { if (timePosition.toLong() <= it) timePosition.toLong() else it }
                ?: timePosition.toLong()

        // remap last point if seek is greater than last playback progress
        val pd = getProgress()
        // The current position counts as reached before the rules compare the target with it.
        if (mostFarthestProgressPoint < pd)
            mostFarthestProgressPoint = pd
        // A null result means the seek was refused: no seek happens and statistics are not told.
        computeSeekPosition(progress)?.let { seekPosition ->
            statisticsController.onSeekStart()
            player.seekTo(seekPosition)
            playerTimerListener.onThirtySecondsLeft()
        }
    }

    /**
     * Backward targets go to clampSeekPosition. With fast-forward disallowed and no segments, a
     * restricted seek is refused, and otherwise the target is capped at the farthest point:
     * farthest 120,000 and target 200,000 give 120,000 plus an error. Without those conditions, an
     * unrestricted target inside the reached range passes, and everything else goes to
     * computeSeekTarget.
     */
    private fun computeSeekPosition(l: Long): Long? {
        val seekRestricted = sharedPrefs.isSeekRestricted()
        return when {
            l < getProgress() -> clampSeekPosition(l)
            isFastForwardDisallowed() && ffIntervals == null ->
                if (seekRestricted) showChannelSeekError().let { null }
                else if (l > mostFarthestProgressPoint) showChannelSeekError()
                    .let { mostFarthestProgressPoint }
                else l
            else -> when {
                !seekRestricted && mostFarthestProgressPoint >= l -> l
                else -> computeSeekTarget(l, seekRestricted)
            }
        }
    }

    /**
     * The seek-restriction preference selects the segment rule at the current position or the one
     * at the farthest point.
     */
    private fun computeSeekTarget(l: Long, seek: Boolean): Long? =
        if (seek)
            resolveSeekWithIntervals(l)
        else
            clampToCommercialInterval(l)

    /**
     * Looks at the segment containing the current progress. Inside a commercial the seek is
     * refused with an error; with no segment, or a target before the segment start, the target
     * passes; otherwise the segment start is returned.
     */
    private fun resolveSeekWithIntervals(l: Long): Long? {
        val currentProgressPoint =
            ffIntervals?.findItemAt(getProgress()) // current playback progress point
        return when {
            currentProgressPoint?.streamType == StreamType.COMMERCIALS -> null
            currentProgressPoint == null || l < currentProgressPoint.startTime.toInt() -> l
            else -> currentProgressPoint.startTime
        }.also {
            if (it == null)
                showCommercialSeekError()
        }
    }

    /**
     * Looks at the segment containing the farthest point. Inside a commercial the seek stops at
     * the farthest point. Inside a stream segment starting at 300,000, a target of 450,000 becomes
     * 300,000; both cases show an error.
     */
    private fun clampToCommercialInterval(l: Long): Long {
        val currentProgressPoint =
            ffIntervals?.findItemAt(mostFarthestProgressPoint)
        return when {
            currentProgressPoint?.streamType == StreamType.COMMERCIALS -> {
                showCommercialSeekError()
                mostFarthestProgressPoint
            }
            currentProgressPoint?.streamType == StreamType.STREAM && l > currentProgressPoint.startTime -> {
                showCommercialSeekError()
                currentProgressPoint.startTime
            }
            else -> l
        }
    }

    /**
     * 0 while the duration is still C.TIME_UNSET.
     */
    override fun getDuration(): Long =
        player.duration.takeIf { it != C.TIME_UNSET }
            ?: 0

    override fun onIsPlayingChanged(playing: Boolean) {
        isPlaying().value = playing
    }

    override fun onPlayingChanged(playWhenReady: Boolean) {
        // Writes the flag straight to the player; the isPlaying flow follows through
        // onIsPlayingChanged.
        player.playWhenReady = playWhenReady
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            Player.STATE_IDLE -> {
                Log.e("test", "Player.STATE_IDLE")
                _playerStateFlow.value = PlayerState.IDLE
            }

            Player.STATE_BUFFERING -> {
                Log.e("test", "Player.STATE_BUFFERING")
                // Every buffering state is reported as a stall at the current progress before
                // LOADING is published.
                statisticsController.onStall(getProgress())
                showLoading()
            }

            Player.STATE_READY -> {
                Log.e("test", "Player.STATE_READY")

                // Restarted streams may drift from the requested start position; seek back to it once.
                initialPosition?.let {
                    // Only restarted streams that landed elsewhere are moved. Clearing the value
                    // afterwards keeps later READY states after rebuffering from seeking again.
                    if (player.currentPosition != it && currentAssetMediaUrl?.isRestart == true) {
                        player.seekTo(it)
                    }
                }
                initialPosition = null

                // The second argument is true when the player is ready but paused.
                statisticsController.onBufferingEnd(getProgress(), !player.playWhenReady)
                onPlaybackStarted()
            }

            Player.STATE_ENDED -> {
                Log.e("test", "Player.STATE_ENDED")
                // Unlike resume(), the end is attributed to the player.
                statisticsController.onEnd(getProgress(), Actor.PLAYER)
                playbackStatistics.release()
                onPlaybackEnded()
            }
        }
        super.onPlaybackStateChanged(playbackState)
    }

    /**
     * Checks in order: a DRM session error sets the buffering flag and returns, but only while the
     * flag is still false, so a second DRM error falls through. Next, a recoverable playback error
     * resets the player. Anything else is logged, statistics are released and a stream-problem
     * message is posted.
     */
    override fun onPlayerError(error: PlaybackException) {
        val cause = error.cause

        if (cause is DrmSession.DrmSessionException && !isBufferingFlow.value) {
            Log.e("Player controller", "L3 security level error: $error")
            _recoveryStateFlowFlow.value = true
            return
        }

        if (error is ExoPlaybackException && isRecoverableError(error)) {
            player.resetPlayer()
            return
        }

        logPlayerError(error)
        playbackStatistics.release()

        _playerErrorsStateFlow.value = OSDData(
            "sg.ui.error.player.stream_problem",
        )
    }

    /**
     * Nothing is sent when no asset has been loaded.
     */
    private fun logPlayerError(e: Exception) {
        currentAsset?.run {
            analytics.trackError(e, id, type.type)
        }
    }

    /**
     * Null stays null; 15 becomes 15,000.
     */
    private fun Long?.secondsToMillis() = this?.run { TimeUnit.SECONDS.toMillis(this) }

    override fun setLanguages(languages: ArrayList<String>) {
        subtitleAudioSelectionController.selectTracks(languages)
    }

    override fun initialize() {
        _playerErrorsStateFlow.value = OSDData("")
    }

    /**
     * The flag defaults to false and is read only by the seek rules.
     */
    fun isFastForwardDisallowed() = disallowFastForward

    private var disallowFastForward = false

    override fun setFastForwardDisallowed(disallowFastForward: Boolean) {
        this.disallowFastForward = disallowFastForward
    }

    /**
     * Copies the current parameters and changes only the maximum video bitrate, so other track
     * settings are kept.
     */
    override fun setVolume(restriction: Int) {
        trackSelector.setParameters(
            trackSelector.parameters
                .buildUpon()
                .setMaxVideoBitrate(restriction)
                .build()
        )
    }

    /**
     * Reports 0 until the duration is known, even if the player already has a position.
     */
    fun getProgress(): Long =
        player.duration.takeIf { it != C.TIME_UNSET }
            ?.let { player.currentPosition }
            ?: 0

    /**
     * The new format is matched by bitrate within the sorted list. With bitrates of 800k, 1.5M and
     * 3M, a switch to 1.5M reports (2, 3). Several formats with equal bitrates fire the callback
     * once each, and a null format fires nothing.
     */
    override fun setOnQualityChangedListener(onQualityChanged: (Int, Int) -> Unit) {
        eventLogger.setOnFormatChangedListener { format ->
            val formats = getSortedVideoFormats()
            // Reports the 1-based quality level of the new format among the available video formats.
            formats.forEachIndexed { index, item ->
                if (format != null && item.bitrate == format.bitrate) {
                    onQualityChanged(index + 1, formats.size)
                }
            }
        }
    }

    /**
     * Uses only the first track group of the video renderer and sorts ascending by bitrate. It
     * returns an empty list when the video index is unset, no track info exists, or the renderer
     * has no groups.
     */
    private fun getSortedVideoFormats(): List<Format> {
        fun compareBitrate(a: Format, b: Format) = a.bitrate - b.bitrate

        val trackInfo = trackSelector.currentMappedTrackInfo
        if (videoTrackIndex == C.INDEX_UNSET || trackInfo == null) return listOf()
        val group = trackInfo.getTrackGroups(videoTrackIndex)
            .takeIf { it.length != 0 }?.get(0) ?: return listOf()
        return (0 until group.length).map { group.getFormat(it) }.toMutableList()
            .apply { sortWith(Comparator(::compareBitrate)) }
    }

    /**
     * LEFT asks for the previous channel and RIGHT for the next; a null channel ID or any other
     * direction gives null.
     */
    override suspend fun getAdjacentChannel(
        channelId: String?,
        direction: SwipeDirection?
    ): ShortChannel? = when (direction) {
        SwipeDirection.LEFT -> channelId?.let { msqBouquetController.getPreviousChannel(it) }
        SwipeDirection.RIGHT -> channelId?.let { msqBouquetController.getNextChannel(it) }
        else -> null
    }

    companion object
}
