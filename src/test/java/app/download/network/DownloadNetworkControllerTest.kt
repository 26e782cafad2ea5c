package app.download.network

import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadService
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import testing.AppDriver
import testing.DownloadSteps
import testing.startStandIn
import tv.norvator.download_to_go.exoplayer.NorvatorDownloadService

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

    /** The stop reasons the app sent the download service for all downloads since the last call. */
    private fun stopReasonsForAll(): List<Int> = generateSequence { shadowOf(driver.app).nextStartedService }
        .filter { it.component?.className == NorvatorDownloadService::class.java.name && it.action == DownloadService.ACTION_SET_STOP_REASON }
        .filter { it.getStringExtra(DownloadService.KEY_CONTENT_ID) == null }
        .map { it.getIntExtra(DownloadService.KEY_STOP_REASON, -1) }.toList()

    @Test
    fun wifiOnlyDownloadsPauseOnMobileDataAndResumeOnWifi() {
        steps.connect(wifi = false)
        driver.launch()
        driver.awaitActivity<TVApiMainActivity>(60)
        check(driver.runUntil(30) { stopReasonsForAll().isNotEmpty() }) { "downloads never paused on ${driver.describe()}" }

        steps.connect(wifi = true)
        driver.runFor(500)
        assertEquals(listOf(Download.STOP_REASON_NONE), stopReasonsForAll())

        steps.connect(wifi = false)
        driver.runFor(500)
        assertEquals(listOf(1), stopReasonsForAll())
    }

    @Test
    fun mobileDataAllowedBySettingResumesDownloadsAndIgnoresConnectionChanges() {
        steps.connect(wifi = false)
        driver.launch()
        driver.awaitActivity<TVApiMainActivity>(60)
        check(driver.runUntil(30) { stopReasonsForAll() == listOf(1) }) { "downloads never paused on ${driver.describe()}" }

        // the mobile-data screen's switch writes this setting; the download controller reads it as isDownloadOnlyOnWifi
        ExApplication.appSettings.setWifiOnly(false)
        check(driver.runUntil(10) { stopReasonsForAll() == listOf(Download.STOP_REASON_NONE) }) { "downloads not resumed" }

        steps.connect(wifi = true)
        steps.connect(wifi = false)
        driver.runFor(500)
        assertEquals(emptyList<Int>(), stopReasonsForAll())
    }
}
