/*
 * Builds the media parameters request that describes this player: its name, version, streaming
 * formats and DRM schemes come from PlayerConfig, together with the type of the current network
 * connection.
 */
package app.asset

import android.net.ConnectivityManager
import app.norvator.tv.norvator.ds.network.NetworkReceiver
import app.norvator.tv.norvator.model.player.PlayerCapabilities
import app.norvator.tv.norvator.model.player.PlayerInfo
import app.norvator.tv.norvator.model.player.requests.MediaParametersRequest
import app.player.PlayerConfig
import media.MediaParametersFactory

class MediaParametersRequestFactory(private val connectivityManager: ConnectivityManager) : MediaParametersFactory {

    override fun createMediaParametersRequest(): MediaParametersRequest =
        MediaParametersRequest(
            PlayerInfo(
                PlayerConfig.playerName, PlayerConfig.playerVersion, PlayerCapabilities(
                    PlayerConfig.streamingFormats,
                    PlayerConfig.drmSchemes
                )
            ),
            NetworkReceiver.resolve(connectivityManager).type
        )

}
