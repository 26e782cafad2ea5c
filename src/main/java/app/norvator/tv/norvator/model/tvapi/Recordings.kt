package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A network recording; times in millis. */
data class ShortRecording(
    val id: String,
    val channelId: String?,
    val start: Long,
    val end: Long,
    val series: Boolean = false,
    val seriesId: String? = null,
) : Serializable

/** The answer of POST assets/{id}/record. */
data class ShortRecordingResponse(
    @SerializedName("id") val id: String,
    @SerializedName("channelId") val channelId: String? = null,
    @SerializedName("start") val start: String? = null,
    @SerializedName("end") val end: String? = null,
    @SerializedName("series") val series: Boolean? = null,
    @SerializedName("seriesId") val seriesId: String? = null,
)

/** A programme the user wants to be reminded of. */
data class ShortReminder(@SerializedName("id") val id: String) : Serializable
