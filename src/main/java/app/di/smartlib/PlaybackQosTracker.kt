/*
 * Collects playback quality data from ExoPlayer analytics and bandwidth callbacks and from the
 * player's explicit session calls, and sends it as QOS and EVENT websocket messages through
 * NotifyClient. Every outgoing message goes through sendMessage into a bounded channel, which one
 * coroutine started in init drains into messageQueue.subscribe. Messages need currentAsset, set by
 * onSessionStart, and currentMediaUrl, set by onSourceSelected. onSourceSelected also arms the
 * startup mode: the next stall and buffering end measure startup times, send READY, mark the
 * player ready and start the periodic ping. Stall, dropped-frame and average counters build up
 * between pings and are zeroed after each ping. onEnd sends the final END and ping and then clears
 * the session state.
 */
package app.di.smartlib

import kotlinx.coroutines.Dispatchers
import android.net.ConnectivityManager
import app.di3.BouquetChannelRepository
import app.di.network.NotifyClient
import app.prefs.UserPrefs
import app.player.PlayerConfig
import app.norvator.tv.norvator.model.account.UserDataProvider
import app.norvator.tv.norvator.model.channel.BouquetQoSData
import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.getNow
import app.norvator.tv.norvator.model.tvapi.getNowInTvApi
import app.norvator.tv.norvator.model.tvapi.message_queue.query.Actor
import app.norvator.tv.norvator.model.tvapi.message_queue.query.DataName
import app.norvator.tv.norvator.model.tvapi.message_queue.query.MessageDataQuery
import app.norvator.tv.norvator.model.tvapi.message_queue.query.MessageType
import app.norvator.tv.norvator.model.tvapi.message_queue.query.Params
import app.norvator.tv.norvator.model.tvapi.message_queue.query.WebSocketMessageQuery
import app.util.periodicLongFlow
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.trackselection.FixedTrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.util.MimeTypes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

/**
 * The bandwidth, downstream-format and dropped-frame callbacks only update counters and averages
 * that sendPing later reads.
 */
