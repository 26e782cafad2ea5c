package download.togo.bridge

import android.app.PendingIntent
import android.content.Context

/**
 * Host hooks for the download side: connectivity, per-download pending intents, retry count and
 * labels.
 */
interface DownloadServiceHost {
    fun isConnected(): Boolean
    fun createPendingIntent(context: Context, downloadId: String): PendingIntent
    fun getRetryCount() : Int

    /** The small icon of the download notifications: the drawable getRetryCount() returns. */
    fun getNotificationIcon(): Int = getRetryCount()
    fun isActive(): Boolean
    fun getLabel(contentId: String): String
    fun getDownloadTag() : String
}
