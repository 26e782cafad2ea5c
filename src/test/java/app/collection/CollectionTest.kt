package app.collection

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.tvapi.details.TvApiDetailsActivity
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
import testing.openTab
import testing.tapItem
import testing.tapToDetails

@RunWith(RobolectricTestRunner::class)
class CollectionTest {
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
     * The library's "My lists" page shows the user's lists; its bookmarks tab the assets bookmarked on the server,
     * which open their details; a bookmark removed there leaves the server and the grid.
     */
    @Test
    fun myListsShowTheBookmarkedAssetsAndLoseARemovedOne() {
        val anna = server.state.accounts.getValue("anna@example.com")
        synchronized(server.state) { anna.bookmarks.add("vod-orbit") }
        driver.signedInMainScreen()
        driver.openTab("Library")
        check(driver.awaitText("My lists", 60)) { "no lists chip on ${driver.describe()}" }
        driver.tapItem("My lists")
        for (text in listOf("Bookmarks", "Orbit Seven")) {
            check(driver.awaitText(text, 60)) { "no \"$text\" on ${driver.describe()}: ${driver.shownTexts()}" }
        }
        driver.tapToDetails("Orbit Seven", "Seven astronauts, one broken station.")
        val details = driver.top as TvApiDetailsActivity
        // The actions stand below the title in the list, once they have come: the user scrolls down to them.
        val list = details.findViewById<RecyclerView>(R.id.recycler_view)
        val bookmark = { list.scrollToPosition(1); details.findViewById<View>(R.id.bookmark_item)?.takeIf { it.isShown } }
        check(driver.runUntil(30) { bookmark() != null }) { "no bookmark action: ${driver.shownTexts()}" }
        bookmark()!!.performClick()
        // The user sees the removal confirmed before going back.
        check(driver.runUntil(30) { "Bookmark removed" in driver.shownTexts() }) { "no removal shown: ${driver.shownTexts()}" }
        check(synchronized(server.state) { "vod-orbit" !in anna.bookmarks }) { "still bookmarked on the server" }

        details.onBackPressed()
        check(driver.runUntil(30) { driver.top !== details && "Bookmarks" in driver.shownTexts() && "Orbit Seven" !in driver.shownTexts() }) {
            "still in the grid on ${driver.describe()}: ${driver.shownTexts()}"
        }
    }
}
