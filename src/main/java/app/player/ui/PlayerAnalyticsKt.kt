package app.player.ui

import analytics2.AnalyticsTracker
import app.norvator.tv.norvator.model.tvapi.AssetType

/**
 * A channel made (favourite true) or no longer a favourite, from source.
 */
internal fun AnalyticsTracker.trackFavourite(id: String, favourite: Boolean, assetType: AssetType, source: String) =
    trackAssetTypePlayback(id, favourite, assetType, source)
