/*
 * Pauses downloads by sending stop reason 1 to the download service, either for every download or
 * for one id, and never starts the service in the foreground.
 */
package app.download.factories

import android.app.Application
import android.content.Context
import com.google.android.exoplayer2.offline.DownloadService
import tv.norvator.download_to_go.exoplayer.NorvatorDownloadService

class DownloadServiceController(application: Application) {

    /**
     * Resolved on first use, so construction does not read the application context.
     */
    private val context: Context by lazy {
        application.applicationContext
    }

    // a null download id applies the stop reason to all downloads
    fun stopDownloads() {
        DownloadService.sendSetStopReason(
            context,
            NorvatorDownloadService::class.java,
            null,
            1,
            false
        )
    }

    fun stopDownload(downloadId: String) {
        DownloadService.sendSetStopReason(
            context,
            NorvatorDownloadService::class.java,
            downloadId,
            1,
            false
        )
    }
}
