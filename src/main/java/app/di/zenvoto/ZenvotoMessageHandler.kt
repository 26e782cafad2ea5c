package app.di.zenvoto

import com.google.firebase.messaging.RemoteMessage

/**
 * Extends ZenvotoManager so one object both tracks and handles incoming Firebase messages.
 */
interface ZenvotoMessageHandler : ZenvotoManager {
    fun handleRemoteMessage(message: RemoteMessage)
}
