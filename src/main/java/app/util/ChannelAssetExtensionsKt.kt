package app.util

import android.net.Uri
import app.asset.labels.AssetLabelDecorator
import app.norvator.tv.norvator.model.asset.AssetLabel
import app.norvator.tv.norvator.model.channel.BouquetChannelModel
import app.norvator.tv.norvator.model.tvapi.AssetImageType
import app.norvator.tv.norvator.model.tvapi.LabeledAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.norvator.tv.norvator.model.tvapi.ShortPvr
import app.norvator.tv.norvator.model.tvapi.ShortSeriesPvr
import app.norvator.tv.norvator.model.tvapi.TimeRange

/**
 * Returns the AssetLabel if the asset is a LabeledAsset, otherwise null.
 */
fun ShortAsset.getAssetLabelOrNull(): AssetLabel? = if (this is LabeledAsset) this.assetLabel else null

/**
 * Finds the channel logo URL from a group of channels.
 * Takes the first channel logo image found and returns its URL without the last path segment.
 */
fun Collection<BouquetChannelModel>.findChannelLogoUrl(): String? {
    // Scans channels in iteration order and takes the first one with a logo image; channels
    // without one are skipped.
    val logo = this
        .firstNotNullOfOrNull { channel ->
            channel.channelAsset.images.firstOrNull {
                it.type == AssetImageType.CHANNEL_LOGO
            }
        }

    return logo?.let { image -> Uri.parse(image.url).removeLastPathSegment().toString() }
}

/**
 * Checks if any of the channels in the collection has Pick and Mix deals
 */
fun List<BouquetChannelModel>.hasPickAndMixDeals(): Boolean {
    return any { channel ->
        channel.channelAsset.deals?.any { deal -> !deal.pickAndMixOffers.isNullOrEmpty() } == true
    }
}

/**
 * Gets whether this ShortAsset is a PVR asset (single or series recording).
 */
fun ShortAsset.isPvrAsset(): Boolean = this is ShortPvr || this is ShortSeriesPvr

/**
 * Enriches the channel's programs for the given time range from the EPG map
 * and returns a copy of the channel model with the enriched channel asset.
 */
suspend fun BouquetChannelModel.loadChannelPrograms(
    epgMap: Map<String, List<ShortEpg>>?,
    timeRange: TimeRange,
    decorator: AssetLabelDecorator
): BouquetChannelModel {
    // Writes into programs before copy(), so this model's map is updated too; a null epgMap or a
    // channel missing from it leaves programs untouched.
    epgMap?.get(channelAsset.id)?.also {
        programs[timeRange] = decorator.enrichAssetList(it)
    }

    // The cast throws if enrichAsset returns anything other than a ShortChannel.
    val enhancedChannelAsset = decorator.enrichAsset(channelAsset) as ShortChannel

    return copy(channelAsset = enhancedChannelAsset)
}

/** [loadChannelPrograms] in the call form with the channel and named parts passed as arguments. */
@JvmName("loadProgramsOf")
suspend fun loadChannelPrograms(
    channelModel: BouquetChannelModel,
    scheduleById: Map<String, List<ShortEpg>>?,
    range: TimeRange,
    labelDecorator: AssetLabelDecorator
): BouquetChannelModel = channelModel.loadChannelPrograms(scheduleById, range, labelDecorator)
