package mobiledata

import androidx.appcompat.widget.SwitchCompat
import app.di.ViewIds
import app.norvator.tv.norvator.ExApplication
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import testing.AppDriver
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

    @After
    fun stop() = driver.close()

    @Test
    fun turningWifiOnlyOffAllowsDownloadsOverMobileData() {
        driver.openSettings()
        driver.tapRow("Mobile data")
        val fragment = driver.awaitFragment<MobileDataFragment>()
        val switch = fragment.requireView().findViewById<SwitchCompat>(ViewIds.wifiSwitch)
        assertTrue(switch.isChecked)
        assertTrue(ExApplication.appSettings.isDownloadOnlyOnWifi)

        switch.performClick()
        driver.runFor(300)

        assertFalse(ExApplication.appSettings.isDownloadOnlyOnWifi)
        assertTrue(ExApplication.appSettings.isDownloadOverMobileAllowed())
    }
}
