package app.collection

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

    /** B6: the library's "My lists" page shows the user's lists; its bookmarks tab the assets bookmarked on the server, which open their details. */
    @Test
    fun myListsShowTheBookmarkedAssets() {
        synchronized(server.state) { server.state.accounts.getValue("anna@example.com").bookmarks.add("vod-orbit") }
        driver.signedInMainScreen()
        driver.openTab("Library")
        check(driver.awaitText("My lists", 60)) { "no lists chip on ${driver.describe()}" }
        driver.tapItem("My lists")
        for (text in listOf("Bookmarks", "Orbit Seven")) {
            check(driver.awaitText(text, 60)) { "no \"$text\" on ${driver.describe()}: ${driver.shownTexts()}" }
        }
        driver.tapToDetails("Orbit Seven", "Seven astronauts, one broken station.")
    }
}
