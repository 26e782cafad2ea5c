package app.norvator.tv.norvator.model.cast

import com.google.gson.annotations.SerializedName

/** The mirroring targets the server issues tokens for. */
enum class MirrorType(val mirrorType: String) { GOOGLE_CAST("googlecast") }

/** The body of POST mirror: the receiving device. */
data class MirrorTokenRequest(
    @SerializedName("type") val type: String,
    @SerializedName("friendlyName") val friendlyName: String?,
    @SerializedName("deviceId") val deviceId: String?,
    @SerializedName("modelName") val modelName: String?,
    @SerializedName("featureLevel") val featureLevel: Int,
)

/** The message telling the cast receiver which tracks were chosen. */
data class TrackSelectionEvent(
    @SerializedName("type") val type: String,
    @SerializedName("data") val data: TrackEventData,
)

data class TrackEventData(@SerializedName("activeTrackIds") val activeTrackIds: List<Long>)
