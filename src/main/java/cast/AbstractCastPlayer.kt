package cast

import app.cast2.CastViewRepository
import app.device.TvApiService
import app.norvator.tv.norvator.ds.models.stream.PlayerTypes
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.CastAsset
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortAssetWithChannel
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortMediaTrack
import app.norvator.tv.norvator.model.tvapi.StreamType
import app.norvator.tv.norvator.model.tvapi.getData
import app.norvator.tv.norvator.model.tvapi.getNow
import app.norvator.tv.norvator.model.tvapi.response.GenericErrorResponse
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import app.playback.ShortAssetData
import app.cast.ui.StreamTypeResolver
import chromecast.CastController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import parsers.LiveSeekableRange
import parsers.TrickplayRestrictions

/**
 * A player that plays on a cast device. It publishes what is asked to play (playerAssetData,
 * picked up by the cast view controller), the tracks and trick-play restrictions the receiver
 * reports, and keeps the asset being cast.
 */
abstract class AbstractCastPlayer(
    protected val scope: CoroutineScope,
    protected val mirrorHandler: CastController,
    protected val tvApiTransaction: TvApiService,
    protected val castDevicesRepository: CastViewRepository
) {
    protected val mutableMediaTrackData = MutableSharedFlow<ArrayList<ShortMediaTrack>>(replay = 1)
    protected val mutablePlayerAssetData = MutableSharedFlow<ShortAssetData?>(replay = 1)
    protected val mutableFfRestrictions = MutableSharedFlow<TrickplayRestrictions>(replay = 1)

    val mediaTrackData: Flow<ArrayList<ShortMediaTrack>> = mutableMediaTrackData
    val playerAssetData: Flow<ShortAssetData?> = mutablePlayerAssetData
    val ffRestrictions: Flow<TrickplayRestrictions> = mutableFfRestrictions

    /** Last known position and duration (millis), kept while the receiver cannot be asked. */
    protected var lastProgress: Long = 0
    protected var lastDuration: Long = 0

    /** The asset last handed to the receiver. */
    var currentlyPlayingAsset: CastAsset? = null
        private set

    /** The asset the receiver plays, when it still matches the one loaded. */
    val loadedCastAsset: CastAsset? get() = getCastAsset()

    val streamType: StreamType? @JvmName("currentStreamType") get() = getStreamType()
    val assetId: String? @JvmName("currentAssetId") get() = getAssetId()
    val duration: Long @JvmName("currentDuration") get() = getDuration()

    abstract val playerType: PlayerTypes
    abstract val liveSeekableRange: LiveSeekableRange?
    abstract val streamUrl: String?
    abstract val progress: Long

    abstract fun isPlaybackAllowed(): Boolean
    abstract fun disconnectCast()
    abstract fun setPlaybackPosition(position: Long)
    abstract fun setPlaybackCallback(doAfterOnResumeController: () -> Unit)
    abstract fun loadCastAsset(
        currentAsset: CastAsset,
        marker: ShortStopMarker?,
        onError: (CastAsset, GenericErrorResponse) -> Unit,
        isRestart: Boolean,
        audioLanguage: String?,
        subtitleLanguage: String?,
        doAfterSuccess: () -> Unit
    )
    abstract fun getDuration(): Long
    abstract fun isPlaying(): Boolean
    abstract fun setStartPosition(position: Long)
    abstract fun stopCast()
    abstract fun getPlayingFlow(): StateFlow<Boolean>
    abstract fun setMediaTrackListener(setTracks: (ArrayList<ShortMediaTrack>) -> Unit)
    abstract fun setSeekPoints(trackIds: LongArray)
    abstract fun togglePause(isRestart: Boolean, doOnRestart: () -> Unit)
    abstract fun loadAsset(castAsset: CastAsset)
    abstract fun getCastAsset(): CastAsset?
    abstract fun getAssetId(): String?
    abstract fun getStreamType(): StreamType?
    abstract fun stopCasting()

    /** The model name of the selected cast device; empty when none is selected. */
    protected fun getCastDeviceName(): String = castDevicesRepository.getSelectedModelName()

    fun setCurrentlyPlayingAsset(asset: CastAsset) {
        currentlyPlayingAsset = asset
    }

    /** For a programme: the time since it began (its restartable length); otherwise 0. */
    protected fun calculateAssetElapsed(asset: ShortAsset?): Long =
        (asset as? PastAsset)?.let { (getNow() - it.startTime).coerceAtLeast(0) } ?: 0

    /**
     * Asks for the asset to be cast; the cast view controller starts it once the receiver is
     * ready. isReplay asks for a programme to start from its beginning.
     */
    fun startCasting(
        asset: ShortAsset,
        stopMarker: ShortStopMarker?,
        isReplay: Boolean,
        startingPoint: PlayerStartingPoint,
        playlistParam: String?
    ) {
        scope.launch {
            mutablePlayerAssetData.emit(
                ShortAssetData(asset, stopMarker, isReplay, startingPoint, playlistParam, null, null)
            )
        }
    }

    /**
     * Fetches the asset and builds what the receiver is sent: a channel plays its current
     * programme. Null when the asset cannot be fetched.
     */
    suspend fun resolveCastAsset(id: String, streamType: StreamType?, playlist: String?): CastAsset? {
        val asset = tvApiTransaction.singleAsset(id).getData<ShortAsset>() ?: return null
        // A programme is cast with its channel, which the receiver plays live and whose PIN is checked.
        val channel = asset as? ShortChannel ?: (asset as? ShortAssetWithChannel)?.channelId?.takeIf { it.isNotEmpty() }
            ?.let { tvApiTransaction.singleAsset(it).getData<ShortAsset>() as? ShortChannel }
        val played = (asset as? ShortChannel)?.now ?: asset
        val type = streamType ?: StreamTypeResolver.resolveStreamType(played, false)
        return CastAsset(played, channel, type, playlist)
    }

    /** Ends the cast session (stopping the receiver app when stopReceiver) and then runs onEnded. */
    fun endSession(stopReceiver: Boolean, onEnded: () -> Unit) {
        stopCast()
        currentlyPlayingAsset = null
        mirrorHandler.disconnect()
        if (stopReceiver) stopCasting()
        onEnded()
    }

    /** Forgets the tracks of the previous asset. */
    suspend fun resetTrackData() {
        mutableMediaTrackData.resetReplayCache()
        mutableMediaTrackData.emit(ArrayList())
    }

    /** Seeks the receiver to position (millis). */
    fun onSeek(position: Int) {
        setPlaybackPosition(position.toLong())
    }
}
