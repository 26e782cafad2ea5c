package app.norvator.tv.norvator.tvapi.details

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

    /** B11: a discovery tile opens the asset's details screen, which shows the stand-in's description of it. */
    @Test
    fun discoveryTileOpensTheAssetDetails() {
        driver.signedInMainScreen()
        check(driver.awaitText("Orbit Seven")) { "no tile on ${driver.describe()}: ${driver.shownTexts()}" }
        driver.tapItem("Orbit Seven")
        driver.awaitActivity<TvApiDetailsActivity>()
        check(driver.awaitText("Seven astronauts, one broken station.")) { "no description on ${driver.describe()}" }
    }
}
