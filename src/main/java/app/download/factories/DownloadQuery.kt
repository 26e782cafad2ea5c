/*
 * Read-only download queries, each passed straight to the coordinator with nothing cached here, so
 * every call loads again.
 */
package app.download.factories

import app.norvator.tv.norvator.model.tvapi.Result
import app.download2.DownloadCoordinator
import tv.norvator.download_to_go.exoplayer.model.DownloadItem
import tv.norvator.download_to_go.exoplayer.model.DownloadItem2
import tv.norvator.download_to_go.exoplayer.model.DownloadsInfo

/**
 * application service for querying downloads
 */
class DownloadQuery(
    private val downloadCoordinator: DownloadCoordinator
) {

    /**
     * Availability here means only that the coordinator reports enough storage.
     */
    fun isAvailable() : Boolean = downloadCoordinator.hasEnoughStorage()

    suspend fun fetchDownloads(): Result<List<DownloadItem>> =
        downloadCoordinator.loadDownloads()

    /**
     * Loads the same items as fetchAllItems and keeps only each item's offlineDownloadStream, in
     * the same order and count.
     */
    suspend fun fetchDownloadTitles(): List<DownloadItem2> =
        downloadCoordinator
            .loadDownloadItems()
            .map { it.offlineDownloadStream }

    suspend fun fetchAllItems() : List<DownloadsInfo> {
       return downloadCoordinator.loadDownloadItems()
    }

}
