/*
 * Hands a download service to the application object when it implements DownloadComponentProvider;
 * any other context makes error throw IllegalStateException, so the application class must
 * implement that interface.
 */
package download.togo.bridge

import android.content.Context
import tv.norvator.download_to_go.exoplayer.NorvatorDownloadService

object DownloadComponentAttacher {
    fun attachDownloadService(
        applicationContext: Context,
        downloadService: NorvatorDownloadService
    ) {
        if (applicationContext is DownloadComponentProvider) {
            applicationContext.attachService(downloadService)
        } else {
            error("Provide the application context which implements DownloadToGoComponentProvider")
        }
    }
}
