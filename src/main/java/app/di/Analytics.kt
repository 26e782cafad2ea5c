/*
 * Every analytics, crash-reporting, user-identity and push-message entry point in this object has
 * an empty body, so each call returns at once and changes nothing, whatever arguments it receives.
 */
package app.di

import android.app.Activity
import android.content.Context
import app.norvator.tv.norvator.ExApplication
import com.google.firebase.messaging.RemoteMessage

object Analytics {

    fun setUserProperty(tag: String, value: String) {
    }

    fun setCrashlyticsEnabled(enabled: Boolean) {
    }

    fun trackScreen(activity: Activity) {
    }

    fun logEvent(eventName: String, data: Map<String, String>? = null, type: String? = null) {
    }

    fun initSdk(exApplication: ExApplication) {
    }

    fun onRemoteMessage(context: Context, remoteMessage: RemoteMessage?) {
    }

    fun setUserId(id: String?) {
    }
}
