/*
 * Feeds RemoteMessages straight into MyFirebaseMessagingService while the app runs. It then
 * inspects the results through Robolectric shadows: posted notifications, their pending intents
 * and broadcasts. A data message with a title becomes a notification that opens SplashActivity
 * with its link. A reminder message with p, ch and l keys goes to NotificationReceiver, which
 * posts a programme-start notification. receive launches the app first if nothing is on top, and
 * inBackground reports the app's process as cached.
 */
package app.norvator.tv.norvator.fcm

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import app.norvator.tv.norvator.login.splash.SplashActivity
import app.norvator.tv.norvator.network.NotificationReceiver
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import app.norvator.tv.norvator.tvapi.details.TvApiDetailsActivity
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import testing.AppDriver
import testing.awaitText
import testing.shownTexts
import testing.signedInMainScreen
import testing.startStandIn

/** FCM hands the app's messaging service each message; these tests do the same with the app running. */
@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {
    companion object {
        private lateinit var server: StandInServer

        @BeforeClass @JvmStatic
        fun startServer() { server = startStandIn() }

        @AfterClass @JvmStatic
        fun stopServer() = server.close()
    }

    private val driver = AppDriver(server)
    /**
     * Declared as a getter, so each read asks the notification manager shadow for its
     * notifications at that moment.
     */
    private val notifications get() = shadowOf(driver.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    @After
    fun stop() = driver.close()

    private fun receive(vararg data: Pair<String, String>) {
        if (driver.top == null) driver.launch().also { driver.awaitActivity<TVApiMainActivity>(60) }
        // A new service instance is built and created for every message.
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").setData(mapOf(*data)).build())
        // Lets the app run briefly so that work the service handed off is done before the results
        // are inspected.
        driver.runFor(300)
    }

    /** Android still lists the app's own process in the background, with a lower importance. */
    private fun inBackground() {
        val own = ActivityManager.RunningAppProcessInfo().apply {
            processName = driver.app.packageName
            // IMPORTANCE_CACHED is a lower importance than foreground, so the app's process is
            // listed but not in front.
            importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
        }
        shadowOf(driver.app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setProcesses(listOf(own))
    }

    @Test
    fun dataMessageInBackgroundPostsNotificationThatOpensItsLink() {
        driver.signedInMainScreen()
        inBackground()
        receive("title" to "New film", "body" to "Watch it tonight", "notificationActionUrl" to "hdaustria://app/asset/vod-harbour",
            "buttonOneActionUrl" to "hdaustria://app/page/login", "buttonOneTitle" to "Sign in")

        val notification = notifications.single()
        assertEquals("New film", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Watch it tonight", notification.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(listOf("Sign in"), notification.actions.map { it.title.toString() })
        // The action button's intent is a plain ACTION_VIEW, while the content intent targets
        // SplashActivity with the asset link as its data.
        assertEquals(Intent.ACTION_VIEW, shadowOf(notification.actions.single().actionIntent).savedIntent.action)
        val opened = shadowOf(notification.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, opened.component!!.className)
        assertEquals("hdaustria://app/asset/vod-harbour", opened.dataString)
        // Tapped, it opens the linked asset's details.
        driver.open(opened)
        driver.awaitActivity<TvApiDetailsActivity>(60)
        check(driver.awaitText("The Quiet Harbour", 60)) { "no asset on ${driver.describe()}: ${driver.shownTexts()}" }
    }

    @Test
    fun reminderMessageReachesNotificationReceiverWhichPostsProgrammeStart() {
        // The programme starts one minute ahead.
        val start = System.currentTimeMillis() + 60_000
        driver.signedInMainScreen()
        // l carries the channel id and the start time in whole seconds; with start = 125_678, l is
        // "ch-news_125".
        receive("p" to "Morning News", "ch" to "Stand-in News", "l" to "ch-news_${start / 1000}")

        // single() fails if NotificationReceiver got no broadcast or more than one.
        val broadcast = shadowOf(driver.app).broadcastIntents.single { it.component?.className == NotificationReceiver::class.java.name }
        // The expected time is the seconds turned back into milliseconds, so the sub-second part
        // is lost: 125_678 becomes 125 and then 125_000.
        assertEquals(start / 1000 * 1000, broadcast.getLongExtra("programStartTime", 0))
        val reminder = notifications.single()
        assertEquals("Starts now", reminder.extras.getString(Notification.EXTRA_TEXT))
        // The push names the channel by its name, which the app looks up among the bouquet's channels.
        assertEquals("Stand-in News", shadowOf(reminder.contentIntent).savedIntent.data!!.getQueryParameter("reminder_channel_name"))
        // Tapped, it opens the programme's channel.
        driver.open(shadowOf(reminder.contentIntent).savedIntent)
        driver.awaitActivity<TvApiDetailsActivity>(60)
        check(driver.awaitText("Stand-in News", 60)) { "no channel on ${driver.describe()}: ${driver.shownTexts()}" }
    }

    @Test
    fun incompleteReminderAndUnknownNoticePostNothing() {
        inBackground()
        // The reminder lacks the l key, so it has no start time.
        receive("p" to "Morning News", "ch" to "ch-news") // no start time
        receive("no" to "unknown")
        // Neither message may reach NotificationReceiver or post a notification.
        assertTrue(shadowOf(driver.app).broadcastIntents.none { it.component?.className == NotificationReceiver::class.java.name })
        assertTrue(notifications.isEmpty())
    }
}
