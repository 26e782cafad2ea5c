package app.norvator.tv.norvator.model.vod

import app.norvator.tv.norvator.model.entitlements.AssetEntitlement
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** How an on-demand title is sold. */
enum class VodType {
    @SerializedName("SVOD", alternate = ["SVod", "svod"]) SVod,
    @SerializedName("TVOD", alternate = ["TVod", "tvod"]) TVod,
}

/** Rented one by one, or part of a subscription. */
enum class RentType { SINGLE, SUBSCRIPTION }

/** An on-demand title of the older API. */
data class Vod(
    @SerializedName("id") val id: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("type") val type: VodType? = null,
    @SerializedName("price") val price: Int = 0,
    @SerializedName("seasonId") val seasonId: String = "",
    @SerializedName("episode") val episode: String = "",
) : Serializable

/** Whether and how an asset can be rented, and what the user already has of it. */
data class RentModel(
    val assetId: String,
    val vod: Vod?,
    val rentType: RentType,
    val isPlayable: Boolean,
    val entitlement: AssetEntitlement?,
)

/** The main button of the details page. */
data class ButtonModel(
    val title: String? = null,
    val icon: String? = null,
    val visible: Boolean = true,
    val shouldShowEpisodeInfo: Boolean = false,
    val hasUnfinishedStopMarker: Boolean = false,
)

/** A search for assets with a credit or genre (opened from the credits). */
data class VodQuery(
    val label: String?,
    val query: String?,
    val assetId: String?,
) : Serializable
