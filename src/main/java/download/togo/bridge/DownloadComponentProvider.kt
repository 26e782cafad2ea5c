/*
 * Lets the application class receive the download service from DownloadComponentAttacher.
 */
package download.togo.bridge

import tv.norvator.download_to_go.exoplayer.NorvatorDownloadService

interface DownloadComponentProvider {
    fun attachService(downloadService: NorvatorDownloadService)
}
