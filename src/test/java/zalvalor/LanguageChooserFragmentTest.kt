package zalvalor

import com.google.android.material.bottomnavigation.BottomNavigationView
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
import testing.awaitFragment
import testing.openSettings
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

    private val driver = AppDriver(server)

    @After
    fun stop() = driver.close()

    @Test
    fun choosingALanguageSavesItAndShowsTheAppInIt() {
        driver.openSettings()
        driver.tapRow("Language")
        driver.awaitFragment<LanguageChooserFragment>()
        driver.tapRow("de") // the stand-in offers plain language codes, which have no display name

        val tabs = { driver.top?.findViewById<BottomNavigationView>(R.id.navigation)?.menu?.let { m -> (0 until m.size()).map { m.getItem(it).title.toString() } } }
        check(driver.runUntil(30) { tabs()?.contains("Mehr") == true }) { "tabs ${tabs()} on ${driver.describe()}" }
        assertEquals("de", synchronized(server.state) { server.state.accounts.getValue("anna@example.com").settings.get("language").asString })
    }
}
