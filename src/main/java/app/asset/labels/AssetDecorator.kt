/*
 * Gives short assets their labels and deals, using the bouquet channel list and the label rules.
 * decorate branches on the asset's runtime kind. EPG and series EPG items find their bouquet
 * channel by channelId, add that channel's deals to their own, and ask the rules for a label.
 * Channels and playing EPG items may also gain the bouquet's live thumbnails, re-typed as bouquet
 * thumbnails. VOD kinds only get a label. Other kinds come back unchanged.
 */
package app.asset.labels

import app.norvator.tv.norvator.model.asset.AssetLabelsRules
import app.norvator.tv.norvator.model.channel.BouquetChannelModel
import app.norvator.tv.norvator.model.tvapi.AssetImage
import app.norvator.tv.norvator.model.tvapi.AssetImageType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortAssetWithChannel
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.norvator.tv.norvator.model.tvapi.ShortSeriesEpg
import app.norvator.tv.norvator.model.tvapi.ShortSeriesVod
import app.norvator.tv.norvator.model.tvapi.ShortVod

fun ShortAsset.decorate(
    bouquetChannels: List<BouquetChannelModel>,
    rules: AssetLabelsRules,
    removeLinksToLiveThumb: Boolean
): ShortAsset {
    return decorateAsset(bouquetChannels, rules, removeLinksToLiveThumb)
}

private fun <T : ShortAsset> T.decorateAsset(
    bouquetChannels: List<BouquetChannelModel>,
    rules: AssetLabelsRules,
    removeLinksToLiveThumb: Boolean
): T {

    return when (this) {
        is ShortEpg -> decorateEpg(bouquetChannels, rules, removeLinksToLiveThumb)
        is ShortSeriesEpg -> decorateSeriesEpg(bouquetChannels, rules)
        is ShortChannel -> decorateChannel(bouquetChannels, rules, removeLinksToLiveThumb)
        is ShortVod -> copy(label = rules.getMatchingLabel(this))
        is ShortSeriesVod -> copy(label = rules.getMatchingLabel(this))
        else -> this
    }.let {
        // The cast holds because each branch returns the kind it matched, either a copy of that
        // kind or the receiver itself.
        @Suppress("UNCHECKED_CAST")
        it as T
    }
}

private fun ShortChannel.decorateChannel(
    bouquetChannels: List<BouquetChannelModel>,
    rules: AssetLabelsRules,
    removeLinksToLiveThumb: Boolean
): ShortChannel {
    // apply returns the receiver itself, not a copy, so the thumbnails go into the receiver's own
    // images list. A channel with no bouquet match gains nothing.
    val copy = this.apply {
        if (removeLinksToLiveThumb) {
            images.addAll(bouquetChannels.liveThumbnailsForChannel(id))
        }
    }
    // The label is computed after the thumbnails are added, so the rules see the extended image
    // list.
    val label = rules.getMatchingLabel(copy)
    // Generic label dispatch over all asset kinds; only the ShortChannel branch can match here
    return when (val asset: ShortAsset = copy) {
        is ShortChannel -> asset.copy(
            label = label
        )
        is ShortEpg -> asset.copy(
            label = label
        ) as ShortChannel
        is ShortVod -> asset.copy(
            label = label
        ) as ShortChannel
        is ShortSeriesVod -> asset.copy(
            label = label
        ) as ShortChannel
        else -> copy
    }
}

private fun ShortEpg.decorateEpg(
    bouquetChannels: List<BouquetChannelModel>,
    rules: AssetLabelsRules,
    removeLinksToLiveThumb: Boolean,
): ShortEpg {
    // With no channelId, or no bouquet channel with that id, the item is returned without a label,
    // merged deals or thumbnails.
    val bouquetChannel = findBouquetModel(bouquetChannels) ?: return this

    // Inserting at index 0 puts the bouquet thumbnails ahead of the item's existing images. This
    // happens only while the item is currently playing.
    if (isCurrentlyPlaying() && removeLinksToLiveThumb) {
        images.addAll(0, bouquetChannel.liveThumbnailsOf())
    }

    // Own deals [A] and channel deals [B] give [A, B]. A null on either side counts as empty, and
    // duplicates are kept.
    val mergedDeals = this.deals.orEmpty() + bouquetChannel.channelAsset.deals.orEmpty()

    // providerLabel uses the same inputs as label, plus the bookmarks list "getnow" and "free".
    return copy(
        deals = mergedDeals,
        label = rules.getMatchingLabel(
            id = id,
            resourceType = type,
            deals = mergedDeals,
            isLive = isLive,
            highlight = isHighlighted,
        ),
        providerLabel = rules.getMatchingLabel(
            id = id,
            resourceType = type,
            deals = mergedDeals,
            isLive = isLive,
            highlight = isHighlighted,
            bookmarks = listOf("getnow", "free"),
        ),
    )
}

private fun ShortSeriesEpg.decorateSeriesEpg(
    bouquetChannels: List<BouquetChannelModel>,
    rules: AssetLabelsRules,
): ShortSeriesEpg {
    // Same lookup and deal merge as for EPG items, but with no thumbnails and no providerLabel.
    val bouquetChannel = findBouquetModel(bouquetChannels) ?: return this
    val mergedDeals = this.deals.orEmpty() + bouquetChannel.channelAsset.deals.orEmpty()
    return copy(
        deals = mergedDeals,
        label = rules.getMatchingLabel(
            id = id,
            resourceType = type,
            deals = mergedDeals,
            isLive = isLive,
            highlight = isHighlighted,
        ),
    )
}

private fun ShortAssetWithChannel.findBouquetModel(bouquetChannels: List<BouquetChannelModel>): BouquetChannelModel? {
    // find returns the first match, so if two bouquet channels share an id, the earlier one wins.
    val channelId = channelId ?: return null
    return bouquetChannels.find { it.channelAsset.id == channelId }
}

/**
 * Keeps only LIVE_THUMBNAIL images and rebuilds each as LIVE_THUMBNAIL_BOUQUETE with the same size
 * and url, in the same order.
 */
private fun BouquetChannelModel.liveThumbnailsOf(): List<AssetImage> {
    return channelAsset.images.filter { it.type == AssetImageType.LIVE_THUMBNAIL }
        .map { AssetImage(AssetImageType.LIVE_THUMBNAIL_BOUQUETE, it.size, it.url) }
}

/**
 * Returns an empty list when no bouquet channel has this id.
 */
private fun List<BouquetChannelModel>.liveThumbnailsForChannel(channelId: String): List<AssetImage> {
    val model = find { it.channelAsset.id == channelId }
    return model?.liveThumbnailsOf() ?: emptyList()
}

/** [decorate] for an asset of a known type, which keeps its type. */
object AssetDecorator {
    /**
     * The cast relies on decorate returning the same runtime kind it was given.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : ShortAsset> decorate(
        asset: T,
        bouquetChannels: List<BouquetChannelModel>,
        rules: AssetLabelsRules,
        removeLinksToLiveThumb: Boolean
    ): T = asset.decorate(bouquetChannels, rules, removeLinksToLiveThumb) as T
}
