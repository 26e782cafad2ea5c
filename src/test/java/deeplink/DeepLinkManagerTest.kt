package deeplink

import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import app.norvator.tv.norvator.tvapi_login.TvApiLoginActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import testing.AppDriver
import testing.openPage
import testing.shows
import testing.startStandIn

/** App links, opened over the running app, go through the start screen to the page they name. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkManagerTest {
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
    fun registerLinkSignedOutAndSettingsLinkSignedInOpenTheirPages() {
        driver.launch()
        driver.awaitActivity<TVApiMainActivity>(60)

        // Signed out, the register link opens the server's registration form.
        driver.openPage("register")
        driver.awaitActivity<TvApiLoginActivity>(60)
        check(driver.runUntil(30) { driver.describe().contains("SteppedAuthFragment") && driver.shows("Sign up") }) { "no registration form on ${driver.describe()}" }

        driver.signIn()
        driver.awaitActivity<TVApiMainActivity>(60)
        driver.openPage("settings")
        check(driver.runUntil(60) { driver.top is TVApiMainActivity && driver.describe().contains("Settings") }) { "no settings on ${driver.describe()}" }
    }
}
