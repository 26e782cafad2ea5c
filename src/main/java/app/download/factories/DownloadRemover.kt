/*
 * Deletes a download in two steps: first a remove command to the download service, then removal of
 * its stored record from the repository.
 */
package app.download.factories

import android.app.Application
import android.content.Context
import com.google.android.exoplayer2.offline.DownloadService
import download.store.DownloadRepository
import tv.norvator.download_to_go.exoplayer.NorvatorDownloadService

/**
 * application service for removing downloads
 */
class DownloadRemover(
    application: Application,
    private val downloadsDaoAccess: DownloadRepository
) {

    private val context: Context by lazy {
        application.applicationContext
    }

    suspend fun removeDownload(downloadId: String) {
        // The final false sends the command without starting the service in the foreground.
        DownloadService.sendRemoveDownload(
            context,
            NorvatorDownloadService::class.java,
            downloadId,
            false
        )
        downloadsDaoAccess.removeDownload(downloadId)
    }

    suspend fun removeDownloads(downloadIds: List<String>) {
        // Ids are removed one at a time in list order, and an exception skips the ids after it.
        downloadIds.forEach { removeDownload(it) }
    }
}
