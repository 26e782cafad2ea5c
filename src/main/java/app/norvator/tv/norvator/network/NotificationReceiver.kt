/*
 * Turns a reminder broadcast into a system notification. It reads the program and channel names
 * from the intent extras and builds a translated reminder text, then records the program title for
 * analytics. It also posts an Intent to the reminder entry of the app's live-data bus. It then
 * builds a notification whose tap opens the splash screen with a reminder deep link. If the screen
 * is off, it briefly wakes the device before posting.
 */
package app.norvator.tv.norvator.network

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.PowerManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.res.ResourcesCompat
import app.common.Translator
import app.asset.AnalyticsHolder
import app.asset.getPendingIntentFlags
import app.di.core.DeepLinkBuilder
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.ds.models.reminder.UReminder
import app.norvator.tv.norvator.login.splash.SplashActivity
import analytics2.AnalyticsTracker
import javax.inject.Inject
import nl.wellaria.hdaustria.R

class NotificationReceiver : BroadcastReceiver() {

    @Inject
    lateinit var translator: Translator

    @Inject
    lateinit var notificationManager: NotificationManagerCompat

    @Inject
    lateinit var powerManager: PowerManager

    @Inject
    lateinit var notificationDeepLinkHelper: DeepLinkBuilder

    override fun onReceive(context: Context, intent: Intent) {
        // Injection must come first: every @Inject field is lateinit and would throw if read
        // before this call.
        ExApplication.appComponent().injectReceiver(this)

        // With no extras or no channelName nothing is shown, while a missing programName only
        // becomes an empty string.
        val bundle = intent.extras ?: return
        val programName = bundle.getString("programName")
        val channelName = bundle.getString("channelName") ?: return
        val fcmChannelId = bundle.getString("fcm_channel_id")
        val fcmChannelName = bundle.getString("fcm_channel_name")

        val notificationText =
            translator.translateFormat("sg.ui.notification.reminder.start", programName.orEmpty(), channelName)

        tracker.trackAssetTitle(programName.orEmpty())

        // If no LiveData is registered under REMINDER_FILTER, the safe call skips the post.
        ExApplication.broadcastHub().liveDataBus().map[UReminder.REMINDER_FILTER]?.postValue(
            Intent(UReminder.REMINDER_FILTER)
        )

        // From Android O a notification needs a channel, so the channel named in the extras is
        // created before the builder is tied to its id.
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                fcmChannelId,
                fcmChannelName,
                NotificationManager.IMPORTANCE_DEFAULT,
            )

            notificationManager.createNotificationChannel(channel)

            // On O and later, fcm_channel_id must be present, or the !! throws here.
            NotificationCompat.Builder(context, fcmChannelId!!)
        } else {
            NotificationCompat.Builder(context)
        }

        val notification = builder.setColor(
            ResourcesCompat.getColor(
                context.resources, R.color.notificationColor, null
            )
        )
            .setContentIntent(buildContentIntent(context, channelName))
            .setSmallIcon(R.drawable.ic_stat_notification)
            .setTicker(notificationText)
            .setAutoCancel(true)
            .setContentTitle(context.getString(R.string.app_name))
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setContentText(notificationText)
            .build()

        // The wake lock is taken only when the screen is not interactive.
        if (!powerManager.isInteractive) {
            acquireWakeLock()
        }

        // The id is the same for every call, so a newer reminder replaces one still on screen.
        notificationManager.notify(javaClass.hashCode(), notification)
    }

    /**
     * ACQUIRE_CAUSES_WAKEUP turns the screen on, the 5000 ms timeout releases the lock by itself,
     * and ON_AFTER_RELEASE keeps the screen lit a little longer after that.
     */
    private fun acquireWakeLock() {
        powerManager.newWakeLock(
            PowerManager.SCREEN_BRIGHT_WAKE_LOCK or PowerManager.ON_AFTER_RELEASE or PowerManager.ACQUIRE_CAUSES_WAKEUP,
            javaClass.name
        ).apply { acquire(5000L) }
    }

    /**
     * The intent goes to SplashActivity with ACTION_VIEW and the reminder URI for the channel, so
     * the splash screen receives the deep link. FLAG_ONE_SHOT lets the PendingIntent fire only
     * once.
     */
    private fun buildContentIntent(context: Context, channelSlug: String): PendingIntent {
        val homeActivityIntent = Intent(context, SplashActivity::class.java).apply {
            action = Intent.ACTION_VIEW
            data = notificationDeepLinkHelper.buildReminderUri(channelSlug)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        return PendingIntent.getActivity(
            context,
            0,
            homeActivityIntent,
            getPendingIntentFlags(PendingIntent.FLAG_ONE_SHOT)
        )
    }

    /**
     * Read from AnalyticsHolder on every access, not cached.
     */
    private val tracker: AnalyticsTracker get() = AnalyticsHolder.analytics
}
