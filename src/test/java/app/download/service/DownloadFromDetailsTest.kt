package app.download.service

import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.player.ui.offline.OfflinePlayerActivity
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import app.norvator.tv.norvator.tvapi.details.TvApiDetailsActivity
import nl.wellaria.hdaustria.R
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import testing.AppDriver
import testing.DownloadSteps
import testing.allViews
import testing.awaitText
import testing.confirmDialog
import testing.shownTexts
import testing.signedInMainScreen
import testing.startStandIn
import testing.tapItem

@RunWith(RobolectricTestRunner::class)
class DownloadFromDetailsTest {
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

    /**
     * D2, D3, P2, D4: the details screen's download button downloads the asset in the chosen quality, the downloads
     * list shows it as completed, a tap on it opens the offline player, which plays it, and the row's menu deletes it.
     */
    @Test
    fun detailsDownloadButtonDownloadsTheAssetIntoTheDownloadsList() {
        steps.connect(wifi = true)
        steps.freeStorage(2000)
        steps.enableDownloads()
        driver.signedInMainScreen()
        check(driver.awaitText("Vault Premiere")) { "no tile on ${driver.describe()}" }
        driver.tapItem("Vault Premiere")
        val details = driver.awaitActivity<TvApiDetailsActivity>()
        val downloadButton = { allViews(details.window.decorView).firstOrNull { it.id == R.id.download_item && it.isShown } }
        // The action row lies below the title: the user scrolls down to it.
        check(driver.runUntil(30) { allViews(details.window.decorView).filterIsInstance<RecyclerView>().onEach { it.scrollBy(0, 400) }; downloadButton() != null }) { "no download button on ${driver.describe()}" }
        downloadButton()!!.performClick()
        check(driver.runUntil(10) { ShadowDialog.getLatestDialog()?.isShowing == true }) { "no quality choice" }
        allViews(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<RadioButton>().last().performClick()

        check(driver.runUntil(60) { steps.runDownloadService(); steps.completedDownloads().isNotEmpty() }) { "download never completed: " + steps.downloadStates() }

        details.onBackPressed()
        check(driver.runUntil(30) { steps.tapItem("Library") }) { "no Library tab on ${driver.describe()}" }
        check(driver.runUntil(20) { steps.tapItem("Downloads") }) { "no Downloads tab on ${driver.describe()}" }
        check(driver.awaitText("Vault Premiere")) { "download not listed on ${driver.describe()}: ${driver.shownTexts()}" }
        driver.tapItem("Vault Premiere")
        val offline = driver.awaitActivity<OfflinePlayerActivity>()
        // The download plays from the cache.
        check(driver.runUntil(20) { offline.player.currentPosition > 500 }) { "offline playback: ${offline.player.playerError}" }
        offline.finish()

        val list = driver.awaitActivity<TVApiMainActivity>()
        val rows = { allViews(list.window.decorView).first { it.id == R.id.downloads_list } }
        check(driver.runUntil(20) { allViews(rows()).firstOrNull { it.id == R.id.action && it.isShown }?.performClick() != null }) { "no row menu" }
        check(driver.runUntil(10) {
            ShadowDialog.getLatestDialog()?.let { sheet -> allViews(sheet.window!!.decorView).firstOrNull { it.id == R.id.secondary_button && it.isShown } }?.performClick() != null
        }) { "no delete in the row's sheet" }
        driver.runFor(300)
        driver.confirmDialog()
        check(driver.runUntil(30) { steps.runDownloadService(); steps.completedDownloads().isEmpty() && allViews(rows()).none { it is TextView && it.text == "Vault Premiere" } }) {
            "download not removed: ${steps.downloadStates()}"
        }
    }
}
