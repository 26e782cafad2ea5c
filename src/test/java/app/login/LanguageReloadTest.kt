package app.login

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import nl.wellaria.hdaustria.R
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import testing.AppDriver
import testing.allViews
import testing.openMoreTab
import testing.signedInMainScreen
import testing.startStandIn
import zalvalor.LanguageChooserFragment

/** A language picked in the settings is saved to the user's settings and the signed-in app reloads in it. */
@RunWith(RobolectricTestRunner::class)
class LanguageReloadTest {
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

    private fun languageSheetRows(): List<TextView> = (driver.top as? FragmentActivity)?.supportFragmentManager?.fragments.orEmpty()
        .flatMap { listOf(it) + it.childFragmentManager.fragments }
        .filterIsInstance<LanguageChooserFragment>().mapNotNull { it.view }
        .flatMap { allViews(it) }.filterIsInstance<TextView>().filter { it.isShown && it.parent != null }

    @Test
    fun languagePickedInTheSettingsIsSavedAndTheAppReloadsInIt() {
        driver.signedInMainScreen()
        driver.openMoreTab(R.id.language_item)
        driver.top!!.findViewById<View>(R.id.language_item)!!.performClick()
        fun germanRow() = languageSheetRows().firstOrNull { it.text.contains("Deutsch", true) || it.text.contains("German", true) || it.text.toString().equals("de", true) }
        check(driver.runUntil(20) { germanRow() != null }) { "no German row: ${languageSheetRows().map { it.text }} on ${driver.describe()}" }
        var row: View? = germanRow()
        while (row != null && !row.isClickable) row = row.parent as? View
        val before = synchronized(server.state) { server.state.requests.size }
        row!!.performClick()

        // The pick is saved to the user's settings, the session is renewed and the texts load in German.
        check(driver.runUntil(30) { synchronized(server.state) { server.state.accounts.getValue("anna@example.com").settings.get("language")?.asString } == "de" }) {
            "language not saved"
        }
        fun requestsAfterPick() = synchronized(server.state) { server.state.requests.drop(before) }
        check(driver.runUntil(30) { requestsAfterPick().let { r -> "POST /v1/session" in r && r.any { it.startsWith("GET /i18n/de") } } }) {
            "no reload in German: ${requestsAfterPick()}"
        }
    }
}
