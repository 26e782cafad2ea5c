package app.player.cast

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.PlaybackException

fun ExoPlayer.resetPlayer() {
	// Seek before prepare so the reloaded media starts from its default position.
	seekToDefaultPosition()
	prepare()
}

fun ExoPlaybackException.isBehindLiveWindow(): Boolean {
	return errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW
}

/**
 * Errors the player gets past by loading the stream again: falling behind the live window.
 */
fun isRecoverableError(error: ExoPlaybackException): Boolean = error.isBehindLiveWindow()
