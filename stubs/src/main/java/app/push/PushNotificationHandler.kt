// Stand-in for the marketing SDK's push message handler (sdk.emarsys), which no registry serves
// here. The absent service sends no push messages, so none is its own: nothing is shown.
package app.push

import android.content.Context
import com.google.firebase.messaging.RemoteMessage

object PushNotificationHandler {

    /** Returns whether the message was the SDK's and was shown; here never. */
    @JvmStatic
    fun handleMessage(context: Context, message: RemoteMessage): Boolean = false
}
