/*
 * Checks search from the home tab. The test waits until the home content is shown and clicks the
 * search icon. It then types a word, waits until the suggestions are replaced by grouped results
 * and opens the result's details.
 */
package app.di.vod

import android.widget.ImageView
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
import testing.tapToDetails
import testing.allViews

@RunWith(RobolectricTestRunner::class)
class SearchTest {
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

    /** The home tab's search icon opens the search page; a typed word lists the matching assets by type, and a tapped result opens its details. */
    @Test
    fun searchIconFindsTheAssetsOfATypedWord() {
        driver.signedInMainScreen()
        // Searching before the home rows appear could tap an icon that is not yet set up.
        check(driver.awaitText("Orbit Seven", 60)) { "home not loaded on ${driver.describe()}" }
        // The icon is found only by its content description among shown ImageViews; first throws
        // if there is none.
        allViews(driver.top!!.window.decorView).first { it is ImageView && it.isShown && it.contentDescription == "Search" }.performClick()
        check(driver.awaitText("Suggestions", 60)) { "no search page on ${driver.describe()}: ${driver.shownTexts()}" }
        driver.fill("Orbit")
        // Results count only once "Suggestions" is gone, so leftover suggestions that happen to
        // contain the word cannot pass the check.
        check(driver.runUntil(60) { driver.shownTexts().containsAll(listOf("Movies", "Orbit Seven")) && "Suggestions" !in driver.shownTexts() }) {
            "no results on ${driver.describe()}: ${driver.shownTexts()}"
        }
        driver.tapToDetails("Orbit Seven", "Seven astronauts, one broken station.")
    }
}
