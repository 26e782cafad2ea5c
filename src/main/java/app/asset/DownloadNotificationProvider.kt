package app.asset

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.common.Translator
import app.di.core.DeepLinkBuilder
import app.prefs.UserPrefs
import app.norvator.tv.norvator.ds.network.NetworkReceiver
import app.norvator.tv.norvator.login.splash.SplashActivity
import app.norvator.tv.norvator.model.common.ConnectionType
import download.togo.bridge.DownloadServiceHost
import nl.wellaria.hdaustria.R

/**
 * Provides notification displayed during the download via service. Contains label and string data.
 */
class DownloadNotificationProvider(
    private val translator: Translator,
    private val networkReceiver: NetworkReceiver,
    private val notificationDeepLinkHelper: DeepLinkBuilder,
    private val sharedPrefs: UserPrefs
) : DownloadServiceHost {

    /**
     * Tapping the notification opens the splash screen with a deep link built from downloadID, so
     * the link goes through normal app startup.
     */
    override fun createPendingIntent(context: Context, downloadID: String): PendingIntent {
        val intent = Intent(context, SplashActivity::class.java).apply {
            action = Intent.ACTION_VIEW
            data = notificationDeepLinkHelper.buildDownloadUri(downloadID)
            // NEW_TASK is needed because this may start an activity from a context that is not an
            // activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // The request code is always 0, but intents with different data URIs still give separate
        // pending intents. FLAG_ONE_SHOT lets each one be sent only once.
        return PendingIntent.getActivity(
            context,
            0,
            intent,
            getPendingIntentFlags(PendingIntent.FLAG_ONE_SHOT)
        )
    }

    override fun getDownloadTag(): String {
        return translator.translateFormat("sg.ui.error.something.wrong")
    }

    /**
     * Checks if downloading over mobile data is enabled and the current connection is a mobile one.
     */
    override fun isActive(): Boolean {
        // Both conditions must hold, so the preference alone does not make this active on other
        // connection types.
        return sharedPrefs.isDownloadOverMobileAllowed() && networkReceiver.getConnectionType() == ConnectionType.MOBILE
    }

    /**
     * Returns download notification text.
     * @param downloadTitle download title
     * @return translated text containing the download title
     */
    override fun getLabel(downloadTitle: String): String {
        return translator.translateFormat("sg.ui.download.apns", downloadTitle)
    }

    override fun getNotificationIcon(): Int = R.drawable.ic_stat_notification

    override fun isConnected(): Boolean = networkReceiver.isConnected()
}
