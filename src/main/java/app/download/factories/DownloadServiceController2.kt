/*
 * Clears the stop reason on downloads run by NorvatorDownloadService so they can proceed again,
 * either for every download or for one download id. Both methods send the command through
 * ExoPlayer's static DownloadService helper with foreground set to false.
 */
package app.download.factories

import android.app.Application
import android.content.Context
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadService
import tv.norvator.download_to_go.exoplayer.NorvatorDownloadService

class DownloadServiceController2(application: Application) {

    private val context: Context by lazy { application.applicationContext }

    fun resumeDownloads() {
        DownloadService.sendSetStopReason(
            context,
            NorvatorDownloadService::class.java,
            null,
            Download.STOP_REASON_NONE,
            false
        )
    }

    /**
     * Same command as resumeDownloads, but the id limits it to one download instead of all of
     * them.
     */
    fun resumeDownload(downloadId: String) {
        DownloadService.sendSetStopReason(
            context,
            NorvatorDownloadService::class.java,
            downloadId,
            Download.STOP_REASON_NONE,
            false
        )
    }
}