class PlaybackQosTracker(
    private val messageQueue: NotifyClient,
    private val sharedPrefs: UserPrefs,
    private val scope: CoroutineScope,
    private val msqBouquetController: BouquetChannelRepository,
    private val userDataProvider: UserDataProvider,
    private val connectivityManager: ConnectivityManager
) : AnalyticsListener, BandwidthMeter.EventListener {

    /**
     * Holds at most 50 pending messages; sendMessage sends from its own coroutine, so a full
     * channel suspends that coroutine rather than the caller.
     */
    private val msqEventsChannel = Channel<WebSocketMessageQuery>(EVENTS_CAPACITY)

    /**
     * Session start time from onSessionStart, sent as dt in every message so they can be tied to
     * one session; 0 between sessions.
     */
    private var currentSessionInitTime: Long = 0L
    private var droppedFrames: Int = 0
    /**
     * True from onSourceSelected until the next onBufferingEnd; while set, onStall and
     * onBufferingEnd measure startup instead of reporting stalls.
     */
    private var initialState = false
    private var totalStallsCount: Int = 0
    /**
     * Last known selected format per track type; null means no track change was seen yet, so the
     * next onTracksChanged treats itself as the first one.
     */
    private var trackSelections: Map<TrackType, Format>? = null
    /**
     * Set by a track change or a seek and cleared by the next onBufferingEnd; stalls in that
     * window are neither counted nor sent.
     */
    private var trackChangeInProgress = false
    private var seekInProgress = false

    /**
     * Read once here, then kept current by the observer launched in init.
     */
    private var isQosEnabled = sharedPrefs.isQosEnabled()

    /**
     * Read once at construction and reused in each INIT message.
     */
    private val communityName = userDataProvider.getCommunity()
    private val brandName = userDataProvider.getBrand()
    private val resellerId = userDataProvider.getResellerId()

    /**
     * Running averages: each new sample is averaged with the previous value, so older samples
     * count half as much at each step; null until the first sample.
     */
    private var averagePlaybackBitrate: Int? = null
    private var totalStalledTime: Long = 0L
    /**
     * bufferingStartTime is a timestamp, while preparingMediaSourceTime and initialBufferingTime
     * first hold a start timestamp and are replaced by an elapsed duration when their phase ends.
     */
    private var bufferingStartTime: Long? = null
    private var preparingMediaSourceTime: Long? = null
    private var initialBufferingTime: Long? = null
    private var mediaUrlRequestTime: Long? = null
    private var averageSegmentDownloadRate: Int? = null

    /**
     * Fetched asynchronously for channels; null until the fetch completes, so the getters below
     * fall back to the url or asset values.
     */
    private var currentBouquetQoSData: BouquetQoSData? = null
    private var currentMediaUrl: MediaUrl? = null
    private var currentAsset: ShortAsset? = null

    private var timerSubscription: Job? = null
    /**
     * Uses the stored interval only if QoS was on at construction and the value is positive;
     * otherwise 30 seconds.
     */
    private val qosPingInterval = sharedPrefs.getQosPingInterval().takeIf { isQosEnabled && it > 0 } ?: DEFAULT_PING_TIMER_IN_SEC

    /**
     * Turns true when READY is sent; ADAPT reports queued by runWhenPlayerReady wait for this.
     */
    private val playerIsReady = MutableStateFlow(false)
    /**
     * Kept so reset can cancel them and no queued report fires into the next session.
     */
    private val readyWaitJobs = mutableListOf<Job>()
    private var currentPlaybackState: PlaybackState = PlaybackState.IDLE


    /**
     * Returns 0 until onSourceSelected supplies the player's position getter; sendPing turns its
     * milliseconds into whole seconds.
     */
    private var getPosition: (() -> Long) = ZeroPositionProvider

    enum class NetworkType(val type: String) {
        MOBILE("mobile"),
        WLAN("wlan"),
        ETHERNET("ethernet")
    }

    enum class TrackType(val type: String) {
        TEXT("text"),
        VIDEO("video"),
        AUDIO("audio")
    }

    init {
        startQosEnabledObserver()

        // The consumer forwards the queued messages one at a time, in channel order.
        scope.launch {
            msqEventsChannel.consumeEach { messageQueue.subscribe(it) }
        }
    }

    private fun startQosEnabledObserver() {
        scope.launch {
            observeQosSetting().collect {
                isQosEnabled = it
            }
        }
    }

    private fun observeQosSetting() = sharedPrefs.observePrefs { it.isQosEnabled() }

    /**
     * For channels, bouquet QoS data (once fetched) overrides the url's media type; any other
     * asset uses the url's value.
     */
    private fun getMediaTypeForQos(asset: ShortAsset, url: MediaUrl): String? {
        return when (asset) {
            is ShortChannel -> currentBouquetQoSData?.mediaType ?: url.mediaType
            else -> {
                url.mediaType
            }
        }
    }

    /**
     * Reports a video switch made by the player. It is ignored until onTracksChanged has recorded
     * selections and READY was sent, and also when the format id equals the recorded video id, so
     * each distinct switch is sent once.
     */
    fun onVideoTrackChanged(videoTrack: AdaptiveTrackSelection) {
        val newFormat = videoTrack.getSelectedFormat()

        val hasNoTracks = (trackSelections?.isEmpty() ?: true)
        if (hasNoTracks) return
        if (!playerIsReady.value) return
        if (newFormat.id == trackSelections?.get(TrackType.VIDEO)?.id) return

        // Only the video entry is replaced, so the next duplicate check compares against this
        // format.
        trackSelections = trackSelections?.plus(TrackType.VIDEO to newFormat)

        sendAdaptQuery(
            Actor.PLAYER,
            TrackType.VIDEO,
            newFormat.id,
            newFormat.bitrate,
            newFormat.width,
            newFormat.height
        )
    }

    /**
     * currentAsset is set before the fetch starts so fetchBouquetQoSData can tell whether its
     * result still belongs to the current asset.
     */
    private fun onAssetChanged(asset: ShortAsset) {
        currentAsset = asset
        scope.launch {
            fetchBouquetQoSData(asset)
        }
    }

    /**
     * Runs the callbacks at once if READY was already sent; otherwise a job waits for the first
     * true value and hands them to ReadyCallbackCollector.
     */
    private fun runWhenPlayerReady(callbacks: List<(() -> Unit)>) {
        if (playerIsReady.value) {
            callbacks.forEach { callback -> callback() }
        } else {
            readyWaitJobs += scope.launch {
                playerIsReady.filter { it }.take(1).collect(ReadyCallbackCollector(callbacks))
            }
        }
    }

    /**
     * For channels the bouquet type string, once fetched, overrides the asset's own type.
     */
    private fun getAssetType(asset: ShortAsset): String? {
        return when (asset) {
            is ShortChannel -> currentBouquetQoSData?.type?.typeString ?: asset.type.type
            else -> {
                asset.type.type
            }
        }
    }

    private fun getParamsForQos(asset: ShortAsset, url: MediaUrl): String? {
        return when (asset) {
            is ShortChannel -> currentBouquetQoSData?.params ?: url.url
            else -> {
                url.url
            }
        }
    }

    /**
     * Lets a message still be sent with its metric fields blanked when QoS is off, as ping and
     * event messages do.
     */
    private fun <T> nullIfQosDisabled(value: T?): T? {
        return if (!isQosEnabled) null else value
    }

    /**
     * Channels report no DRM system; other assets report the url's DRM system if it has one.
     */
    private fun getDrmSystem(asset: ShortAsset, url: MediaUrl): String? {
        return when (asset) {
            is ShortChannel -> null
            else -> {
                url.drm?.system
            }
        }
    }

    private fun getConnectionType(): String = userDataProvider.getConnectionType(connectivityManager)

    /**
     * Returns without sending if the url or the asset is missing or QoS is off.
     */
    fun sendSourceEvent() {
        val url = currentMediaUrl ?: return
        val asset = currentAsset ?: return
        if (!isQosEnabled) return
        sendQosQuery(
            MessageDataQuery(
                name = DataName.SOURCE,
                params = Params(
                    dt = currentSessionInitTime,
                    ts = getNow(),
                    statsBlob = url.statsBlob,
                    streamType = getAssetType(asset),
                    streamName = asset.title,
                    mediaId = asset.id,
                    streamDisplayName = asset.title,
                    mediaType = getMediaTypeForQos(asset, url),
                    streamDrm = getDrmSystem(asset, url),
                    streamUrl = getParamsForQos(asset, url),
                    connectionType = getConnectionType()
                ),
            )
        )
    }

    /**
     * Also arms initialState, so the next onStall and onBufferingEnd are handled as startup.
     */
    fun onSourceSelected(mediaUrl: MediaUrl, getPosition: () -> Long) {
        this.getPosition = getPosition
        currentMediaUrl = mediaUrl
        initialState = true
    }

    /**
     * The session time and the bouquet fetch are set up even with QoS off; only the INIT message
     * depends on the flag.
     */
    fun onSessionStart(currentTime: Long, asset: ShortAsset) {
        onAssetChanged(asset)
        currentSessionInitTime = currentTime
        if (isQosEnabled) {
            sendQosQuery(
                MessageDataQuery(
                    name = DataName.INIT,
                    params = Params(
                        dt = currentTime,
                        playerName = PlayerConfig.playerName,
                        playerVersion = PlayerConfig.playerVersion,
                        streamOs = userDataProvider.getOS(),
                        streamOsVer = userDataProvider.getOSVersion(),
                        appVersion = userDataProvider.getApplicationVersion(),
                        streamDev = userDataProvider.getDeviceModel(),
                        streamMan = userDataProvider.getDeviceManufacturer(),
                        streamCommunity = communityName,
                        streamBrand = brandName,
                        streamReseller = resellerId
                    )
                )
            )
        }
    }

    /**
     * The flag stays set until onBufferingEnd, which then reports the resumed play with actor USER
     * and sends no stall end.
     */
    fun onSeekStart() {
        seekInProgress = true
        if (isQosEnabled) {
            sendEvent(DataName.EVENT_SEEK)
        }
    }

    /**
     * Cancels the ping timer and the queued ready callbacks, and clears session, startup and track
     * state so nothing from the ended session is sent into the next one.
     */
    private fun reset() {
        timerSubscription?.cancel()
        timerSubscription = null
        readyWaitJobs.forEach { it.cancel() }
        readyWaitJobs.clear()
        playerIsReady.value = false
        averagePlaybackBitrate = null
        trackSelections = null
        currentPlaybackState = PlaybackState.IDLE
        initialState = false
        currentMediaUrl = null
        currentAsset = null
        currentBouquetQoSData = null
        currentSessionInitTime = 0L
        bufferingStartTime = null
        preparingMediaSourceTime = null
        initialBufferingTime = null
        mediaUrlRequestTime = null
    }

    /**
     * Calls after the first return early because the state is already IDLE. The state is switched
     * before the final ping, so that ping reports IDLE; reset runs last because the END event and
     * the ping still need the url and asset.
     */
    fun onEnd(currentTime: Long, actor: Actor) {
        if (currentPlaybackState == PlaybackState.IDLE) return

        currentPlaybackState = PlaybackState.IDLE
        sendEvent(DataName.EVENT_END, currentTime, actor)
        sendPing()

        reset()
    }

    /**
     * Sent even with QoS off, but then only identity, position, type and state fields are filled.
     */
    private fun sendPing() {
        val url = currentMediaUrl ?: return
        val asset = currentAsset ?: return

        sendQosQuery(
            MessageDataQuery(
                name = DataName.PING,
                params = Params(
                    dt = currentSessionInitTime,
                    mediaId = asset.id,
                    stallCount = nullIfQosDisabled(totalStallsCount),
                    runningTime = TimeUnit.MILLISECONDS.toSeconds(getPosition()).toInt(),
                    mediaType = getMediaTypeForQos(asset, url),
                    streamType = getAssetType(asset),
                    statsBlob = url.statsBlob,
                    dropCount = nullIfQosDisabled(droppedFrames),
                    ts = nullIfQosDisabled(getNow()),
                    state = currentPlaybackState.type.type,
                    bitrateAvg = nullIfQosDisabled(averagePlaybackBitrate),
                    rateDownloadAvg = nullIfQosDisabled(averageSegmentDownloadRate),
                    bufTotalTime = nullIfQosDisabled(totalStalledTime)
                )
            )
        )
        // Makes the counters per ping interval: each ping reports what built up since the previous
        // one.
        resetStallCounters()
    }

    private fun resetStallCounters() {
        totalStalledTime = 0L
        totalStallsCount = 0
        droppedFrames = 0
        averageSegmentDownloadRate = null
    }

    /**
     * Works out its own rate from bytes and elapsed time. Example: 125,000 bytes in 500 ms give
     * 1,000,000 bits / 0.5 s = 2,000,000 bits/s; with a previous average of 1,000,000 the new
     * average is 1,500,000.
     */
    override fun onBandwidthSample(elapsedMs: Int, bytes: Long, bitsPerSecond: Long) {
        val bitsPerSecondEstimate = ((bytes * BITS_TO_BYTES_MULTIPLIER) / (elapsedMs / MILLIS_IN_SECOND)).toInt()

        averageSegmentDownloadRate = averageSegmentDownloadRate?.let { (it + bitsPerSecondEstimate) / 2 }
            ?: bitsPerSecondEstimate
    }

    override fun onDownstreamFormatChanged(eventTime: AnalyticsListener.EventTime, mediaLoadData: MediaLoadData) {
        // A load without a track format counts as bitrate 0 and pulls the average down.
        val bitrate = mediaLoadData.trackFormat?.bitrate ?: 0

        averagePlaybackBitrate = averagePlaybackBitrate?.let { (it + bitrate) / 2 }
            ?: bitrate
    }

    override fun onDroppedVideoFrames(eventTime: AnalyticsListener.EventTime, count: Int, elapsedMs: Long) {
        // Cleared after each ping.
        droppedFrames += count
    }

    /**
     * ExoPlayer 2.19 reports track changes only through onEvents; the groups and selections are
     * read from the player.
     */
    override fun onEvents(player: com.google.android.exoplayer2.Player, events: AnalyticsListener.Events) {
        if (!events.contains(AnalyticsListener.EVENT_TRACKS_CHANGED)) return
        // Only ExoPlayer exposes the current groups and selections used here; other Player types
        // are ignored.
        val exoPlayer = player as? com.google.android.exoplayer2.ExoPlayer ?: return
        onTracksChanged(events.getEventTime(AnalyticsListener.EVENT_TRACKS_CHANGED), exoPlayer.currentTrackGroups, exoPlayer.currentTrackSelections)
    }

    /**
     * trackChangeInProgress is set here and only cleared by onBufferingEnd, so stalls caused by
     * the switch are not reported.
     */
    fun onTracksChanged(eventTime: AnalyticsListener.EventTime, groups: TrackGroupArray, trackSelections: TrackSelectionArray) {
        var trackType: TrackType
        var bitrate: Int? = null
        var height: Int? = null
        var videoId: String? = null
        var audioBitrate: Int? = null
        var audioLang: String? = null
        var subs: String? = null
        var width: Int? = null

        val selections = trackSelections.getAll()
        // Computed before this.trackSelections is replaced, because it compares against the
        // previous selections.
        trackType = determineTrackType(selections)

        trackChangeInProgress = true
        // Adaptive selections are taken as video: with several, the last one sets bitrate and id,
        // and the size is only taken when the change was classed as video. Fixed selections whose
        // mime type contains audio are audio; any other fixed selection is taken as subtitles.
        selections.forEach { selection ->
            when (selection) {
                is AdaptiveTrackSelection -> {
                    val format = selection.selectedFormat
                    bitrate = format.bitrate
                    if (trackType == TrackType.VIDEO) {
                        height = format.height
                        width = format.width
                    }
                    videoId = format.id
                }
                is FixedTrackSelection -> {
                    val language = selection.selectedFormat.language
                    if (selection.selectedFormat.sampleMimeType?.contains(TrackType.AUDIO.type) == true) {
                        audioBitrate = selection.selectedFormat.bitrate
                        audioLang = language
                    } else {
                        subs = language
                    }
                }
            }
        }


        // The first change of a session and every video change are credited to the player; later
        // audio or subtitle changes to the user.
        val actor = if (this.trackSelections != null && trackType != TrackType.VIDEO) Actor.USER else Actor.PLAYER
        val lang = when (trackType) {
            TrackType.AUDIO -> audioLang
            TrackType.TEXT -> subs
            TrackType.VIDEO -> null
        }

        // Subtitles carry no bitrate; video uses the adaptive bitrate.
        val bRate = when (trackType) {
            TrackType.AUDIO -> audioBitrate
            TrackType.TEXT -> null
            TrackType.VIDEO -> bitrate
        }

        val callbacks = mutableListOf<() -> Unit>()
        callbacks.add({ sendAdaptQuery(actor, trackType, videoId, bRate, width, height, lang) })

        // On the first change of a session a second ADAPT also reports the initial audio track.
        if (this.trackSelections == null) {
            callbacks.add({ sendAdaptQuery(actor = actor, type = TrackType.AUDIO, bitrate = audioBitrate, language = audioLang, id = videoId) })
        }

        // Before READY these are queued; after it they run at once.
        runWhenPlayerReady(callbacks)

        // One format per track type; if two selections map to the same type, the later one is
        // kept.
        this.trackSelections = selections
            .mapNotNull { it as? ExoTrackSelection }
            .mapNotNull { it.selectedFormat }
            .map { (it.trackTypeOf() to it) }
            .toMap()
    }

    /**
     * Compares the new selections with the recorded ones in a fixed order: no recorded video means
     * a first change (VIDEO), then an audio id change, then a subtitle change (mime type plus
     * language), else VIDEO. Example: same video and audio but subtitles switched to another
     * language gives TEXT.
     */
    private fun determineTrackType(selections: Array<out TrackSelection?>): TrackType {
        val oldVideoId = trackSelections?.get(TrackType.VIDEO)?.id
        val videoId = (selections.firstOrNull { it is AdaptiveTrackSelection } as? AdaptiveTrackSelection)?.selectedFormat?.id
        val oldAudioId = trackSelections?.get(TrackType.AUDIO)?.id
        val audioId = (selections.firstOrNull { it.isAudioSelection() } as? ExoTrackSelection)?.selectedFormat?.id
        val oldSubsId = trackSelections?.get(TrackType.TEXT)?.let { it.sampleMimeType + it.language }
        val subsId = (selections.firstOrNull { it.isTextSelection() } as? ExoTrackSelection)?.selectedFormat?.let { it.sampleMimeType + it.language }

        return when {
            oldVideoId == null -> TrackType.VIDEO
            oldAudioId != audioId -> TrackType.AUDIO
            oldSubsId != subsId -> TrackType.TEXT
            oldVideoId != videoId -> TrackType.VIDEO
            else -> TrackType.VIDEO
        }
    }

    /**
     * Matches when the sample mime type contains audio, such as audio/mp4a-latm.
     */
    private fun TrackSelection?.isAudioSelection(): Boolean = (this as? ExoTrackSelection)?.selectedFormat?.sampleMimeType?.contains(TrackType.AUDIO.type) == true

    /**
     * Only SubRip and WebVTT count as subtitle selections here.
     */
    private fun TrackSelection?.isTextSelection(): Boolean {
        return ((this as? ExoTrackSelection)?.selectedFormat?.sampleMimeType == MimeTypes.APPLICATION_SUBRIP
            || (this as? ExoTrackSelection)?.selectedFormat?.sampleMimeType == MimeTypes.TEXT_VTT)
    }

    /**
     * Anything neither audio nor video, including a null mime type, is classed as TEXT.
     */
    private fun Format.trackTypeOf(): TrackType {
        return when {
            sampleMimeType?.contains(TrackType.AUDIO.type) == true -> TrackType.AUDIO
            sampleMimeType?.contains(TrackType.VIDEO.type) == true -> TrackType.VIDEO
            else -> TrackType.TEXT
        }
    }

    /**
     * Non-channel assets get null. The identity check drops a result that arrives after
     * onAssetChanged has moved to another asset.
     */
    private suspend fun fetchBouquetQoSData(asset: ShortAsset) {
        val data = when (asset) {
            is ShortChannel -> msqBouquetController.getQoSData(asset.id)
            else -> {
                null
            }
        }
        if (currentAsset === asset) currentBouquetQoSData = data
    }

    /**
     * Stalls during a seek or track change are expected and are not sent.
     */
    private fun maybeSendStall(buffering: Boolean) {
        if (seekInProgress || trackChangeInProgress) return

        sendStall(buffering)
    }

    /**
     * Needs QoS on and an asset; the url's stats blob is optional.
     */
    private fun sendStall(buffering: Boolean) {
        if (!isQosEnabled) return
        val id = currentAsset?.id ?: return

        sendQosQuery(
            MessageDataQuery(
                name = DataName.STALL,
                params = Params(
                    dt = currentSessionInitTime,
                    ts = getNow(),
                    statsBlob = currentMediaUrl?.statsBlob,
                    buffering = buffering,
                    mediaId = id
                ),
            )
        )
    }

    // Values above one day are treated as a start timestamp and turned into the elapsed time since then
    private fun normalizeElapsed(value: Long): Long {
        if (value > 86_400_000L) {
            return getNow() - value
        }
        return value
    }

    /**
     * Sent as EVENT, not QOS, and sent even with QoS off, with timestamp, actor and buffering time
     * nulled. Needs both url and asset. Example: playTimeMillis 90,500 becomes runningTime 90.
     */
    private fun sendEvent(dataName: DataName, playTimeMillis: Long? = null, actor: Actor? = null, bufferingTime: Long? = null) {
        val time = playTimeMillis?.let { TimeUnit.MILLISECONDS.toSeconds(it).toInt() }
        val url = currentMediaUrl ?: return
        val asset = currentAsset ?: return

        val query = MessageDataQuery(
            name = dataName,
            params = Params(
                runningTime = time,
                dt = currentSessionInitTime,
                ts = nullIfQosDisabled(getNowInTvApi()),
                statsBlob = url.statsBlob,
                actor = nullIfQosDisabled(actor),
                streamType = getAssetType(asset),
                mediaId = asset.id,
                mediaType = getMediaTypeForQos(asset, url),
                bufTotalTime = nullIfQosDisabled(bufferingTime)
            )
        )

        val message = WebSocketMessageQuery(
            type = MessageType.EVENT,
            data = query
        )
        sendMessage(message)
    }

    /**
     * Each pause is followed by a ping, so the counters up to the pause are reported and reset.
     */
    private fun sendPauseEvent(elapsedMillis: Long, actor: Actor) {
        sendEvent(
            dataName = DataName.EVENT_PAUSE,
            playTimeMillis = elapsedMillis,
            actor = actor
        )
        sendPing()
    }

    private fun onPlay(playTimeMillis: Long, actor: Actor, bufferingTime: Long? = null) {
        currentPlaybackState = PlaybackState.PLAYING
        sendEvent(DataName.EVENT_PLAY, playTimeMillis, actor, bufferingTime)
    }

    /**
     * Sends a PLAYER pause plus ping, then a STALL with buffering=false unless a seek or track
     * change is running; onBufferingEnd sends the matching STALL with buffering=true.
     */
    private fun onPausedByPlayer(elapsedMillis: Long) {
        currentPlaybackState = PlaybackState.PAUSED_BY_PLAYER
        sendPauseEvent(elapsedMillis, Actor.PLAYER)

        maybeSendStall(false)
    }

    /**
     * Each startup time is sent as a duration: a field still holding a start timestamp is
     * converted by normalizeElapsed, and a missing one becomes 0. Setting playerIsReady last
     * releases the queued ADAPT reports, so they follow READY.
     */
    private fun sendReady() {
        if (!isQosEnabled) return
        val id = currentAsset?.id ?: return

        val now = getNow()
        sendQosQuery(
            MessageDataQuery(
                name = DataName.READY,
                params = Params(
                    dt = currentSessionInitTime,
                    ts = now,
                    statsBlob = currentMediaUrl?.statsBlob,
                    getMediaRTT = mediaUrlRequestTime?.let { normalizeElapsed(it) } ?: 0L,
                    mdpRTT = preparingMediaSourceTime?.let { normalizeElapsed(it) } ?: 0L,
                    bufRTT = initialBufferingTime?.let { normalizeElapsed(it) } ?: 0L,
                    mediaId = id
                )
            )
        )

        playerIsReady.value = true
    }

    private fun markInitialBufferingStart() {
        initialBufferingTime = getNow()
    }

    /**
     * Turns the start timestamp from onMediaUrlRequested into the time until the first startup
     * stall; stays null if no media url was requested.
     */
    private fun updatePreparingTime() {
        preparingMediaSourceTime = preparingMediaSourceTime?.adjustElapsed(getNow())
    }

    /**
     * Example: buffering marked at 5,000 and ended at 5,800 gives 800 ms, and then READY is sent.
     */
    private fun updateInitialBufferingTime() {
        initialBufferingTime = initialBufferingTime?.adjustElapsed(getNow())
        sendReady()
    }

    /**
     * Clamped at 0 so a backwards clock step cannot give a negative duration.
     */
    private fun Long.adjustElapsed(pointInTime: Long): Long {
        return (pointInTime - this).coerceAtLeast(0)
    }

    private fun startPingTimer() {
        // Runs on the main dispatcher; conflate drops ticks that arrive while a ping is still
        // being built. Cancelled by reset.
        timerSubscription = scope.launch(Dispatchers.Main) {
            periodicLongFlow(qosPingInterval.toLong(), TimeUnit.SECONDS).conflate()
                .collect { sendPing() }
        }
    }

    /**
     * The download time is stored as given, and the current time starts the media-source
     * preparation phase.
     */
    fun onMediaUrlRequested(mediaUrlDownloadTime: Long?) {
        mediaUrlRequestTime = mediaUrlDownloadTime
        preparingMediaSourceTime = getNow()
    }

    /**
     * While in this state, later stalls are ignored by onStall.
     */
    fun onPausedByUser(elapsedMillis: Long) {
        currentPlaybackState = PlaybackState.PAUSED_BY_USER
        sendPauseEvent(elapsedMillis, Actor.USER)
    }

    /**
     * During startup a stall ends the preparation phase and starts the initial-buffering clock.
     * Later stalls while paused by the user are ignored; any other stall reports a player pause
     * and starts the buffering clock.
     */
    fun onStall(elapsedMillis: Long) {
        when {
            initialState -> {
                updatePreparingTime()
                markInitialBufferingStart()
            }
            // initialState is always false here, so only the paused-by-user case reaches this arm.
            initialState || currentPlaybackState == PlaybackState.PAUSED_BY_USER -> Unit
            else -> {
                onPausedByPlayer(elapsedMillis)
                bufferingStartTime = getNow()
                if (!seekInProgress && !trackChangeInProgress) {
                    // Seek and track-change stalls still pause and time buffering but are not
                    // counted.
                    totalStallsCount++
                }
            }
        }
    }

    fun onPlayByUser(elapsedMillis: Long) {
        onPlay(elapsedMillis, Actor.USER)
    }

    /**
     * Example: buffering started at 10,000 and ends at 12,500, so 2,500 ms are added to
     * totalStalledTime and sent with PLAY. After startup there is no bufferingStartTime, so 0 is
     * used.
     */
    fun onBufferingEnd(elapsedMillis: Long, pausedByUser: Boolean) {
        val bufferingTime = bufferingStartTime?.let { getNow() - it } ?: 0L

        totalStalledTime += bufferingTime

        var actor = Actor.PLAYER

        // Startup ends with READY, the ping timer and a USER play; after a seek the play is by
        // USER; otherwise the stall end is sent and the play is by PLAYER.
        when {
            initialState -> {
                updateInitialBufferingTime()
                startPingTimer()
                actor = Actor.USER
            }
            seekInProgress -> {
                actor = Actor.USER
            }
            else -> maybeSendStall(true)
        }

        // Cleared before onPlay so later stalls are no longer handled as startup, seek or track
        // change.
        seekInProgress = false
        trackChangeInProgress = false
        initialState = false

        onPlay(elapsedMillis, actor, bufferingTime)

        bufferingStartTime = null

        // If the user paused during buffering, the PLAY is followed at once by a user PAUSE.
        if (pausedByUser) {
            onPausedByUser(elapsedMillis = elapsedMillis)
        }
    }

    fun isPlaying() = currentPlaybackState == PlaybackState.PLAYING

    private fun sendMessage(message: WebSocketMessageQuery) {
        // Launched so callers never wait on a full channel.
        scope.launch {
            msqEventsChannel.send(message)
        }
    }

    /**
     * The language, when given, is sent in the ua field.
     */
    private fun sendAdaptQuery(
        actor: Actor,
        type: TrackType,
        id: String?,
        bitrate: Int?,
        width: Int? = null,
        height: Int? = null,
        language: String? = null
    ) {
        if (!isQosEnabled) return
        val assetId = currentAsset?.id ?: return

        val now = getNow()
        val query = MessageDataQuery(
            name = DataName.ADAPT,
            params = Params(
                dt = currentSessionInitTime,
                ts = now,
                statsBlob = currentMediaUrl?.statsBlob,
                actor = actor,
                streamQuality = type.type,
                streamWidth = width,
                streamHeight = height,
                ua = language,
                streamBitrate = bitrate,
                mediaId = assetId,
                streamId = id
            ),
        )

        sendQosQuery(query)
    }

    /**
     * QOS messages carry the metric reports; sendEvent builds EVENT messages instead.
     */
    private fun sendQosQuery(query: MessageDataQuery) {
        sendMessage(WebSocketMessageQuery(data = query, type = MessageType.QOS))
    }

    companion object {
        private const val BITS_TO_BYTES_MULTIPLIER = 8
        private const val EVENTS_CAPACITY = 50
        /**
         * A Float, so the division in onBandwidthSample keeps fractions of a second.
         */
        private const val MILLIS_IN_SECOND = 1000f
        private const val DEFAULT_PING_TIMER_IN_SEC = 30
    }
}
