package app.norvator.tv.norvator.model.player.requests

import app.norvator.tv.norvator.model.player.PlayerInfo
import com.google.gson.annotations.SerializedName

/** The body of the play, trailer and download calls: the player and the network it is on. */
data class MediaParametersRequest(
    @SerializedName("player") val player: PlayerInfo,
    @SerializedName("networkType") val networkType: String?,
)
