/*
 * Maps each playback state to a PlayerState; both pause reasons map to PAUSED, and IDLE maps to
 * ENDED.
 */
package app.di.smartlib

import app.norvator.tv.norvator.model.tvapi.message_queue.query.PlayerState

enum class PlaybackState(val type: PlayerState) {
    IDLE(PlayerState.ENDED),
    PAUSED_BY_USER(PlayerState.PAUSED),
    PAUSED_BY_PLAYER(PlayerState.PAUSED),
    PLAYING(PlayerState.PLAYING),
}
