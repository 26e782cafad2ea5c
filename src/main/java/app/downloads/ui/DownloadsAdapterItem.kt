/*
 * One list row: a download, its series flag and its episode count.
 */
package app.downloads.ui

import tv.norvator.download_to_go.exoplayer.model.DownloadItem2

data class DownloadsAdapterItem(val downloadStream: DownloadItem2, val isSeries: Boolean, val episodeCount: Int)
