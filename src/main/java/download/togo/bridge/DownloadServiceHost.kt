package download.togo.bridge

import android.app.PendingIntent
import android.content.Context

/**
 * Host hooks for the download side: connectivity, per-download pending intents, notification icon
 * and labels.
 */
interface DownloadServiceHost {
    fun isConnected(): Boolean
    fun createPendingIntent(context: Context, downloadId: String): PendingIntent
    fun getNotificationIcon() : Int
    fun isActive(): Boolean
    fun getLabel(contentId: String): String
    fun getDownloadTag() : String
}
