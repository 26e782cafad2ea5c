/*
 * Flattens downloads into adapter rows in input order, each tagged with whether it is a series
 * asset and how many downloads in the whole input share its series id.
 */
package app.download3

import tv.norvator.download_to_go.exoplayer.model.DownloadItem2
import app.downloads.ui.DownloadsAdapterItem
import app.downloads.ui.matchesDownload

fun List<DownloadItem2>.groupByTitle(showEpisodes: Boolean): List<DownloadsAdapterItem> {
    return buildList {
        this@groupByTitle.forEach { item ->
            val itemAssetData = item.item.assetData
            // Inside buildList, any checks the rows already added, so with episodes hidden a
            // series download is dropped once an earlier row matches it.
            if (!showEpisodes && itemAssetData.isSeriesAsset && any { it matchesDownload item.item }) return@forEach //we skip
            add(
                DownloadsAdapterItem(
                    item,
                    itemAssetData.isSeriesAsset,
                    this@groupByTitle.count {
                        // The count includes the item itself, and items whose series ids are both
                        // null count as the same series.
                        it.item.assetData.seriesId == itemAssetData.seriesId
                    }
                )
            )
        }
    }
}

/** The grouping above in the call form the downloads adapter uses. */
object DownloadGrouper {
    fun groupByTitle(items: List<DownloadItem2>, showEpisodes: Boolean): List<DownloadsAdapterItem> =
        items.groupByTitle(showEpisodes)
}
