/*
 * Checks that when the server's minimum app version is above this build's, the start screen opens
 * the forced-update screen and stays there. It also checks that the screen's button opens this
 * package's store page.
 */
package app.norvator.tv.norvator.login.splash

import app.norvator.tv.norvator.login.ForceUpdateActivity
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import testing.AppDriver
import testing.allViews
import testing.startStandIn

/** The start screen's version gate: an app older than the server's minimum gets only the forced update. */
@RunWith(RobolectricTestRunner::class)
class SplashRoutingTest {
    companion object {
        private lateinit var server: StandInServer

        @BeforeClass @JvmStatic
        fun startServer() { server = startStandIn() }

        @AfterClass @JvmStatic
        fun stopServer() = server.close()
    }

    private val driver = AppDriver(server)

    @After
    fun stop() {
        driver.close()
        // Puts the shared server's minimum back to 0, so no later launch on this server is gated.
        synchronized(server.state) { server.state.minAppVersion = 0 }
    }

    @Test
    fun serverMinimumAboveThisVersionOpensTheForcedUpdateInsteadOfTheMainScreen() {
        // Int.MAX_VALUE is above any version this app can have.
        synchronized(server.state) { server.state.minAppVersion = Int.MAX_VALUE }

        driver.launch()

        val screen = driver.awaitActivity<ForceUpdateActivity>(60)
        // Waits a further while, so the check below shows that the screen stays on top rather than
        // giving way.
        driver.runFor(1000)
        assertTrue(driver.describe(), driver.top is ForceUpdateActivity)
        // Its button sends the user to this app's page in the store.
        allViews(screen.window.decorView).first { it is android.widget.Button && it.isShown }.performClick()
        // The intent the button's click started, as Robolectric records it.
        val store = org.robolectric.Shadows.shadowOf(driver.app).nextStartedActivity
        assertEquals("market://details?id=${driver.app.packageName}", store?.dataString)
    }
}
