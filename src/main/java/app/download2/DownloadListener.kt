package app.download2

import android.content.Context
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.util.NotificationUtil
import com.google.android.exoplayer2.util.Util
import download.togo.bridge.DownloadServiceHost

/**
 * Added to the download manager by NorvatorDownloadService: writes every state change and the
 * bytes downloaded to the downloads database, and notifies when a download completes or fails.
 */
class DownloadListener(
    private val context: Context,
    private val coordinator: DownloadCoordinator,
    private val host: DownloadServiceHost
) : DownloadManager.Listener {

    override fun onDownloadChanged(downloadManager: DownloadManager, download: Download, finalException: Exception?) {
        val downloadId = download.request.id
        coordinator.setDownloadState(
            downloadId,
            DownloadStateMapper.map(download.state, host.isConnected(), host.isActive())
        )
        coordinator.updateDownloadSize(downloadId, download.bytesDownloaded)

        val intent = host.createPendingIntent(context, downloadId)
        val notification = when (download.state) {
            Download.STATE_COMPLETED -> coordinator.notificationHelper.buildDownloadCompletedNotification(
                context, host.getNotificationIcon(), intent, host.getLabel(Util.fromUtf8Bytes(download.request.data))
            )
            Download.STATE_FAILED -> coordinator.notificationHelper.buildDownloadFailedNotification(
                context, host.getNotificationIcon(), intent, host.getDownloadTag()
            )
            else -> return
        }
        NotificationUtil.setNotification(context, nextNotificationId++, notification)
    }

    companion object {
        // After the service's foreground notification (11), one id per finished download.
        private var nextNotificationId = 12
    }
}
