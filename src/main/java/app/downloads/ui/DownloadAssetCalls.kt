package app.downloads.ui

import tv.norvator.download_to_go.exoplayer.model.AssetDaoData

// The stored asset of a download in the call forms the downloads adapter uses.

/** The asset id: the key of the check and progress states. */
internal fun AssetDaoData.id(): String = assetId

internal fun AssetDaoData.asset(): AssetDaoData = this

/** The episode number within its season; 0 when it has none. */
internal fun AssetDaoData.videoSeason(): Int = seriesEpisode ?: 0
