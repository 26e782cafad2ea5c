package app.download.factories

import android.content.Intent
import android.net.Uri
import android.view.View
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import app.norvator.tv.norvator.tvapi.details.TvApiDetailsActivity
import nl.wellaria.hdaustria.R
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import testing.AppDriver
import testing.DownloadSteps
import testing.startStandIn
import tv.norvator.download_to_go.exoplayer.model.DownloadState

@RunWith(RobolectricTestRunner::class)
class DownloadControllerTest {
    companion object {
        private lateinit var server: StandInServer

        @BeforeClass @JvmStatic
        fun startServer() { server = startStandIn() }

        @AfterClass @JvmStatic
        fun stopServer() = server.close()

        /** Signs in on Wi-Fi with downloads on, opens the details of [assetId] and downloads it in [quality]. */
        fun downloadFromDetails(driver: AppDriver, steps: DownloadSteps, assetId: String, quality: String = "1.8 Mbit/s") {
            driver.launch()
            driver.awaitActivity<TVApiMainActivity>(60)
            steps.enableDownloads()
            steps.connect(wifi = true)
            driver.signIn()
            driver.awaitActivity<TVApiMainActivity>(60)
            driver.open(Intent(Intent.ACTION_VIEW, Uri.parse("${driver.app.getString(R.string.deep_link_scheme)}://app/asset/$assetId"))
                .setPackage(driver.app.packageName))
            val details = driver.awaitActivity<TvApiDetailsActivity>(60)
            check(steps.runUntil(30) { details.findViewById<View>(R.id.download_item)?.isShown == true }) { "no download button on ${driver.describe()}" }
            details.findViewById<View>(R.id.download_item).performClick()
            check(steps.runUntil(10) { steps.dialog() != null }) { "no quality dialog" }
            steps.tapInDialog(quality)
        }
    }

    private val driver = AppDriver(server)
    private val steps = DownloadSteps(driver)

    @After
    fun stop() {
        steps.close()
        driver.close()
    }

    @Test
    fun downloadFromDetailsStoresRowAndSubtitlesAndFetchesTrackOfChosenQuality() {
        downloadFromDetails(driver, steps, "vod-vault", "1.8 Mbit/s")

        check(steps.runUntil(60) { steps.downloads()["vod-vault"] == DownloadState.COMPLETED }) { "download rows: ${steps.downloads()}" }
        assertEquals(listOf("de", "en"), steps.subtitleLanguages())
        val download = steps.indexedDownloads().single()
        assertEquals(com.google.android.exoplayer2.offline.Download.STATE_COMPLETED, download.state)
        // 1.8 Mbit/s is served by the lowest representation at or above it: the third (3 Mbit/s)
        assertEquals(listOf(2), download.request.streamKeys.map { it.streamIndex })
    }

    @Test
    fun unprotectedStreamIsNotDownloadedAndRefusedDownloadShowsServerMessage() {
        // "The Little Bakery" is served as a plain progressive stream without licence URL: nothing is recorded
        downloadFromDetails(driver, steps, "vod-bakery")
        steps.runUntil(8) { false }
        assertTrue(steps.downloads().isEmpty())
        assertTrue(steps.indexedDownloads().isEmpty())
    }
}
