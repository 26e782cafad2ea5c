/*
 * Drives playback on a Google Cast receiver and reads the receiver's state back. loadCastAsset
 * records the asset, grabs the current session and registers the custom-namespace callback. It
 * then hands off to requestMirrorTokenAndLoad, which fetches a mirror token and loads a MediaInfo
 * whose customData is built by MirrorDataFactory. Receiver state comes from the media status
 * customData on each access (restrictions, tracks, live range, stream type, asset id). Custom
 * receiver messages are routed into the track and stop-marker flows. remoteMediaClient and
 * castSession are cached lazily by isSessionMissing, so progress, seeking, pausing and duration do
 * nothing or fall back to last values until that cache is filled.
 */
package cast

import android.net.Uri
import android.util.Log
import app.cast.ui.DelegatingStopMarkerFlow
import app.cast.ui.StreamTypeResolver
import app.cast2.CastViewRepository
import app.cast2.mutableStatusUpdated
import app.cast2.onSessionFailed
import app.device.TvApiService
import app.json.getStringOrNull
import app.prefs.UserPrefs
import app.asset.toTrackSelectionEvent
import app.util.parseJSONObject
import app.norvator.tv.norvator.ds.models.stream.PlayerTypes
import app.norvator.tv.norvator.model.cast.MirrorTokenRequest
import app.norvator.tv.norvator.model.cast.MirrorType
import app.norvator.tv.norvator.model.tvapi.AssetImage
import app.norvator.tv.norvator.model.tvapi.AssetImageType
import app.norvator.tv.norvator.model.tvapi.CastAsset
import app.norvator.tv.norvator.model.tvapi.ShortMediaTrack
import app.norvator.tv.norvator.model.tvapi.StreamType
import app.norvator.tv.norvator.model.tvapi.getData
import app.norvator.tv.norvator.model.tvapi.getImageAndPickQuality
import app.norvator.tv.norvator.model.tvapi.response.GenericErrorResponse
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import chromecast.CastController
import cast2.MirrorDataFactory
import com.google.android.gms.cast.CastStatusCodes
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadOptions
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.images.WebImage
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.json.JSONObject
import parsers.FastForwardRestrictionsParser
import parsers.LiveSeekableRange
import parsers.LiveSeekableRangeParser
import parsers.MediaTrackParser
import parsers.StopMarkersParser
import parsers.TrickplayRestrictions

/**
 * castContext is nullable, so every Cast call is a safe-call chain that degrades to null, an empty
 * string or a cached value. The init block subscribes to session failures at construction time.
 */
