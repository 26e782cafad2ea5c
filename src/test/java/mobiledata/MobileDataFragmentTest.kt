/*
 * Checks how the mobile-data setting steers downloads. On mobile data the app sends the download
 * service a stop reason for all downloads. The mobile-data screen's switch clears the Wi-Fi-only
 * setting and sends the none reason, and later network changes send nothing. Each
 * stopReasonsForAll call consumes the queued service starts, so every check sees only what came
 * after the one before.
 */
package mobiledata

import androidx.appcompat.widget.SwitchCompat
import app.di.ViewIds
import app.norvator.tv.norvator.ExApplication
import org.junit.After
import org.junit.AfterClass
import com.google.android.exoplayer2.offline.Download
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import testing.AppDriver
import testing.DownloadSteps
import testing.awaitFragment
import testing.openSettings
import testing.startStandIn
import testing.tapRow

@RunWith(RobolectricTestRunner::class)
class MobileDataFragmentTest {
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

    /** On mobile data the downloads wait; the mobile-data screen's switch lets them go on, whatever the connection then does. */
    @Test
    fun turningWifiOnlyOffAllowsDownloadsOverMobileData() {
        steps.connect(wifi = false)
        driver.openSettings()
        // Several starts may be queued before this check runs, so only the most recent reason is
        // compared.
        check(driver.runUntil(30) { steps.stopReasonsForAll().lastOrNull() == 1 }) { "downloads never paused on ${driver.describe()}" }
        driver.tapRow("Mobile data")
        val fragment = driver.awaitFragment<MobileDataFragment>()
        val switch = fragment.requireView().findViewById<SwitchCompat>(ViewIds.wifiSwitch)
        assertTrue(switch.isChecked)
        assertTrue(ExApplication.appSettings.isDownloadOnlyOnWifi)

        switch.performClick()
        // Exactly one reason must arrive after the click, since the wait above drained the earlier
        // ones.
        check(driver.runUntil(10) { steps.stopReasonsForAll() == listOf(Download.STOP_REASON_NONE) }) { "downloads not resumed" }
        assertFalse(ExApplication.appSettings.isDownloadOnlyOnWifi)
        assertTrue(ExApplication.appSettings.isDownloadOverMobileAllowed())

        // The device goes to Wi-Fi and back to mobile data, with 500 ms to react; an empty list
        // means the switch's choice holds through connection changes.
        steps.connect(wifi = true)
        steps.connect(wifi = false)
        driver.runFor(500)
        assertEquals(emptyList<Int>(), steps.stopReasonsForAll())
    }
}
