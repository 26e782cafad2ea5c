package app.norvator.tv.norvator.model.asset

import app.norvator.tv.norvator.model.entitlements.UserEntitlements
import app.norvator.tv.norvator.model.tvapi.AssetDeal
import app.norvator.tv.norvator.model.tvapi.AssetType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.norvator.tv.norvator.model.tvapi.ShortSeriesEpg
import app.norvator.tv.norvator.model.tvapi.ShortSeriesVod
import app.norvator.tv.norvator.model.tvapi.ShortVod
import java.io.Serializable

/** A label drawn on assets: its (translated) text, colour and the id rules match it by. */
data class AssetLabel(
    val text: String,
    val backgroundColor: Int,
    val id: String,
) : Serializable

/** A label of the user. */
data class UserLabel(val label: String, val backgroundColor: Int) : Serializable

/**
 * Picks the label an asset shows from the labels the provision defines: "live" for what airs now,
 * "highlight" for highlighted assets, "free" for assets the user may watch through an offer and
 * "getnow" for assets with deals the user does not have yet.
 */
class AssetLabelsRules(
    val labels: List<AssetLabel> = emptyList(),
    val entitlements: UserEntitlements? = null,
) {
    private fun label(id: String): AssetLabel? = labels.firstOrNull { it.id == id }

    /** The label the provision defines under [id], e.g. "highlight". */
    fun getSpecificLabel(id: String): AssetLabel? = label(id)

    fun getMatchingLabel(
        id: String,
        resourceType: AssetType,
        deals: List<AssetDeal>?,
        isLive: Boolean = false,
        highlight: Boolean = false,
        bookmarks: List<String> = listOf(LIVE, HIGHLIGHT, FREE, GET_NOW),
    ): AssetLabel? {
        val offerIds = entitlements?.offerIds.orEmpty()
        val dealIds = deals.orEmpty().flatMap { listOfNotNull(it.id) + it.pickAndMixOffers.orEmpty() }
        val entitled = dealIds.any { it in offerIds } || entitlements?.getAssetAvailability(id) != null
        return bookmarks.firstNotNullOfOrNull { labelId ->
            val applies = when (labelId) {
                LIVE -> isLive && resourceType != AssetType.CHANNEL
                HIGHLIGHT -> highlight
                FREE -> entitled && dealIds.isNotEmpty()
                GET_NOW -> !entitled && deals.orEmpty().any { it.isDealNotNullAndValid }
                else -> false
            }
            if (applies) label(labelId) else null
        }
    }

    fun getMatchingLabel(asset: ShortAsset): AssetLabel? = when (asset) {
        is ShortEpg -> getMatchingLabel(asset.id, asset.type, asset.deals, asset.isLive, asset.isHighlighted)
        is ShortSeriesEpg -> getMatchingLabel(asset.id, asset.type, asset.deals, asset.isLive, asset.isHighlighted)
        is ShortChannel -> getMatchingLabel(asset.id, asset.type, asset.deals)
        is ShortVod, is ShortSeriesVod -> getMatchingLabel(asset.id, asset.type, asset.deals)
        else -> getMatchingLabel(asset.id, asset.type, asset.deals)
    }

    companion object {
        const val LIVE = "live"
        const val HIGHLIGHT = "highlight"
        const val FREE = "free"
        const val GET_NOW = "getnow"
    }
}
