package app.norvator.tv.norvator.model.tvapi.response

import app.norvator.tv.norvator.model.tvapi.AssetOwner
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortRecording
import app.norvator.tv.norvator.model.tvapi.ShortReminder
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The error body of the TV API. */
data class GenericErrorResponse(
    @SerializedName("Message") val message: String = "",
    @SerializedName("label") val label: String? = null,
    @SerializedName("userCode") val userCode: String? = null,
    @SerializedName("code") val code: Int? = null,
    @SerializedName("labelParams") val labelParams: List<String>? = null,
    @SerializedName("backoff") val backoff: Long? = null,
    @SerializedName("logOut") val logOut: Boolean? = null,
    @SerializedName("retry") val retry: Boolean? = null,
    @SerializedName("ssoToken") val ssoToken: String? = null,
    @SerializedName("solution") val solution: app.norvator.tv.norvator.model.tvapi.ErrorSolution? = null,
)

/** The label of the error the server gives when the user lacks the offer for an asset. */
private const val MISSING_OFFERS_LABEL = "sg.ui.error.player.missing_offers"

/** True when playback failed because the user does not have the offer. */
fun app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult<*>.isMissingOffersError(): Boolean =
    error.label == MISSING_OFFERS_LABEL || !error.solution?.products.isNullOrEmpty()

/** A collection row as sent; nested [children] for categories. */
data class CollectionRowResponse(
    @SerializedName("key") val key: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("label") val label: String? = null,
    @SerializedName("labelParams") val labelParams: List<String>? = null,
    @SerializedName("rowTitle") val rowTitle: String? = null,
    @SerializedName("query") val query: String? = null,
    @SerializedName("params") val params: app.norvator.tv.norvator.model.tvapi.QueryParams? = null,
    @SerializedName("imageType") val imageType: String? = null,
    @SerializedName("collection") val collection: app.norvator.tv.norvator.model.tvapi.LibraryCollection? = null,
    @SerializedName("owner") val owner: String? = null,
    @SerializedName("children") val children: List<CollectionRowResponse>? = null,
    @SerializedName("age") val age: Int? = null,
    @SerializedName("style") val style: String? = null,
    @SerializedName("assets") val assets: List<ShortAssetResponse>? = null,
)

/** GET collections/{name}, library/{name}, search. */
data class CollectionsResponse(@SerializedName("collections") val collections: List<CollectionRowResponse> = emptyList())

/** A row of the discovery page as sent. */
data class DiscoveryRowResponse(
    @SerializedName("query") val query: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("showTitle") val showTitle: Boolean? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("style") val style: String? = null,
    @SerializedName("imageType") val imageType: String? = null,
    @SerializedName("renderType") val renderType: String? = null,
    @SerializedName("clickAction") val clickAction: String? = null,
    @SerializedName("hideAssetTitle") val hideAssetTitle: Boolean? = null,
    @SerializedName("hideAssetSubtitle") val hideAssetSubtitle: Boolean? = null,
    @SerializedName("refresh") val refresh: Int? = null,
)

/** GET owners. */
data class AssetListOwnerResponse(@SerializedName("owners") val owners: List<AssetOwnerResponse> = emptyList())

data class AssetOwnerResponse(
    @SerializedName("id") val id: String = "",
    @SerializedName("name") val name: String? = null,
    @SerializedName("icons") val icons: List<app.norvator.tv.norvator.model.tvapi.AssetOwnerIcon>? = null,
)

/** The programmes of one channel in a schedule answer. */
data class ChannelScheduleResponse(
    @SerializedName("channelId") val channelId: String = "",
    @SerializedName("assets") val assets: List<ShortAssetResponse> = emptyList(),
)

/** GET schedule: the programmes per channel. */
data class EpgScheduleResponse(@SerializedName("schedule") val schedule: List<ChannelScheduleResponse> = emptyList())

/** GET ping: when to ping next, in seconds. */
data class PingResponse(@SerializedName("nextAfter") val nextAfter: Int = 0)

/** GET bookmarks. */
data class ShortBookmarkResponse(@SerializedName("bookmarks") val bookmarks: List<ShortAssetResponse> = emptyList())

/** GET reminders. */
data class ShortReminderResponse(@SerializedName("reminders") val reminders: List<ShortReminder> = emptyList())

/** POST mirror. */
data class MirrorTokenResponse(@SerializedName("token") val token: String)

/** GET assets/{id}/next: the asset to binge-watch next. */
data class BingeWatchInfoResponse(
    @SerializedName("asset") val asset: ShortAssetResponse,
    @SerializedName("playlist") val playlist: String? = null,
)

/** The asset to offer after the current one ends. */
data class BingeWatchInfo(val shortAsset: ShortAsset, val playlist: String?)

/** A scheduled series recording. */
data class ScheduledSeries(
    @SerializedName("seriesId") val seriesId: String = "",
    @SerializedName("title") val title: String? = null,
    @SerializedName("channelId") val channelId: String? = null,
) : Serializable

/** GET recordings as sent. */
data class NpvrRecordingsResponse(
    @SerializedName("recordings") val recordings: List<ShortRecordingResponseItem> = emptyList(),
    @SerializedName("scheduledSeries") val scheduledSeries: List<ScheduledSeries>? = null,
    @SerializedName("usedDuration") val usedDuration: Long = 0,
    @SerializedName("maxDuration") val maxDuration: Long = 0,
)

/** A recording as sent; times in the TV API date format. */
data class ShortRecordingResponseItem(
    @SerializedName("id") val id: String = "",
    @SerializedName("channelId") val channelId: String? = null,
    @SerializedName("start") val start: String? = null,
    @SerializedName("end") val end: String? = null,
    @SerializedName("series") val series: Boolean? = null,
    @SerializedName("seriesId") val seriesId: String? = null,
)

/** The network recordings of the user and the storage they take (seconds). */
data class NpvrRecordings(
    val recordings: List<ShortRecording>,
    val scheduledSeries: List<ScheduledSeries>?,
    val usedDuration: Long,
    val maxDuration: Long,
) : Serializable

/** Where the user stopped watching an asset (millis). */
data class ShortStopMarker(
    @SerializedName("position") val position: Long,
    @SerializedName("duration") val duration: Long,
    @SerializedName("finished") val finished: Boolean,
) : Serializable {
    /** The duration, null while it is unknown (0). */
    val nonZeroDuration: Long? get() = duration.takeIf { it > 0 }
}

/** The episode a series stop marker points to; [playNext] asks for the episode after it. */
data class StopMarkerEpisode(
    @SerializedName("assetId") val assetId: String,
    @SerializedName("playNext") val playNext: Boolean = false,
)

/** GET markers: the stop markers per asset and per series. */
data class UserStopMarkers(
    @SerializedName("markers") val markers: Map<String, ShortStopMarker>? = null,
    @SerializedName("series") val series: Map<String, StopMarkerEpisode>? = null,
)

data class StopMarkerWithId(
    @SerializedName("id") val id: String = "",
    @SerializedName("marker") val shortStopMarker: ShortStopMarker,
)

/** The body of POST markers. */
data class StopMarkerUpdate(@SerializedName("marker") val marker: StopMarkerWithId)

/** The answer of POST markers: the marker as stored. */
data class StopMarkerUpdateResponse(@SerializedName("created") val created: ShortStopMarker)
