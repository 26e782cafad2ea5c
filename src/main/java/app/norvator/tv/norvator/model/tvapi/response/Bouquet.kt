package app.norvator.tv.norvator.model.tvapi.response

import app.norvator.tv.norvator.model.channel.BouquetChannelResponse
import com.google.gson.annotations.SerializedName

/** The channels of the user's bouquet. */
data class BouquetResponse(@SerializedName("channels") val channels: List<BouquetChannelResponse> = emptyList())
