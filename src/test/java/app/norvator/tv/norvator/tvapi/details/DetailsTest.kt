package app.norvator.tv.norvator.tvapi.details

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import nl.wellaria.hdaustria.R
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

    /**
     * B11: a discovery tile opens the asset's details screen: its title, description and watch button, and the
     * bookmark action below them, which bookmarks the asset on the server.
     */
    @Test
    fun discoveryTileOpensTheAssetDetails() {
        driver.signedInMainScreen()
        check(driver.awaitText("Orbit Seven", 60)) { "no tile on ${driver.describe()}: ${driver.shownTexts()}" }
        driver.tapItem("Orbit Seven")
        val details = driver.awaitActivity<TvApiDetailsActivity>(60)
        for (text in listOf("Orbit Seven", "Seven astronauts, one broken station.", "Watch")) {
            check(driver.awaitText(text, 60)) { "no \"$text\" on ${driver.describe()}: ${driver.shownTexts()}" }
        }

        // The actions stand below the title in the list: the user scrolls down to them.
        details.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(1)
        val bookmark = { details.findViewById<View>(R.id.bookmark_item)?.takeIf { it.isShown } }
        check(driver.runUntil(30) { bookmark() != null }) { "no bookmark action: ${driver.shownTexts()}" }
        bookmark()!!.performClick()
        val anna = server.state.accounts.getValue("anna@example.com")
        check(driver.runUntil(30) { synchronized(server.state) { "vod-orbit" in anna.bookmarks } }) { "not bookmarked on the server" }
    }
}
