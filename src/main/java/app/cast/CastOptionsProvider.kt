/*
 * Builds the cast framework's options whenever the framework asks for them. The receiver app id is
 * read from the shared preferences at that moment, and the media notification and the expanded
 * controller both open the same activity.
 */
package app.cast

import android.content.Context
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.playback.chromecast.PhantomPlayerActivity
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.NotificationOptions

/**
 * The cast framework's options (named by the manifest meta-data OPTIONS_PROVIDER_CLASS_NAME): the
 * receiver app set in the preferences, and the cast notification and expanded controller opening
 * PhantomPlayerActivity.
 */
class CastOptionsProvider : OptionsProvider {

    override fun getCastOptions(context: Context): CastOptions {
        // One class name serves both the notification tap and the expanded controller.
        val target = PhantomPlayerActivity::class.java.name
        val notificationOptions = NotificationOptions.Builder()
            .setTargetActivityClassName(target)
            .build()
        val mediaOptions = CastMediaOptions.Builder()
            .setNotificationOptions(notificationOptions)
            .setExpandedControllerActivityClassName(target)
            .build()
        // The receiver id is read on each call, not kept here.
        return CastOptions.Builder()
            .setReceiverApplicationId(ExApplication.appComponent.getSharedPrefs().getCastReceiverAppId())
            .setCastMediaOptions(mediaOptions)
            .build()
    }

    /**
     * Null adds no session providers beyond the cast session itself.
     */
    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? = null
}
