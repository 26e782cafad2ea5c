/*
 * Opens app links over the running app and checks where they land. The register page shows the
 * sign-up form only while the user is signed out, and asset links open TvApiDetailsActivity with
 * the asset's title. One server serves the class, and each test has its own driver.
 */
package deeplink

import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import app.norvator.tv.norvator.tvapi.details.TvApiDetailsActivity
import app.norvator.tv.norvator.tvapi_login.TvApiLoginActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import testing.AppDriver
import testing.openPage
import testing.shows
import testing.awaitText
import testing.shownTexts
import testing.startStandIn

/** App links, opened over the running app, go through the start screen to the page they name, when it is open to the user. */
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
    fun registerLinkOpensTheRegistrationFormOnlyWhenSignedOut() {
        driver.launch()
        driver.awaitActivity<TVApiMainActivity>(60)

        driver.openPage("register")
        driver.awaitActivity<TvApiLoginActivity>(60)
        // The registration form is recognised by a SteppedAuthFragment together with a shown "Sign
        // up" text.
        check(driver.runUntil(30) { driver.describe().contains("SteppedAuthFragment") && driver.shows("Sign up") }) { "no registration form on ${driver.describe()}" }

        driver.signIn()
        driver.awaitActivity<TVApiMainActivity>(60)
        // Signed in, the same link only brings the main screen back.
        driver.openPage("register")
        check(driver.runUntil(60) { driver.top is TVApiMainActivity }) { "not back on the main screen: ${driver.describe()}" }
        // After the main screen is back, two more seconds of run time and a second check catch a
        // login screen that would open late.
        driver.runFor(2000)
        assertTrue(driver.describe(), driver.top is TVApiMainActivity)

        // An asset's link and a channel's link open their details.
        for ((id, title) in listOf("vod-orbit" to "Orbit Seven", "ch-news" to "Stand-in News")) {
            // setPackage keeps the VIEW intent inside this app, so no other handler of the scheme
            // can take it.
            driver.open(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("hdaustria://app/asset/$id")).setPackage(driver.app.packageName))
            driver.awaitActivity<TvApiDetailsActivity>(60)
            check(driver.awaitText(title, 60)) { "no $title on ${driver.describe()}: ${driver.shownTexts()}" }
            // Back must return to the main screen before the next link is opened.
            driver.top!!.onBackPressed()
            check(driver.runUntil(30) { driver.top is TVApiMainActivity }) { "not back on the main screen: ${driver.describe()}" }
        }
    }
}
