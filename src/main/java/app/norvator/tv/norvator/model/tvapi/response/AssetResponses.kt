/*
 * Gson wire models for the TV API's asset answers, built from JSON and not from app code. A page
 * arrives as AssetListResponse, whose assets list holds ShortAssetResponse items; nextAsset, when
 * present, is what the caller passes to fetch the following page. Every constructor parameter here
 * has a default, so Kotlin gives each class a no-argument constructor and Gson keeps those
 * defaults for keys the JSON leaves out: a missing assets list reads as empty, a missing id as an
 * empty string and missing params as an empty ShortAssetParams. Nesting runs asset to params, then
 * params to NavAssetParams or to further ShortAssetResponse values.
 */
package app.norvator.tv.norvator.model.tvapi.response

import app.norvator.tv.norvator.model.tvapi.AssetCredit
import app.norvator.tv.norvator.model.tvapi.AssetImage
import app.norvator.tv.norvator.model.tvapi.AssetOverlay
import app.norvator.tv.norvator.model.tvapi.AssetType
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** One asset as the TV API sends it; AssetsMapper turns it into a ShortAsset. */
data class ShortAssetResponse(
    @SerializedName("id") val id: String = "",
    @SerializedName("type") val type: AssetType? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("label") val label: String? = null,
    @SerializedName("desc") val desc: String? = null,
    @SerializedName("images") val images: List<AssetImage?>? = null,
    @SerializedName("overlays") val overlays: List<AssetOverlay?>? = null,
    @SerializedName("deals") val deals: List<AssetDealResponse>? = null,
    @SerializedName("params") val params: ShortAssetParams = ShortAssetParams(),
)

/**
 * The parameter bag of one asset, shared by every asset type: channels, programmes, episodes,
 * recordings and navigation tiles each fill only the keys that apply to them, and the rest stay
 * null. The now and next fields hold whole ShortAssetResponse values, so a channel can carry its
 * current and following programme inline; each of those has its own params, so the nesting goes as
 * deep as the server sends it. The JSON key params here maps to assetsParams of type
 * NavAssetParams, which says what a navigation tile opens. pinProtected is non-nullable and
 * defaults to false, so a missing key means not protected.
 */
data class ShortAssetParams(
    @SerializedName("lcn") val lcn: Int? = null,
    @SerializedName("replayDelay") val replayDelay: Int? = null,
    @SerializedName("replayExpiry") val replayExpiry: Int? = null,
    @SerializedName("pinProtected") val pinProtected: Boolean = false,
    @SerializedName("now") val now: ShortAssetResponse? = null,
    @SerializedName("next") val next: ShortAssetResponse? = null,
    @SerializedName("npvr") val npvr: Boolean? = null,
    @SerializedName("restart") val restart: Boolean? = null,
    @SerializedName("seriesId") val seriesId: String? = null,
    @SerializedName("seriesSeason") val seriesSeason: String? = null,
    @SerializedName("seriesEpisode") val seriesEpisode: Int? = null,
    @SerializedName("start") val start: String? = null,
    @SerializedName("end") val end: String? = null,
    @SerializedName("genres") val genres: List<InfoResponse>? = null,
    @SerializedName("formats") val formats: List<InfoResponse>? = null,
    @SerializedName("ratingCategories") val ratingCategories: List<String>? = null,
    @SerializedName("credits") val credits: List<AssetCredit>? = null,
    @SerializedName("qualities") val qualities: List<String>? = null,
    @SerializedName("channelId") val channelId: String? = null,
    @SerializedName("recordedId") val recordedId: String? = null,
    @SerializedName("age") val age: Int? = null,
    @SerializedName("replay") val replay: Boolean? = null,
    @SerializedName("isHighlighted") val isHighlighted: Boolean? = null,
    @SerializedName("isLive") val isLive: Boolean? = null,
    @SerializedName("downloadAvailable") val downloadAvailable: Boolean? = null,
    @SerializedName("duration") val duration: Int? = null,
    @SerializedName("year") val year: Int? = null,
    @SerializedName("trailer") val trailer: String? = null,
    @SerializedName("owner") val owner: String? = null,
    @SerializedName("activationPeriod") val activationPeriod: Int? = null,
    @SerializedName("rentalPeriod") val rentalPeriod: Int? = null,
    @SerializedName("sportEvent") val sportEvent: Boolean? = null,
    @SerializedName("isPromo") val isPromo: Boolean? = null,
    @SerializedName("isNewlyAdded") val isNewlyAdded: Boolean? = null,
    @SerializedName("isNewEpisodes") val isNewEpisodes: Boolean? = null,
    @SerializedName("isLastChance") val isLastChance: Boolean? = null,
    @SerializedName("component") val component: String? = null,
    @SerializedName("source") val source: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("internalTitle") val internalTitle: String? = null,
    @SerializedName("params") val assetsParams: NavAssetParams? = null,
)

/** A genre or format on the wire. */
data class InfoResponse(
    @SerializedName("title") val title: String? = null,
    @SerializedName("label") val label: String? = null,
)

/** An offer on the wire: times in the TV API date format. */
data class AssetDealResponse(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("start") val start: String? = null,
    @SerializedName("end") val end: String? = null,
    @SerializedName("pickAndMixOffers") val pickAndMixOffers: List<String>? = null,
)

/** What a navigation tile opens: the component's name, root, grouping, sorting and query. */
data class NavAssetParams(
    @SerializedName("name") val name: String? = null,
    @SerializedName("group") val group: String? = null,
    @SerializedName("sort") val sort: String? = null,
    @SerializedName("query") val query: String? = null,
    @SerializedName("root") val root: String? = null,
    @SerializedName("assetId") val assetId: String? = null,
) : Serializable

/** A page of assets. */
data class AssetListResponse(
    @SerializedName("assets") val assets: List<ShortAssetResponse> = emptyList(),
    @SerializedName("nextAsset") val nextAsset: String? = null,
    @SerializedName("seriesGrouped") val seriesGrouped: Boolean? = null,
    @SerializedName("playlist") val playlist: String? = null,
    @SerializedName("deletable") val deletable: String? = null,
)
