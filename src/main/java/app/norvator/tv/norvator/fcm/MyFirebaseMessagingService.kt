/*
 * Receives Firebase push messages and routes each one by its data keys: to the Zenvoto handler, to
 * event-hub channels for favorites, pick-mix and reminder changes, to a broadcast to
 * NotificationReceiver for program reminders, or into a system notification. Notifications are
 * built through createBuilder, which sets the channel, and are posted by showNotification; image
 * notifications first download their bitmap. Dependencies are injected at construction. A new
 * token goes to analytics and to Zenvoto, and the Firebase initializer is run again.
 */
package app.norvator.tv.norvator.fcm

import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.content.res.ResourcesCompat
import app.asset.getPendingIntentFlags as withImmutableFlag
import app.callbacks.ValueCallback
import app.di.Analytics
import app.di.zenvoto.ZenvotoMessageHandler
import app.messaging.FirebaseInitializer
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.ds.models.program.UProgram
import app.norvator.tv.norvator.ds.models.reminder.UReminder
import app.norvator.tv.norvator.login.splash.SplashActivity
import app.norvator.tv.norvator.network.NotificationReceiver
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.net.HttpURLConnection
import java.net.URL
import java.util.Random
import javax.inject.Inject
import nl.wellaria.hdaustria.R

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Injection runs at construction, before any callback reads the lateinit fields; without it,
     * those reads would throw UninitializedPropertyAccessException.
     */
    init {
        ExApplication.injector.inject(this)
    }

    @Inject
    lateinit var zenvotoHelper: ZenvotoMessageHandler

    @Inject
    lateinit var firebaseInitializer: FirebaseInitializer

    override fun onMessageReceived(message: RemoteMessage) {

        val dataMap = message.data

        // Analytics sees every message, even when the push setting below stops further handling.
        Analytics.onRemoteMessage(this, message)

        // With push off, nothing else runs: no Zenvoto handling, notices or reminder refresh.
        if (!ExApplication.appSettings.isPushEnabled) {
            return
        }
        val isForeground: Boolean = isAppInForeground()

        // Key order decides routing. An Zenvoto message wins over notice and reminder keys.
        if (dataMap.containsKey("ems_msg")) {
            zenvotoHelper.handleRemoteMessage(message)
        } else if (dataMap.containsKey("no")) {
            handleNoticeType(dataMap)
        } else if (dataMap.containsKey("p")) {
            handleReminderPush(dataMap)
        } else {
            // Muting only suppresses the plain notifications in this branch; routed messages above
            // are still handled.
            if (ExApplication.appSettings.isMuted) return
            // A background app with data builds the notification from data keys; otherwise the
            // notification payload is used, and when that payload is null the title and body are
            // null.
            if (!isForeground &&  dataMap.isNotEmpty()) {
                showNotificationFromData(dataMap)
            } else {
                showRemoteNotification(message.notification)
            }
        }
    }

    /**
     * Returns true only if a process named like this package reports foreground importance; a null
     * process list gives false.
     */
    private fun isAppInForeground(): Boolean {
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val processes = activityManager.runningAppProcesses
        if (processes != null) {
            for (process in processes) {
                if (process.processName == packageName &&
                    process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true
                }
            }
        }
        return false
    }

    private fun handleNoticeType(map: Map<String, String>) {
        // Any other "no" value is ignored.
        when (map["no"]) {
            "fave" -> notifyFavoritesChanged()
            "pnm" -> notifyPickMixChanged()
        }
    }

    private fun handleReminderPush(map: Map<String, String>) {
        // Reminder listeners are notified even when the broadcast below is skipped for missing
        // fields.
        notifyReminderChanged()
        sendProgramBroadcast(map)
    }

    private fun notifyReminderChanged() {
        // A channel missing from the hub map means nothing is posted.
        val channel = ExApplication.eventHub.channels.map[UReminder.REMINDER_FILTER]
        channel?.postValue(Intent(UReminder.REMINDER_FILTER))
    }

    private fun notifyFavoritesChanged() {
        val intent = Intent("favoritesChanged").apply { setPackage(packageName) }
        val channel = ExApplication.eventHub.channels.map["favoritesChanged"]
        channel?.postValue(intent)
    }

    private fun notifyPickMixChanged() {
        val channel = ExApplication.eventHub.channels.map["pickMixChanged"]
        channel?.postValue(Intent("pickMixChanged"))
    }

    private fun createBuilder(notificationManager: NotificationManager): NotificationCompat.Builder {
        // Below API 26 there are no notification channels, so an empty id is passed; on newer
        // versions the channel is created on every call.
        val channelId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) createNotificationChannel(notificationManager) else ""
        return NotificationCompat.Builder(this, channelId)
    }

    private fun showRemoteNotification(notification: RemoteMessage.Notification?) {
        val intent = Intent(this, SplashActivity::class.java).apply { addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP) }
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, withImmutableFlag(PendingIntent.FLAG_ONE_SHOT))
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val builder = createBuilder(notificationManager).apply { setContentIntent(pendingIntent) }
        showNotification(builder, notification?.title, notification?.body, notificationManager)
    }

    private fun showNotificationFromData(map: Map<String, String>) {
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val builder = createBuilder(notificationManager)
        // Only data-built notifications get the brand color and the optional buttons, click action
        // and image.
        builder.setColor(ResourcesCompat.getColor(resources, R.color.notificationColor, null))
        // A button is added only if its URL key exists; its title may be null.
        if (map.containsKey("buttonOneActionUrl")) addActionButton(builder, map["buttonOneActionUrl"], map["buttonOneTitle"])
        if (map.containsKey("buttonTwoActionUrl")) addActionButton(builder, map["buttonTwoActionUrl"], map["buttonTwoTitle"])
        if (map.containsKey("notificationActionUrl")) setClickAction(builder, map["notificationActionUrl"])
        // With an image URL, posting waits until downloadBitmap has tried the download, which runs
        // on the calling thread.
        if (map.containsKey("imageUrl")) showImageNotification(builder, map["imageUrl"], map["title"], map["body"], notificationManager)
        else showNotification(builder, map["title"], map["body"], notificationManager)
    }

    private fun showNotification(builder: NotificationCompat.Builder, title: String?, body: String?, notificationManager: NotificationManager) {
        val soundUri: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // A random id below 60000 keeps most notifications from replacing each other; a repeated
        // id replaces the earlier notification.
        val notificationId = Random().nextInt(60000)
        builder.setSmallIcon(R.drawable.ic_stat_notification).setContentTitle(title).setContentText(body)
            .setAutoCancel(true).setSound(soundUri)

        notificationManager.notify(notificationId, builder.build())
    }

    private fun showImageNotification(builder: NotificationCompat.Builder, imageUrl: String?, title: String?, body: String?, notificationManager: NotificationManager) {
        // On a failed download the callback gets null, and the notification is still posted with
        // title and body.
        downloadBitmap(imageUrl) { bitmap ->
            showBigPictureNotification(builder, this, title, body, notificationManager, bitmap)
        }
    }

    private fun addActionButton(builder: NotificationCompat.Builder, actionUrl: String?, title: String?) {
        val intent = Intent(this, SplashActivity::class.java).apply {
            action = Intent.ACTION_VIEW
            // Map values are non-null whenever their key exists, so the URL here is the pushed
            // value.
            data = Uri.parse(actionUrl)
            putExtra("notificationAction", actionUrl)
        }
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, withImmutableFlag(PendingIntent.FLAG_ONE_SHOT))
        val action = NotificationCompat.Action.Builder(R.drawable.ic_stat_notification, title, pendingIntent).build()
        builder.addAction(action)
    }

    private fun setClickAction(builder: NotificationCompat.Builder, actionUrl: String?) {
        val intent = Intent(this, SplashActivity::class.java).apply {
            // The splash resolves only ACTION_VIEW intents as links, as the reminder's intent is sent.
            action = Intent.ACTION_VIEW
            data = Uri.parse(actionUrl)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("notificationAction", actionUrl)
        }
        builder.setContentIntent(PendingIntent.getActivity(this, 0, intent, withImmutableFlag(PendingIntent.FLAG_ONE_SHOT)))
    }

    private fun sendProgramBroadcast(map: Map<String, Any?>) {

        // Missing keys become empty strings, and any empty one blocks the broadcast.
        val locId = map["l"]?.toString() ?: ""
        val channelName = ExApplication.appSettings.channelName
        val channelId = map["ch"]?.toString() ?: ""
        val programName = map["p"]?.toString() ?: ""

        // A start time of 0 means none could be found, and the broadcast is skipped.
        if (locId.isNotEmpty() && channelId.isNotEmpty() && programName.isNotEmpty() && parseStartTime(map) != 0L) {
            val intent = Intent(this, NotificationReceiver::class.java).apply {
                setPackage(packageName)
                // This extra carries the pushed "ch" value; the settings channel name goes into
                // the fcm_channel extras, whose id matches the one built in
                // createNotificationChannel.
                putExtra("channelName", channelId)
                putExtra("programStartTime", parseStartTime(map))
                putExtra("programName", programName)
                putExtra("programLocId", locId)
                putExtra("fcm_channel_id", "com.norvator.tv.${channelName}")
                putExtra("fcm_channel_name", channelName)
            }
            sendBroadcast(intent)
        }
    }

    /**
     * "dt" wins when present, and a non-numeric value throws NumberFormatException instead of
     * falling back; otherwise the start time is taken from the "l" id by UProgram, and 0 is the
     * last fallback.
     */
    private fun parseStartTime(map: Map<String, Any?>): Long = map["dt"]?.toString()?.toLong() ?: map["l"]?.let { UProgram.crackLocIdForStartTime(it.toString()) } ?: 0

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(notificationManager: NotificationManager): String {
        val channelName = ExApplication.appSettings.channelName
        val channelId = "com.norvator.tv.$channelName"
        val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
        notificationManager.createNotificationChannel(channel)
        return channelId
    }

    private fun downloadBitmap(imageUrl: String?, callback: ValueCallback<Bitmap?>) {
        // Any failure, including a null or malformed URL or an IO error, ends in callback(null).
        try {
            val url = URL(imageUrl)
            val connection = url.openConnection() as HttpURLConnection
            connection.doInput = true
            connection.connect()
            val input = connection.inputStream
            // use() closes the stream and finally always disconnects, even if decoding throws;
            // decodeStream gives null for undecodable data.
            val bitmap = try {
                input.use { BitmapFactory.decodeStream(it) }
            } finally {
                connection.disconnect()
            }
            callback.give(bitmap)
        } catch (e: Exception) {
            callback.give(null)
        }
    }

    private fun showBigPictureNotification(builder: NotificationCompat.Builder, service: MyFirebaseMessagingService, title: String?, body: String?, notificationManager: NotificationManager, bitmap: Bitmap?) {
        // The builder already holds the color and any actions from showNotificationFromData; only
        // the picture style is added here.
        builder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap))
        service.showNotification(builder, title, body, notificationManager)
    }

    /**
     * The token becomes the analytics user id and is sent to Zenvoto before the Firebase
     * initializer runs again.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)

        Analytics.setUserId(token)
        zenvotoHelper.sendPushToken(token)
        firebaseInitializer.initialize()

    }
}
