/*
 * Signs in, waits for the home tab, scrolls the discovery rows to the nav tile and checks that
 * tapping the tile opens NavFragment with the assets of the tile's query.
 */
package app.navigation

import androidx.recyclerview.widget.RecyclerView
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
import testing.allViews
import testing.tapItem

@RunWith(RobolectricTestRunner::class)
class NavTest {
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

    /** A nav tile of the home tab's "Browse" row opens its page: the assets of the tile's query. */
    @Test
    fun navTileOpensTheAssetsOfItsQuery() {
        driver.signedInMainScreen()
        check(driver.awaitText("Orbit Seven", 60)) { "home not loaded on ${driver.describe()}" }
        // The user scrolls down the rows to the "Browse" row.
        val rows = { allViews(driver.top!!.window.decorView).filterIsInstance<RecyclerView>().first { it.adapter is discovery.DiscoveryRowAdapter } }
        // The row list is looked up and scrolled to position 4 on every poll, since the tile's
        // text shows only once its row has been laid out.
        check(driver.runUntil(60) { rows().scrollToPosition(4); "Kids corner" in driver.shownTexts() }) { "no nav tile: ${driver.shownTexts()}" }
        driver.tapItem("Kids corner")
        // Both the fragment's name in driver.describe() and an asset title are required, so an
        // empty NavFragment does not pass.
        check(driver.runUntil(60) { "NavFragment" in driver.describe() && "Robo Pals" in driver.shownTexts() }) {
            "no kids assets on ${driver.describe()}: ${driver.shownTexts()}"
        }
    }
}
