/*
 * Opens the settings from the More tab and checks that a shown text begins with "Version". It then
 * taps the "Mobile data" row and waits for MobileDataFragment. The class shares one server, and
 * each test gets a new driver.
 */
package app.settings

import mobiledata.MobileDataFragment
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertTrue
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
class TvApiSettingsFragmentTest {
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
    fun moreTabShowsSettingsWhoseItemsOpenWhatTheyName() {
        driver.openSettings()
        // The shown texts go into the failure message, so a missing version line reports what was
        // on screen.
        assertTrue(driver.shownTexts().toString(), driver.shownTexts().any { it.startsWith("Version") })

        driver.tapRow("Mobile data")
        driver.awaitFragment<MobileDataFragment>()
    }
}
