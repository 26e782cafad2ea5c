/*
 * Drives the app from sign-in through the settings to the language chooser, against a server
 * started once for the class, then checks three results: the account's saved language, a new
 * session request sent after the choice, and the settings shown with German labels.
 */
package zalvalor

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
import testing.awaitFragment
import testing.openSettings
import testing.shownFragment
import testing.shownTexts
import testing.startStandIn
import testing.tapRow

@RunWith(RobolectricTestRunner::class)
class LanguageChooserFragmentTest {
    companion object {
        private lateinit var server: StandInServer

        @BeforeClass @JvmStatic
        fun startServer() { server = startStandIn() }

        @AfterClass @JvmStatic
        fun stopServer() = server.close()
    }

    /**
     * JUnit makes a new instance for each test, so each test gets its own driver, which stop
     * closes.
     */
    private val driver = AppDriver(server)

    @After
    fun stop() = driver.close()

    /**
     * Reads the account's language setting under the state's lock; it gives null until a language
     * is stored.
     */
    private fun savedLanguage() = synchronized(server.state) { server.state.accounts.getValue("anna@example.com").settings.get("language")?.asString }

    /** The language chosen in the settings is saved, the session is renewed and the app reloads in it. */
    @Test
    fun languageChosenInSettingsIsSavedAndTranslatesTheApp() {
        driver.openSettings()
        // The item shows the provision's language that matches the device (en_US) by its name.
        assertTrue(driver.shownTexts().toString(), driver.runUntil(20) { "English" in driver.shownTexts() })

        driver.tapRow("Language")
        driver.awaitFragment<LanguageChooserFragment>()
        assertTrue(driver.shownTexts().toString(), driver.runUntil(10) { driver.shownTexts().containsAll(listOf("English", "Deutsch")) })
        // Counts the requests made so far, so the session check below looks only at requests sent
        // after the tap.
        val before = synchronized(server.state) { server.state.requests.size }
        driver.tapRow("Deutsch")

        assertTrue(driver.runUntil(30) { savedLanguage() == "de_DE" })
        assertTrue(driver.runUntil(30) { synchronized(server.state) { "POST /v1/session" in server.state.requests.drop(before) } })
        assertTrue(driver.shownTexts().toString(), driver.runUntil(30) { driver.shownTexts().containsAll(listOf("Sprache", "Deutsch")) })
        // After the choice, no added, shown chooser fragment is left on the top screen.
        assertEquals(null, driver.shownFragment(LanguageChooserFragment::class.java))
    }
}
