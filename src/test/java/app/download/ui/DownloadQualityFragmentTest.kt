package app.download.ui

import android.view.View
import android.widget.CompoundButton
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import nl.wellaria.hdaustria.R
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
class DownloadQualityFragmentTest {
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
    fun stop() {
        steps.close()
        driver.close()
    }

    @Test
    fun downloadsSettingStoresChosenDefaultQuality() {
        driver.launch()
        val main = driver.awaitActivity<TVApiMainActivity>(60)
        steps.enableDownloads()
        check(driver.runUntil(30) { runCatching { driver.tap("More") }.isSuccess }) { "no More tab on ${driver.describe()}" }
        check(driver.runUntil(30) { main.findViewById<View>(R.id.downloadsItem)?.isShown == true }) { "no downloads item on ${driver.describe()}" }
        main.findViewById<View>(R.id.downloadsItem).performClick()
        check(driver.runUntil(20) { driver.describe().contains("DownloadQualityFragment") }) { "on ${driver.describe()}" }

        driver.tap("2.4 Mbit/s")

        assertEquals(2_400_000, ExApplication.appSettings.quality)
        val choices = (main.findViewById<android.view.ViewGroup>(R.id.quality_view))
        val checked = (0 until choices.childCount).map { choices.getChildAt(it) as CompoundButton }.filter { it.isChecked }.map { it.text.toString() }
        assertEquals(listOf("2.4 Mbit/s"), checked)
    }
}
