package app.norvator.tv.norvator.tvapi.details

import android.view.View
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
import testing.awaitText
import testing.signedInMainScreen
import testing.startStandIn
import testing.tapItem

@RunWith(RobolectricTestRunner::class)
class DetailsTest {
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

    private val anna get() = server.state.accounts.getValue("anna@example.com")

    /** B11: a discovery tile opens the asset's details, whose bookmark action bookmarks it on the server. */
    @Test
    fun discoveryTileOpensDetailsAndBookmarksTheAsset() {
        driver.signedInMainScreen()
        check(driver.awaitText("Orbit Seven")) { "no tile on ${driver.describe()}" }
        driver.tapItem("Orbit Seven")
        val details = driver.awaitActivity<TvApiDetailsActivity>()
        check(driver.awaitText("Seven astronauts, one broken station.")) { "no description on ${driver.describe()}" }

        check(driver.runUntil(20) { details.findViewById<View>(R.id.bookmark_item)?.isShown == true }) { "no bookmark action" }
        details.findViewById<View>(R.id.bookmark_item).performClick()
        check(driver.runUntil(20) { synchronized(server.state) { anna.bookmarks.isNotEmpty() } }) { "nothing bookmarked" }
        assertEquals(listOf("vod-orbit"), synchronized(server.state) { anna.bookmarks.toList() })
    }
}
