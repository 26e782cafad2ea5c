/*
 * True only for series items that share the download's series id.
 */
package app.downloads.ui

import tv.norvator.download_to_go.exoplayer.model.DownloadItem

infix fun DownloadsAdapterItem.matchesDownload(download: DownloadItem) = isSeries && downloadStream.downloadItem.asset.seriesId == download.asset.seriesId
