package app.cast

import android.app.NotificationManager
import android.view.View
import android.widget.TextView
import androidx.mediarouter.media.MediaRouter
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.login.splash.SplashActivity
import app.norvator.tv.norvator.playback.chromecast.PhantomPlayerActivity
import app.norvator.tv.norvator.cast.CastView
import app.norvator.tv.norvator.tvapi.BaseTvActivity
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import app.norvator.tv.norvator.tvapi.details.TvApiDetailsActivity
import com.google.android.gms.cast.framework.CastContext
import nl.wellaria.hdaustria.R
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandInServer
import testing.AppDriver
import testing.PlayServicesPresent
import testing.allViews
import testing.awaitText
import testing.shownTexts
import testing.signedInMainScreen
import testing.startStandIn
import testing.tapItem

/** Casting to the cast stand-in's TV, from the start, on a device with Play services. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlayServicesPresent::class])
class CastingTest {
    companion object {
        private lateinit var server: StandInServer

        @BeforeClass @JvmStatic
        fun startServer() { server = startStandIn() }

        @AfterClass @JvmStatic
        fun stopServer() = server.close()
    }

    private val driver = AppDriver(server)

    private val session get() = CastContext.getSharedInstance(driver.app).sessionManager.currentCastSession

    @After
    fun stop() {
        session?.let { CastContext.getSharedInstance(driver.app).sessionManager.endCurrentSession(true) }
        driver.close()
        // A fresh stand-in state: each test signs Anna in on a new device, up to her limit.
        server.close()
        CastContext.NETWORK.clear()
        // Robolectric resets the framework's MediaRouter after each test; the library's router must go with it.
        MediaRouter.resetGlobalRouter()
    }

    /** Opens the cast picker on the top screen and picks the TV. */
    private fun connect() {
        (driver.top as BaseTvActivity).showCastDialog()
        val list = (driver.top as BaseTvActivity).castDialog.contentView.findViewById<RecyclerView>(R.id.recycler_view)
        val row = {
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1000, 2000)
            allViews(list).filterIsInstance<TextView>().firstOrNull { it.text.toString() == "Living room TV" }
        }
        check(driver.runUntil(30) { row() != null }) { "no TV in the picker: ${list.adapter?.itemCount} rows, ${allViews(list).filterIsInstance<TextView>().map { it.text }}" }
        var view: View? = row()
        while (view != null && !view.isClickable) view = view.parent as? View
        view!!.performClick()
        check(driver.runUntil(30) { session != null }) { "no cast session" }
        driver.runFor(1000)
    }

    /** Opens Orbit Seven's details, picks the TV there and taps Watch. */
    private fun castFromDetails(): TVApiMainActivity {
        CastContext.NETWORK.add("Living room TV")
        val main = driver.signedInMainScreen()
        check(driver.awaitText("Orbit Seven", 60)) { "no tile: ${driver.shownTexts()}" }
        driver.tapItem("Orbit Seven")
        val details = driver.awaitActivity<TvApiDetailsActivity>(60)
        connect()
        val watch = { details.findViewById<TextView>(R.id.rent_button)?.takeIf { it.isShown && it.text == "Watch" } }
        check(driver.runUntil(60) { watch() != null }) { "no Watch: ${driver.shownTexts()}" }
        watch()!!.performClick()
        check(driver.runUntil(60) { session?.remoteMediaClient?.mediaInfo != null }) {
            "nothing loaded on the TV; requests: ${server.state.requests.filter { "mirror" in it }}"
        }
        return main
    }

    /** The picker lists the TV on the network and connects to it; its stop-casting ends the session. */
    @Test
    fun pickerListsTheTvAndConnects() {
        CastContext.NETWORK.add("Living room TV")
        val main = driver.signedInMainScreen()
        connect()
        assertEquals("Living room TV", session!!.castDevice.friendlyName)
        main.showCastDialog()
        val stop = main.castDialog.contentView.findViewById<View>(R.id.disconnect_button)
        check(stop.isShown) { "no stop casting" }
        stop.performClick()
        check(driver.runUntil(15) { session == null }) { "still casting" }
    }

    /** Casting an asset from its details loads it on the TV, which got its mirror token from the backend. */
    @Test
    fun castingFromDetailsLoadsTheAssetOnTheTv() {
        castFromDetails()
        val request = session!!.remoteMediaClient.mediaInfo!!.customData!!
        assertEquals("vod-orbit", request.getString("assetId"))
        val token = request.getString("mirrorToken")
        synchronized(server.state) {
            check(token in server.state.mirrorTokens) { "token not issued by the backend" }
            check(server.state.requests.any { it.endsWith("/mirror/$token") }) { "the receiver did not check the token" }
        }
        check(driver.runUntil(15) { session!!.remoteMediaClient.isPlaying }) { "not playing on the TV" }
    }

    /** Back on the home screen the controller sheet shows the cast asset and the TV; its pause, seek and close act on the TV. */
    @Test
    fun controllerSheetPausesSeeksAndStopsTheTv() {
        castFromDetails()
        (driver.top as? TvApiDetailsActivity)?.finish()
        check(driver.runUntil(30) { driver.top is TVApiMainActivity }) { "not back home: ${driver.describe()}" }
        val sheet = driver.top!!.findViewById<CastView>(R.id.cast_view)
        val texts = { allViews(sheet).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() } }
        check(driver.runUntil(30) { "Orbit Seven" in texts() }) { "no cast asset on the sheet: ${texts()}" }
        check(driver.runUntil(30) { "Casting to Living room TV" in texts() }) { "no TV line on the sheet: ${texts()}" }
        val client = session!!.remoteMediaClient
        sheet.findViewById<View>(R.id.play_pause_control).performClick()
        check(driver.runUntil(15) { !client.isPlaying }) { "still playing on the TV" }
        sheet.seekTo(600_000)
        check(driver.runUntil(15) { client.approximateStreamPosition == 600_000L }) { "at ${client.approximateStreamPosition}" }
        sheet.findViewById<View>(R.id.close_cast).performClick()
        check(driver.runUntil(15) { session == null }) { "still casting" }
    }

    /** While casting, the cast notification opens its target, which returns to the app. */
    @Test
    fun castNotificationOpensItsTargetBackIntoTheApp() {
        val main = castFromDetails()
        val notification = shadowOf(driver.app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        val target = shadowOf(notification.contentIntent).savedIntent
        assertEquals(PhantomPlayerActivity::class.java.name, target.component!!.className)
        driver.open(target)
        check(driver.runUntil(30) { driver.top is SplashActivity || driver.top is TVApiMainActivity && driver.top !== main }) { driver.describe() }
    }
}
