package app.login

import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import app.norvator.tv.norvator.tvapi_login.TvApiLoginActivity
import nl.wellaria.hdaustria.R
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import testing.AppDriver
import testing.openMoreTab
import testing.startStandIn

/** Logging out from the settings page ends the session at the server and leads back to the landing page. */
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
    fun logoutRevokesTheSessionAndShowsTheLandingPage() {
        driver.launch()
        driver.awaitActivity<TVApiMainActivity>(60)
        driver.signIn()
        driver.awaitActivity<TVApiMainActivity>(60)
        check(driver.runUntil(30) { synchronized(server.state) { server.state.sessions.isNotEmpty() } })
        driver.openMoreTab(R.id.logoutItem)

        driver.top!!.findViewById<android.view.View>(R.id.logoutItem).performClick()

        check(driver.runUntil(60) { driver.top is TvApiLoginActivity && driver.describe().contains("LandingFragment") }) { "no landing page on ${driver.describe()}" }
        assertTrue(synchronized(server.state) { server.state.ssoTokens.isEmpty() && server.state.sessions.isEmpty() })
    }
}
