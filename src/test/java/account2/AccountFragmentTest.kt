/*
 * Runs the whole app under Robolectric against a local server shared by every test in the class.
 * The one test launches, signs in, opens the account page from the more tab and renames the
 * account through its editor. It checks the new name both in the server's account record and on
 * screen. Each step waits with runUntil, and check throws an IllegalStateException whose message
 * describes the current screen.
 */
package account2

import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import app.norvator.tv.norvator.tvapi_login.TvApiLoginActivity
import nl.wellaria.hdaustria.R
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import testing.AppDriver
import testing.openMoreTab
import testing.shownTextFields
import testing.shows
import testing.shownTexts
import testing.startStandIn

/** The account page, opened from the settings page's profile entry, and the editor of one of its fields. */
@RunWith(RobolectricTestRunner::class)
class AccountFragmentTest {
    /**
     * The server is started once before any test and closed after all of them, so its accounts
     * carry over between tests.
     */
    companion object {
        private lateinit var server: StandInServer

        @BeforeClass @JvmStatic
        fun startServer() { server = startStandIn() }

        @AfterClass @JvmStatic
        fun stopServer() = server.close()
    }

    /**
     * JUnit builds the test instance after startServer has run, so the lateinit server is already
     * set when the driver is built.
     */
    private val driver = AppDriver(server)

    @After
    fun stop() = driver.close()

    @Test
    fun profileEntryOpensTheAccountAndTheEditorOfAField() {
        driver.launch()
        driver.awaitActivity<TVApiMainActivity>(60)
        // Main activity is awaited again after sign-in, so the tab lookup runs on the signed-in
        // screen.
        driver.signIn()
        driver.awaitActivity<TVApiMainActivity>(60)
        driver.openMoreTab(R.id.profile_item)

        // top!! throws if no activity is on top at this point.
        driver.top!!.findViewById<android.view.View>(R.id.profile_item).performClick()
        // The profile entry opens the account page inside the login activity, not inside the main
        // activity.
        driver.awaitActivity<TvApiLoginActivity>(30)
        check(driver.runUntil(30) { driver.describe().contains("AccountFragment") && driver.shows("Anna Example") }) { "no account on ${driver.describe()}" }

        driver.top!!.findViewById<android.view.View>(R.id.name).performClick()
        check(driver.runUntil(30) { driver.describe().contains("AccountChangeFragment") && driver.shownTextFields().isNotEmpty() }) { "no name form on ${driver.describe()}" }
        // A new name sent from the form is the account's name on the server.
        driver.fill("Anna Berg")
        // A lambda, so each call searches the views again; the first shown and enabled
        // MaterialButton counts.
        val proceed = { testing.allViews(driver.top!!.window.decorView).firstOrNull { it is com.google.android.material.button.MaterialButton && it.isShown && it.isEnabled } }
        check(driver.runUntil(30) { proceed() != null }) { "no enabled button: ${driver.shownTexts()}" }
        proceed()!!.performClick()
        // The account is fetched once, but its name is read under the server.state lock because
        // the server's threads write it.
        val anna = server.state.accounts.getValue("anna@example.com")
        check(driver.runUntil(30) { synchronized(server.state) { anna.name == "Anna Berg" } }) { "name not changed on the server: ${driver.shownTexts()}" }
        // The editor closes and the account page shows the new name.
        check(driver.runUntil(30) { !driver.describe().contains("AccountChangeFragment") && driver.shows("Anna Berg") }) { "new name not shown on ${driver.describe()}: ${driver.shownTexts()}" }
    }
}
