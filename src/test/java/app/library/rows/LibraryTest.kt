/*
 * Checks that the library tab groups its root collection by genre. The test waits for a genre
 * title and one of its assets, then opens that asset's details and expects its description.
 */
package app.library.rows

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
import testing.tapToDetails

@RunWith(RobolectricTestRunner::class)
class LibraryTest {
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

    /** The library tab shows its root collection as one row per genre, with the assets of each; a tapped asset opens its details. */
    @Test
    fun libraryTabShowsTheRootCollectionByGenre() {
        driver.signedInMainScreen()
        driver.openTab("Library")
        // Each text gets its own wait, and a failure lists everything shown at that moment.
        for (text in listOf("Science Fiction", "Orbit Seven")) {
            check(driver.awaitText(text, 60)) { "no \"$text\" on ${driver.describe()}: ${driver.shownTexts()}" }
        }
        // The second argument is the text expected on the details screen.
        driver.tapToDetails("Orbit Seven", "Seven astronauts, one broken station.")
    }
}
