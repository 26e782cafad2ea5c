package media

import app.norvator.tv.norvator.model.player.requests.MediaParametersRequest

/**
 * Builds the player's description of itself and of the current network, sent when a stream is
 * requested.
 */
interface MediaParametersFactory {
    fun createMediaParametersRequest(): MediaParametersRequest
}
