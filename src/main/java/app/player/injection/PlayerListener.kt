/*
 * Callbacks for player events: reset, play state change, seek and play/pause.
 */
package app.player.injection

interface PlayerListener {
    fun onPlaybackReset()
    fun onPlayingChanged(isPlaying: Boolean)
    fun onSeek(position: Int)
    fun onPlayPause()
}
