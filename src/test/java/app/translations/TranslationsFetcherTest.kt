/*
 * Starts the app and checks that translations fetched from the server replace the built-in ones.
 * It also checks that their BBCode becomes spans: a styled key comes back as the plain text
 * "Feedback" carrying a StyleSpan.
 */
package app.translations

import android.text.Spanned
import android.text.style.StyleSpan
import app.norvator.tv.norvator.ExApplication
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
import testing.startStandIn

@RunWith(RobolectricTestRunner::class)
class TranslationsFetcherTest {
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

    private fun startApp() {
        driver.launch()
        driver.awaitActivity<TVApiMainActivity>(60)
    }

    @Test
    fun startLoadsServerTranslationsAndRendersTheirBbCode() {
        startApp()
        val translator = ExApplication.appComponent().translator()
        // Polls until the key resolves to the server's "More", because the fetch may still be
        // running when the main screen appears.
        check(driver.runUntil(30) { translator.translateArgs("sg.ui.nav.btn.settings") == "More" }) {
            "translations not loaded: ${translator.translateArgs("sg.ui.nav.btn.settings")}"
        }

        val text = translator.translateChars("sg.ui.notification.feedback")
        assertEquals("Feedback", text.toString())
        // The markup must be gone from the text, while its styling stays behind as at least one
        // StyleSpan.
        assertTrue((text as Spanned).getSpans(0, text.length, StyleSpan::class.java).isNotEmpty())
    }
}