class ChromecastCastView(
    mirrorHandler: CastController,
    tvApiTransaction: TvApiService,
    castDevicesRepository: CastViewRepository,
    private val castContext: CastContext?,
    private val featureLevel: Int,
    private val gson: Gson,
    scope: CoroutineScope,
    private val sharedPrefs: UserPrefs,
    private val castStopMarkerEvent: DelegatingStopMarkerFlow,
) : AbstractCastPlayer(scope, mirrorHandler, tvApiTransaction, castDevicesRepository) {

    /**
     * Captured once at construction; it stays null for the whole lifetime when castContext is
     * null.
     */
    private var sessionManager: SessionManager? = castContext?.sessionManager
    /**
     * Filled only by isSessionMissing and cleared by resetPlaybackState. Members that use this
     * cached client rather than the live session chain see nothing until a load has refreshed it.
     */
    private var remoteMediaClient: RemoteMediaClient? = null
    private var castSession: CastSession? = null
    /**
     * Set by loadCastAsset and loadAsset and cleared by stopCast. getCastAsset returns it only
     * while its id matches what the receiver reports.
     */
    private var currentAsset: CastAsset? = null
    private var currentStreamType: StreamType? = null
    private val playingFlow = castDevicesRepository.mutableStatusUpdated

    init {
        setupListeners()
    }

    /**
     * The content id comes from resolveAssetId, and the backend-specific details (token, stop
     * marker, device name, language, restart flag, track languages) travel in customData. The
     * stream type is always BUFFERED, even for live TV.
     */
    private fun createMediaInfo(mirrorToken: String, asset: CastAsset, marker: ShortStopMarker?, isRestart: Boolean, audioLanguage: String?, subtitleLanguage: String?): MediaInfo {
        val mediaInfo = MirrorDataFactory.buildCastRequest(asset, mirrorToken, marker, getCastDeviceName(), sharedPrefs.languageCode, isRestart, audioLanguage, subtitleLanguage)
        val assetId = MirrorDataFactory.resolveAssetId(asset)
        return MediaInfo.Builder(assetId)
            .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
            .setMetadata(createMediaMetadata(asset))
            .setCustomData(mediaInfo)
            .build()
    }

    /**
     * Live TV with a channel uses the channel logo; everything else uses the portrait image. When
     * no image is found the metadata carries only the title.
     */
    private fun createMediaMetadata(asset: CastAsset): MediaMetadata {
        val mediaMetadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
        var image: AssetImage? = null
        if (asset.streamType == StreamType.LIVE_TV && asset.channel != null) {
            image = asset.channel?.images?.getImageAndPickQuality(AssetImageType.CHANNEL_LOGO)
        } else {
            image = asset.asset.images.getImageAndPickQuality(AssetImageType.PORTRAIT)
        }
        mediaMetadata.putString(MediaMetadata.KEY_TITLE, asset.asset.title)
        image?.let { mediaMetadata.addImage(WebImage(Uri.parse(it.url))) }
        return mediaMetadata
    }

    /**
     * Reads the live session chain instead of the cached client and falls back to lastProgress
     * when any link is null.
     */
    private fun getStreamPosition(): Long {
        return castContext?.sessionManager?.currentCastSession?.remoteMediaClient?.approximateStreamPosition
            ?: lastProgress
    }

    /**
     * These device getters return an empty string when there is no current session, so the token
     * request still goes out with blank fields.
     */
    private fun getDeviceId(): String {
        return sessionManager?.currentCastSession?.castDevice?.deviceId ?: ""
    }

    private fun getDeviceFriendlyName(): String {
        return sessionManager?.currentCastSession?.castDevice?.friendlyName ?: ""
    }

    private fun getDeviceModelName(): String {
        return sessionManager?.currentCastSession?.castDevice?.modelName ?: ""
    }

    /**
     * Any parse exception yields null, so a malformed error payload is treated the same as no
     * error.
     */
    private fun parseErrorResponse(errorMessageJson: JSONObject): GenericErrorResponse? {
        return try {
            gson.fromJson(errorMessageJson.toString(), GenericErrorResponse::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Accepts two shapes. A top-level object containing "Message" is parsed whole. An object under
     * "error" is parsed as the inner object, e.g. {"error":{…}}. Missing customData or neither key
     * gives null, and then onError is not called.
     */
    private fun parseMediaChannelError(result: RemoteMediaClient.MediaChannelResult): GenericErrorResponse? {
        val errorMessageJson = result.customData ?: return null
        return when {
            errorMessageJson.has(MESSAGE_KEY) -> parseErrorResponse(errorMessageJson)
            errorMessageJson.has(ERROR_KEY) -> parseErrorResponse(errorMessageJson.getJSONObject(ERROR_KEY))
            else -> null
        }
    }

    /**
     * Runs on the Main dispatcher because RemoteMediaClient must be used from the main thread. If
     * the response carries no token, nothing is loaded and neither onError nor doAfterSuccess
     * runs.
     */
    private fun requestMirrorTokenAndLoad(currentAsset: CastAsset, marker: ShortStopMarker?, onError: (CastAsset, GenericErrorResponse) -> Unit, isRestart: Boolean, audioLanguage: String?, subtitleLanguage: String?, doAfterSuccess: () -> Unit) {
        scope.launch(Dispatchers.Main) {
            val response = tvApiTransaction.requestMirrorToken(createMirrorTokenRequest())
            val mirrorToken = response.getData()
            if (mirrorToken != null) {
                loadMediaWithCallbacks(
                    createMediaInfo(mirrorToken, currentAsset, marker, isRestart, audioLanguage, subtitleLanguage),
                    currentAsset,
                    onError,
                    doAfterSuccess
                )
            }
        }
    }

    private fun createMirrorTokenRequest(): MirrorTokenRequest {
        return MirrorTokenRequest(
            MirrorType.GOOGLE_CAST.mirrorType,
            getDeviceFriendlyName(),
            getDeviceId(),
            getDeviceModelName(),
            featureLevel
        )
    }

    /**
     * Expects a JSON object with string "type" and "data" fields. For example,
     * {"type":"marker","data":…} goes to handleStopMarker. A missing field returns quietly,
     * unknown types are ignored, and parse failures are logged and swallowed.
     */
    private fun handleCustomMessage(message: String) {
        try {
            val customMessage = parseJSONObject(message)
            val type = customMessage.getStringOrNull(CUSTOM_MESSAGE_TYPE) ?: return
            val data = customMessage.getStringOrNull(CUSTOM_MESSAGE_DATA) ?: return
            when (type) {
                TRACKS_TYPE -> handleMediaTracks(data)
                MARKER_TYPE -> handleStopMarker(data)
            }
        } catch (e: Exception) {
            Log.e("$TAG", "Incorrect format of custom Message.")
            e.printStackTrace()
        }
    }

    /**
     * The namespace callback is removed before the session ends. Passing true to endCurrentSession
     * also stops the receiver application.
     */
    private fun endCastSession() {
        if (sessionManager?.currentCastSession != null) {
            sessionManager?.currentCastSession?.removeMessageReceivedCallbacks(
                NORVATOR_MESSAGE_NAMESPACE
            )
            sessionManager?.endCurrentSession(true)
        }
    }

    /**
     * A stop marker is emitted only when both the receiver-reported asset id and the parsed marker
     * are non-null. The emit is launched so this callback never suspends.
     */
    private fun handleStopMarker(data: String) {
        val marker = StopMarkersParser.parse(data)
        val assetId = getAssetId()
        if (assetId != null && marker != null) scope.launch {
            castStopMarkerEvent.emit(assetId to marker)
        }
        Log.d("$TAG", "message from receiver app: $data passed stopMarker: $marker")
    }

    /**
     * Whatever the parser returns is emitted as is; the emit is launched because the message
     * callback cannot suspend.
     */
    private fun handleMediaTracks(data: String) {
        val mediaTracks = MediaTrackParser.parse(data)
        scope.launch { mutableMediaTrackData.emit(mediaTracks) }
        Log.d("$TAG", "message from receiver app: $data passed mediatracks: $mediaTracks")
    }

    /**
     * isSessionMissing refreshes the cached session first. If no session is available, the load is
     * abandoned and none of the callbacks run. The -1 position means no explicit start position.
     */
    private fun loadMediaWithCallbacks(mediaInfo: MediaInfo, currentAsset: CastAsset, onError: (CastAsset, GenericErrorResponse) -> Unit, doAfterSuccess: () -> Unit) {
        if (isSessionMissing()) {
            endCastSession()
            return
        }
        Log.d("$TAG", "remoteMediaClient start loading")
        val request = createLoadOptions(true, -1, mediaInfo)
        // The callback runs for every load result. It republishes restrictions and tracks, runs
        // doAfterSuccess only when the status is successful, then looks for an error, so onError
        // is called only when the result's customData carries one.
        remoteMediaClient?.load(mediaInfo, request.build())?.setResultCallback {
            disconnectCast()
            if (it.status.isSuccess) doAfterSuccess()
            parseMediaChannelError(it)?.let { onError(currentAsset, it) }
        }
    }

    /**
     * A position of -1 skips setPlayPosition so the receiver picks the start. When the MediaInfo
     * carries tracks, only the first one is activated.
     */
    private fun createLoadOptions(autoplay: Boolean, position: Long, mediaInfo: MediaInfo): MediaLoadOptions.Builder {
        val request = MediaLoadOptions.Builder()
        request.setAutoplay(autoplay)
        if (position != -1L) request.setPlayPosition(position)
        val mediaTracks: MutableList<MediaTrack>? = mediaInfo.mediaTracks
        if (!mediaTracks.isNullOrEmpty()) {
            request.setActiveTrackIds(longArrayOf(mediaTracks[0].id))
        }
        return request
    }

    /**
     * The ids are wrapped as a track-selection event, serialized with Gson and sent on the custom
     * namespace; the result is only logged.
     */
    private fun sendActiveTrackIds(trackIds: LongArray) {
        castContext?.sessionManager?.currentCastSession?.sendMessage(NORVATOR_MESSAGE_NAMESPACE, gson.toJson(trackIds.toTrackSelectionEvent()))?.setResultCallback {
            Log.d("$TAG", "send Custom message to receiver app isSuccess=${it.status.isSuccess}")
        }
    }

    /**
     * After a session failure, resetPlaybackState drops the cached client, so the next
     * isSessionMissing re-reads the session.
     */
    private fun setupListeners() {
        Log.d("$TAG", "setupListeners in tvApiChromecastcontroller")

        castDevicesRepository.onSessionFailed.observeForever { statusCode ->
            Log.d("$TAG", "Session failed: ${CastStatusCodes.getStatusCodeString(statusCode)}")
            resetPlaybackState()
        }
    }

    /**
     * Removing before setting means repeated loads replace the callback instead of stacking
     * handlers on the same namespace.
     */
    private fun registerMessageCallback() {
        sessionManager?.currentCastSession?.removeMessageReceivedCallbacks("urn:x-cast:tv.norvator.cast.app")
        sessionManager?.currentCastSession?.setMessageReceivedCallbacks("urn:x-cast:tv.norvator.cast.app") { _, _, message ->
            Log.e("test", "message: $message")
            handleCustomMessage(message)
        }
    }

    override val playerType: PlayerTypes
        get() = PlayerTypes.CHROMECAST

    /**
     * Read fresh from the media status each time. It is null when there is no session, no status,
     * no customData, or no range key.
     */
    override val liveSeekableRange: LiveSeekableRange?
        get() {
            return castContext?.sessionManager?.currentCastSession?.remoteMediaClient?.mediaStatus?.customData?.let {
                if (it.has(LIVE_SEEKABLE_RANGE)) {
                    val rangeString = it.getString(LIVE_SEEKABLE_RANGE)
                    LiveSeekableRangeParser.parse(rangeString)
                } else null
            }
        }

    /**
     * Same lookup as liveSeekableRange, but for the receiver's current track list.
     */
    val currentTracks: List<ShortMediaTrack>?
        get() {
            return castContext?.sessionManager?.currentCastSession?.remoteMediaClient?.mediaStatus?.customData?.let {
                if (it.has(MEDIA_TRACKS_KEY)) {
                    val tracksString = it.getString(MEDIA_TRACKS_KEY)
                    MediaTrackParser.parse(tracksString)
                } else null
            }
        }

    /**
     * Fast-forward restrictions are read the same way; disconnectCast republishes this value.
     */
    val restrictions: TrickplayRestrictions?
        get() {
            return castContext?.sessionManager?.currentCastSession?.remoteMediaClient?.mediaStatus?.customData?.let {
                if (it.has(FF_RESTRICTIONS_KEY)) {
                    val restrictionString = it.getString(FF_RESTRICTIONS_KEY)
                    FastForwardRestrictionsParser.parse(restrictionString)
                } else null
            }
        }

    /**
     * Returns the receiver's "playlist" string from status customData, or null when absent.
     */
    override val streamUrl: String?
        get() {
            return castContext?.sessionManager?.currentCastSession?.remoteMediaClient?.mediaStatus?.customData?.let {
                if (it.has("playlist")) {
                    it.getString("playlist")
                } else null
            }
        }

    /**
     * Queries the position only when a cached client exists, otherwise it returns the previous
     * value. Either way, lastProgress is updated as a side effect of reading.
     */
    override val progress: Long
        get() {
            lastProgress = remoteMediaClient?.let {
                getStreamPosition()
            } ?: lastProgress

            return lastProgress
        }

    /**
     * Refreshes only when one of the cached references is null. If both are set, a changed session
     * is not picked up until resetPlaybackState clears the client.
     */
    fun isSessionMissing(): Boolean {
        if (remoteMediaClient == null || castSession == null) {
            castSession = castContext?.sessionManager?.currentCastSession
            remoteMediaClient = castSession?.remoteMediaClient
        }
        return castSession == null || remoteMediaClient == null
    }

    /**
     * Only the client is cleared; because isSessionMissing refreshes whenever either reference is
     * null, the session is re-read too. Emitting null tells observers nothing is playing.
     */
    fun resetPlaybackState() {
        remoteMediaClient = null
        scope.launch { mutablePlayerAssetData.emit(null) }
    }

    /**
     * True only when the receiver reports the RESTART stream type; getDuration uses this to pick
     * elapsed time.
     */
    override fun isPlaybackAllowed(): Boolean {
        val streamType = getStreamType()
        return streamType != null && streamType == StreamType.RESTART
    }

    /**
     * Pushes the receiver's current restrictions and tracks into their flows and leaves the
     * session untouched. The tracks are copied into an ArrayList to match the flow's element type.
     */
    override fun disconnectCast() {
        restrictions?.let {
            scope.launch { mutableFfRestrictions.emit(it) }
        }
        currentTracks?.let {
            scope.launch {
                mutableMediaTrackData.emit(ArrayList(it))
            }
        }
    }

    override fun setPlaybackPosition(position: Long) {
        // Clamp to the receiver's live seekable range, which is given in seconds
        val position = liveSeekableRange?.let {
            val start = it.start * 1000.0
            val end = it.end * 1000.0

            // For a range of 100–200 s the bounds are 100000–200000 ms, so 250000 becomes 200000
            // and 50000 becomes 100000. Without a range the position is passed through.
            when {
                position < start -> start.toLong()
                position > end -> end.toLong()
                else -> position
            }

        } ?: position
        remoteMediaClient?.seek(MediaSeekOptions.Builder().setPosition(position).build())
    }

    /**
     * Runs the callback immediately, since there is no controller resume to wait for.
     */
    override fun setPlaybackCallback(doAfterOnResumeController: () -> Unit) {
        doAfterOnResumeController()
    }

    /**
     * The message callback is registered before the token request, so receiver messages sent
     * during loading are caught.
     */
    override fun loadCastAsset(currentAsset: CastAsset, marker: ShortStopMarker?, onError: (CastAsset, GenericErrorResponse) -> Unit, isRestart: Boolean, audioLanguage: String?, subtitleLanguage: String?, doAfterSuccess: () -> Unit) {
        Log.d("$TAG", "playUrl")
        currentStreamType = currentAsset.streamType
        setCurrentlyPlayingAsset(currentAsset)
        this.currentAsset = currentAsset
        castSession = castContext?.sessionManager?.currentCastSession
        registerMessageCallback()
        requestMirrorTokenAndLoad(currentAsset, marker, onError, isRestart, audioLanguage, subtitleLanguage, doAfterSuccess)
    }

    /**
     * No client gives -1 and live TV gives 0. RESTART gives the elapsed time computed by
     * calculateAssetElapsed. Anything else uses the receiver's stream duration. The result is
     * cached in lastDuration.
     */
    override fun getDuration(): Long {
        val client = remoteMediaClient
        lastDuration = when {
            client == null -> -1L
            getStreamType() == StreamType.LIVE_TV -> 0L
            isPlaybackAllowed() -> {
                calculateAssetElapsed(currentAsset?.asset)
            }

            else -> client.streamDuration
        }
        return lastDuration
    }

    /**
     * CUSTOM_MESSAGE_TYPE and STREAM_TYPE_KEY share a value but are read from different objects:
     * the custom message and the media status customData.
     */
    companion object {
        private const val TAG = "ChromecastCastView"
        private const val NORVATOR_MESSAGE_NAMESPACE = "urn:x-cast:tv.norvator.cast.app"
        private const val MESSAGE_KEY = "Message"
        private const val ERROR_KEY = "error"
        private const val CUSTOM_MESSAGE_TYPE = "type"
        private const val CUSTOM_MESSAGE_DATA = "data"
        private const val TRACKS_TYPE = "currentTracks"
        private const val MARKER_TYPE = "marker"
        private const val MEDIA_TRACKS_KEY = "currentTrackInfo"
        private const val FF_RESTRICTIONS_KEY = "restrictions"
        private const val IS_RESTART_KEY = "isRestart"
        private const val STREAM_TYPE_KEY = "type"
        private const val LIVE_SEEKABLE_RANGE = "liveSeekableRange"
    }

    /**
     * Uses the live session chain, so it works even before the cached client is filled.
     */
    override fun isPlaying(): Boolean = castContext?.sessionManager?.currentCastSession?.remoteMediaClient?.isPlaying ?: false

    /**
     * No-op here.
     */
    override fun setStartPosition(position: Long) {}

    /**
     * Only forgets the asset; the Cast session keeps running.
     */
    override fun stopCast() {
        currentAsset = null
    }

    override fun getPlayingFlow(): StateFlow<Boolean> = playingFlow

    /**
     * Waits for the first track list emitted and calls setTracks once with it.
     */
    override fun setMediaTrackListener(setTracks: (ArrayList<ShortMediaTrack>) -> Unit) {
        scope.launch {
            setTracks(mutableMediaTrackData.first())
        }
    }

    /**
     * Activates the given media tracks on the receiver. Only when that succeeds are the ids also
     * sent as a custom message.
     */
    override fun setSeekPoints(trackIds: LongArray) {
        castContext?.sessionManager?.currentCastSession?.remoteMediaClient?.setActiveMediaTracks(trackIds)?.setResultCallback {
            if (it.status.isSuccess) sendActiveTrackIds(trackIds)
            Log.d("$TAG", "setActiveMediaTracks isSuccess=${it.status.isSuccess}")
        }
    }

    /**
     * While live TV is playing, doOnRestart is invoked instead of pausing. Otherwise it toggles
     * between pause and play. With no cached client it does nothing.
     */
    override fun togglePause(isRestart: Boolean, doOnRestart: () -> Unit) {
        remoteMediaClient?.let {
            when {
                getStreamType() == StreamType.LIVE_TV && it.isPlaying -> doOnRestart()
                it.isPlaying -> it.pause()
                else -> it.play()
            }
        }
    }

    override fun loadAsset(castAsset: CastAsset) {
        currentAsset = castAsset
    }

    /**
     * Matches on either the asset id or the channel id, so a live channel asset is still returned
     * when the receiver reports the channel's id.
     */
    override fun getCastAsset(): CastAsset? {
        val id = getAssetId()
        return if (id == currentAsset?.asset?.id || id == currentAsset?.channel?.id)
            currentAsset else null
    }

    /**
     * Prefers the id in the media status customData and falls back to the id in the loaded
     * MediaInfo's customData.
     */
    override fun getAssetId() =
         if (castContext?.sessionManager?.currentCastSession?.remoteMediaClient?.mediaStatus?.customData?.has("assetId") == true) {
            castContext?.sessionManager?.currentCastSession?.remoteMediaClient?.mediaStatus?.customData?.getString("assetId")
        } else {
            castContext?.sessionManager?.currentCastSession?.remoteMediaClient?.mediaInfo?.customData?.getString("assetId")
        }

    /**
     * Maps the "type" label from status customData through StreamTypeResolver; null when the key
     * or any part of the chain is missing.
     */
    override fun getStreamType(): StreamType? {
        return castContext?.sessionManager?.currentCastSession?.remoteMediaClient?.mediaStatus?.customData?.let {
            if (it.has(STREAM_TYPE_KEY)) {
                val rangeString = it.getString(STREAM_TYPE_KEY)
                StreamTypeResolver.fromLabel(rangeString)
            } else null
        }
    }

    /**
     * Ends the session through endCastSession, which does nothing when there is no current
     * session.
     */
    override fun stopCasting() {
        endCastSession()
    }
}
