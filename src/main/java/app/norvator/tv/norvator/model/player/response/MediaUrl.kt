package app.norvator.tv.norvator.model.player.response

import app.norvator.tv.norvator.model.player.StreamInterval
import app.norvator.tv.norvator.model.player.TvApiSubtitles
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The stream of an asset (POST assets/{id}/play, /trailer). [start] is when the stream begins. */
data class MediaUrl(
    @SerializedName("url") val url: String,
    @SerializedName("mediaType") val mediaType: String? = null,
    @SerializedName("drm") val drm: Drm? = null,
    @SerializedName("subtitles") val subtitles: List<TvApiSubtitles>? = null,
    @SerializedName("marker") val marker: Marker? = null,
    @SerializedName("eventTimeline") val eventTimeline: List<EventTimelineCueResponse>? = null,
    @SerializedName("externalId") val externalId: String? = null,
    @SerializedName("start") val start: String? = null,
    @SerializedName("statsAssetType") val statsAssetType: String? = null,
    @SerializedName("statsSessionId") val statsSessionId: String? = null,
    @SerializedName("statsBlob") val statsBlob: String? = null,
    @SerializedName("ffIntervals") val ffIntervals: List<StreamInterval>? = null,
) : Serializable {
    /** The DRM system and where its licences come from. */
    data class Drm(
        @SerializedName("system") val system: String? = null,
        @SerializedName("licenseUrl") val licenseUrl: String? = null,
    ) : Serializable

    /** Where the user stopped watching, in millis. */
    data class Marker(@SerializedName("position") val position: Long? = null) : Serializable
}

/** A marked part of the stream as sent: type, label and times in seconds. */
data class EventTimelineCueResponse(
    @SerializedName("type") val type: String? = null,
    @SerializedName("label") val label: String? = null,
    @SerializedName("start") val start: Double? = null,
    @SerializedName("end") val end: Double? = null,
) : Serializable
