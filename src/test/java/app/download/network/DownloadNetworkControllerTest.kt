/*
 * Checks that downloads follow the network type: on mobile data they get a stop reason, on wifi it
 * clears, and on mobile data again it returns. The network is switched through DownloadSteps
 * before launch, so the first pause comes from the app's start-up check.
 */
package app.download.network

import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import com.google.android.exoplayer2.offline.Download
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import testing.AppDriver
import testing.DownloadSteps
import testing.startStandIn

@RunWith(RobolectricTestRunner::class)
class DownloadNetworkControllerTest {
    companion object {
        private lateinit var server: StandInServer

        @BeforeClass @JvmStatic
        fun startServer() { server = startStandIn() }

        @AfterClass @JvmStatic
        fun stopServer() = server.close()
    }

    private val driver = AppDriver(server)
    private val steps = DownloadSteps(driver)

    @After
    fun stop() = driver.close()

    @Test
    fun wifiOnlyDownloadsPauseOnMobileDataAndResumeOnWifi() {
        steps.connect(wifi = false)
        driver.launch()
        driver.awaitActivity<TVApiMainActivity>(60)
        // Passes as soon as any download reports a stop reason.
        check(driver.runUntil(30) { steps.stopReasonsForAll().isNotEmpty() }) { "downloads never paused on ${driver.describe()}" }

        steps.connect(wifi = true)
        driver.runFor(500)
        // A one-element list means exactly one download is tracked; runFor gives the app time to
        // react to the switch.
        assertEquals(listOf(Download.STOP_REASON_NONE), steps.stopReasonsForAll())

        steps.connect(wifi = false)
        driver.runFor(500)
        assertEquals(listOf(1), steps.stopReasonsForAll())
    }
}
