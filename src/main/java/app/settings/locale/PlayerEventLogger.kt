/*
 * Turns ExoPlayer callbacks into debug and error log lines under one tag, and passes video format
 * switches to an optional callback. One instance serves as Player.Listener, AnalyticsListener and
 * MediaSourceEventListener, so it must be registered with each source of events it should hear.
 * Its only mutable state is that callback, so video format changes that arrive before
 * setOnFormatChangedListener are logged but not forwarded. Track changes are described from the
 * track selector given at construction, not from the Tracks argument.
 */
package app.settings.locale

import android.util.Log
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import java.io.IOException

/**
 * Logs the player's state, errors, loads and track selections, and reports each change of the
 * video format being played to the listener set with setOnFormatChangedListener.
 */
class PlayerEventLogger(private val trackSelector: DefaultTrackSelector) :
    Player.Listener, AnalyticsListener, MediaSourceEventListener {

    /**
     * Null until setOnFormatChangedListener is called; a later call replaces the earlier callback.
     */
    private var onFormatChanged: ((Format?) -> Unit)? = null

    fun setOnFormatChangedListener(listener: (Format?) -> Unit) {
        onFormatChanged = listener
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        Log.d(TAG, "state: $playbackState")
    }

    override fun onPlayerError(error: PlaybackException) {
        Log.e(TAG, "player error: ${error.errorCodeName}", error)
    }

    override fun onDownstreamFormatChanged(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        mediaLoadData: MediaLoadData
    ) {
        // Other track types, such as audio and text, are ignored; only video format changes are
        // logged and forwarded.
        if (mediaLoadData.trackType == C.TRACK_TYPE_VIDEO) {
            Log.d(TAG, "video format: ${Format.toLogString(mediaLoadData.trackFormat)}")
            // trackFormat may be null, and it is passed on as it is.
            onFormatChanged?.invoke(mediaLoadData.trackFormat)
        }
    }

    override fun onLoadError(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
        error: IOException,
        wasCanceled: Boolean
    ) {
        Log.e(TAG, "load error: ${loadEventInfo.uri}", error)
    }

    override fun onTracksChanged(eventTime: AnalyticsListener.EventTime, tracks: com.google.android.exoplayer2.Tracks) {
        // Until the selector has mapped tracks this is null, and nothing is logged.
        val mapped = trackSelector.currentMappedTrackInfo ?: return
        for (renderer in 0 until mapped.rendererCount) {
            Log.d(TAG, "renderer $renderer: ${mapped.getRendererName(renderer)}, ${mapped.getTrackGroups(renderer).length} groups")
        }
    }

    override fun onDroppedVideoFrames(eventTime: AnalyticsListener.EventTime, droppedFrames: Int, elapsedMs: Long) {
        Log.d(TAG, "dropped frames: $droppedFrames")
    }

    private companion object {
        const val TAG = "PlayerEventLogger"
    }
}
