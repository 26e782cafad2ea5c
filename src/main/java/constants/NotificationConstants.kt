package constants

import nl.wellaria.hdaustria.R

/** Notification channel resources of the download service. */
object NotificationConstants {
    /** The name (string resource) of the "dtg" channel the download notifications go to. */
    val CHANNEL_DOWNLOADS_ID: Int = R.string.notification_channel_downloads
}
