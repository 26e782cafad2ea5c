/*
 * Signs in, waits for a discovery row offering "See all" and taps it. It then expects
 * TVApiSingleComponentActivity, whose live TV component must show an "Available" channel tab. One
 * StandInServer serves the class, and each test has its own AppDriver, closed after it.
 */
package app.norvator.tv.norvator.tvapi.tv

import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import testing.AppDriver
import testing.awaitText
import testing.shownTexts
import testing.signedInMainScreen
import testing.startStandIn
import testing.tapItem

@RunWith(RobolectricTestRunner::class)
class SingleComponentTest {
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

    /** A discovery row's "See all" opens the live TV component on a screen of its own, with its channel tabs. */
    @Test
    fun seeAllOpensTheLiveTvComponentOnItsOwnScreen() {
        driver.signedInMainScreen()
        check(driver.awaitText("See all", 60)) { "no row with see all on ${driver.describe()}: ${driver.shownTexts()}" }
        driver.tapItem("See all")
        // The component opens in an activity of its own, not inside the main screen's tabs.
        driver.awaitActivity<TVApiSingleComponentActivity>(60)
        check(driver.awaitText("Available", 60)) { "no channel tabs on ${driver.describe()}: ${driver.shownTexts()}" }
    }
}
