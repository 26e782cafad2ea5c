/*
 * Pairs a DownloadItem2 with how far it has downloaded.
 */
package tv.norvator.download_to_go.exoplayer.model

data class DownloadsInfo (val offlineDownloadStream: DownloadItem2, val percentDownloaded: Float)
