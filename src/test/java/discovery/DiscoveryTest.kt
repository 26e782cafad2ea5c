/*
 * Signs in and waits for the home tab to show the "New movies" discovery row and the "Orbit Seven"
 * asset tile from it. The class shares one StandInServer, and each test builds and closes its own
 * AppDriver.
 */
package discovery

import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import testing.AppDriver
import testing.awaitText
import testing.signedInMainScreen
import testing.startStandIn

@RunWith(RobolectricTestRunner::class)
class DiscoveryTest {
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

    /** The home tab shows the stand-in's discovery rows with the assets of each row's query. */
    @Test
    fun homeTabShowsDiscoveryRowsWithTheirAssets() {
        driver.signedInMainScreen()
        // Both texts are awaited with the driver's default wait, since no time is passed.
        check(driver.awaitText("New movies")) { "no discovery row on ${driver.describe()}" }
        check(driver.awaitText("Orbit Seven")) { "no asset tile in the rows on ${driver.describe()}" }
    }
}
