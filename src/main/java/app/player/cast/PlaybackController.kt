/*
 * Defines what a player offers its callers: state flows for playback, playing, buffering and OSD
 * data, transport controls, media loading, casting start and stop, and adjacent-channel lookup. It
 * extends PlayerListener and MediaTrackSource. Two listener callbacks are answered here by
 * default, so implementers need not override them.
 */
package app.player.cast

import android.content.Context
import app.player.injection.PlayerListener
import app.norvator.tv.norvator.ds.models.stream.PlayerTypes
import app.norvator.tv.norvator.model.common.OSDData
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.player.StreamInterval
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import app.norvator.tv.norvator.player.core.PlaybackState
import com.google.android.exoplayer2.ExoPlayer
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import player.gesture.GestureController.SwipeDirection
import player.gesture.MediaTrackSource

interface PlaybackController : PlayerListener, MediaTrackSource {
	val playbackStateFlow: StateFlow<PlaybackState>
	val playerType: PlayerTypes
	/**
	 * Unlike the read-only flows beside it, this returns a MutableStateFlow, so any holder can
	 * also write the value.
	 */
	fun isPlaying(): MutableStateFlow<Boolean>
	val isBufferingFlow: StateFlow<Boolean>
	fun getOsdDataFlow(): StateFlow<OSDData>
	/**
	 * Nullable, so callers must handle an implementation that has no ExoPlayer.
	 */
	val player: ExoPlayer?
	fun getDuration(): Long
	/**
	 * Caps the video bitrate of the track selection (bits per second).
	 */
	fun setVolume(volume: Int)
	fun setOnQualityChangedListener(onQualityChanged: (Int, Int) -> Unit)
	fun setFastForwardDisallowed(disallowFastForward: Boolean)
	val isConnected: Boolean
	fun pause()
	fun resumePlayback()
	fun togglePlayback()
	val isReady: Boolean
	fun seekToPosition(position: Long)
	fun updateCountdown(position: Long)
	fun seekRelative(offset: Long)
	/**
	 * When autoplay is omitted it is false.
	 */
	fun loadMediaUrl(context: Context, mediaUrl: AssetMediaUrl, autoplay: Boolean = false)
	/**
	 * Suspends the caller; the last three may be omitted and then default to null.
	 */
	suspend fun startCasting(
		asset: ShortAsset?,
		stopMarker: ShortStopMarker?,
		isWatchedNPVRVideo: Boolean,
		startingPoint: PlayerStartingPoint?,
		channelName: String? = null,
		logo: String? = null,
		playbackUrl: String? = null
	)

	/**
	 * Both arguments and the result are nullable, so callers must handle no channel being found.
	 */
	suspend fun getAdjacentChannel(channelId: String?, swipeDirection: SwipeDirection?): ShortChannel?
	fun initialize()
	fun prepare(asset: ShortAsset)
	fun stop()
	fun setStreamIntervals(streamIntervals: List<StreamInterval>?)
	fun getStopMarker(): ShortStopMarker?
	fun resume()
	fun stopCasting()
	fun release()

	/**
	 * A playback reset ends in the same teardown as an explicit release call.
	 */
	override fun onPlaybackReset() = release()

	/**
	 * Every play/pause event is handled by flipping state through togglePlayback.
	 */
	override fun onPlayPause() = togglePlayback()
}
