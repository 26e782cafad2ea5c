package player.gesture

import app.norvator.tv.norvator.model.tvapi.ShortAsset

/**
 * The actions of the player's control items (toolbar icons and menu, play/pause, live and restart
 * icons, cue button, live TV sheet).
 */
interface PlayerEventListener {
    /** Toolbar menu: bookmark. */
    fun resumePlayback()

    /** Toolbar menu: cast. */
    fun stopPlayback()

    /** Toolbar menu: favourite channel; source names where the change came from. */
    fun showControls(source: String = "player")

    /** Toolbar menu: subtitles and audio. */
    fun previousChannel()

    /** Toolbar back icon. */
    fun nextChannel()

    /** A tap on an asset of the expanded live TV sheet. */
    fun showAssetInfo(asset: ShortAsset)

    /** true: a live channel is paused and continues as restart; false: restart from the start. */
    fun setSeekEnabled(enabled: Boolean)

    /** Live icon: back to the live stream. */
    fun hideControls()

    /** Restart icon while restarting: the programme from its start again. */
    fun toggleAudio()

    /** Seek to a position in milliseconds (the cue button skips to the cue's end). */
    fun setProgress(position: Long)
}
