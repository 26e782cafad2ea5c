package app.norvator.tv.norvator.player.core

/** The state of the player: nothing loaded, loading, playing from the start, or at the end. */
enum class PlayerState { IDLE, LOADING, STARTED, ENDED }

/** The playback state as the playback controller names it. */
typealias PlaybackState = PlayerState
