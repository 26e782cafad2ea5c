/*
 * Builds deep-link Uris that carry only the configured scheme and one query parameter, either a
 * reminder channel name or a download id, under the companion key names.
 */
package app.di.core

import android.net.Uri

class DeepLinkBuilder(private val deepLinkScheme: String) {

    fun buildReminderUri(channelName: String): Uri {
        // With no authority or path set, the scheme and the encoded query parameter are the whole
        // Uri.
        return Uri.Builder()
                .scheme(deepLinkScheme)
                .appendQueryParameter(REMINDER_CHANNEL_NAME, channelName)
                .build()
    }

    fun buildDownloadUri(downloadId: String): Uri {
        return Uri.Builder()
            .scheme(deepLinkScheme)
            .appendQueryParameter(DOWNLOAD_TO_GO_ID, downloadId)
            .build()
    }

    companion object {
        const val DOWNLOAD_TO_GO_ID = "download_id"
        const val REMINDER_CHANNEL_NAME = "reminder_channel_name"
    }
}
