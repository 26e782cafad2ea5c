package app.login

import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import nl.wellaria.hdaustria.R
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import testing.AppDriver
import testing.openMoreTab
import testing.startStandIn

/** Logging out from the settings page ends the session at the server and starts the app again, signed out. */
@RunWith(RobolectricTestRunner::class)
class LogoutManagerTest {
    companion object {
        private lateinit var server: StandInServer

        @BeforeClass @JvmStatic
        fun startServer() { server = startStandIn() }

        @AfterClass @JvmStatic
        fun stopServer() = server.close()
    }

    private val driver = AppDriver(server)

    @After
    fun stop() = driver.close()

    @Test
    fun logoutEndsTheSessionAndRestartsSignedOut() {
        driver.launch()
        driver.awaitActivity<TVApiMainActivity>(60)
        driver.signIn()
        driver.awaitActivity<TVApiMainActivity>(60)
        check(driver.runUntil(30) { synchronized(server.state) { server.state.sessions.isNotEmpty() } })
        driver.openMoreTab(R.id.logoutItem)

        val signedIn = driver.top!!
        driver.top!!.findViewById<android.view.View>(R.id.logoutItem).performClick()

        // The server ends the session and the app starts again, signed out: a new main screen without navigation.
        check(driver.runUntil(60) { synchronized(server.state) { server.state.sessions.isEmpty() } }) { "session not ended" }
        check(driver.runUntil(60) { driver.top is TVApiMainActivity && driver.top !== signedIn }) { "no restart on ${driver.describe()}" }
        driver.runFor(2000)
        assertEquals("TVApiMainActivity", driver.describe())
    }
}
