package app.download.ui

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.download.factories.DownloadControllerTest.Companion.downloadFromDetails
import app.norvator.tv.norvator.player.ui.offline.OfflinePlayerActivity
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
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import testing.AppDriver
import testing.DownloadSteps
import testing.startStandIn
import tv.norvator.download_to_go.exoplayer.model.DownloadState

@RunWith(RobolectricTestRunner::class)
class DownloadFragmentTest {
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

    private fun downloadsScreen(): DownloadFragment? = (driver.top as? FragmentActivity)?.supportFragmentManager?.let { manager ->
        fun find(fragments: List<Fragment>): DownloadFragment? = fragments.firstNotNullOfOrNull { fragment ->
            (fragment as? DownloadFragment)?.takeIf { it.isResumed } ?: find(fragment.childFragmentManager.fragments)
        }
        find(manager.fragments)
    }

    /** The row of the downloads list that shows [title]. */
    private fun row(title: String): View? = downloadsScreen()?.view?.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.downloads_list)
        ?.let { list -> (0 until list.childCount).map { list.getChildAt(it) } }
        ?.firstOrNull { it.findViewById<TextView>(R.id.title)?.text?.toString() == title }

    @Test
    fun downloadsTabListsDownloadAndWatchOpensOfflinePlayer() {
        downloadFromDetails(driver, steps, "vod-vault")
        check(steps.runUntil(60) { steps.downloads()["vod-vault"] == DownloadState.COMPLETED }) { "rows: ${steps.downloads()}" }
        driver.top!!.onBackPressed()
        driver.awaitActivity<TVApiMainActivity>()

        driver.tap("Library")
        check(steps.runUntil(20) { runCatching { driver.tap("Downloads") }.isSuccess }) { "no downloads tab on ${driver.describe()}" }
        check(steps.runUntil(20) { row("Vault Premiere") != null }) { "no download row on ${driver.describe()}" }

        row("Vault Premiere")!!.performClick()
        val started = shadowOf(driver.top).nextStartedActivity
        assertEquals(OfflinePlayerActivity::class.java.name, started.component?.className)
        assertEquals(steps.indexedDownloads().single().request.id, started.getStringExtra("downloadId"))
    }

    @Test
    fun downloadIsPausedResumedAndDeletedFromTheList() {
        downloadFromDetails(driver, steps, "vod-vault")
        check(steps.runUntil(30) { steps.downloads()["vod-vault"] == DownloadState.DOWNLOADING }) { "rows: ${steps.downloads()}" }
        // the details' download button of a running download opens the downloads screen
        val details = driver.top as TvApiDetailsActivity
        details.findViewById<View>(R.id.download_item).performClick()
        check(steps.runUntil(20) { row("Vault Premiere") != null }) { "no download row on ${driver.describe()}" }

        row("Vault Premiere")!!.findViewById<View>(R.id.action).performClick()
        check(steps.runUntil(10) { steps.dialog() != null }) { "no download sheet" }
        steps.tapInDialog(R.id.primary_button)
        check(steps.runUntil(20) { steps.downloads()["vod-vault"] == DownloadState.PAUSED }) { "not paused: ${steps.downloads()}" }

        row("Vault Premiere")!!.findViewById<View>(R.id.action).performClick()
        check(steps.runUntil(60) { steps.downloads()["vod-vault"] == DownloadState.COMPLETED }) { "not resumed: ${steps.downloads()}" }

        check(steps.runUntil(20) { row("Vault Premiere") != null })
        row("Vault Premiere")!!.findViewById<View>(R.id.action).performClick()
        check(steps.runUntil(10) { steps.dialog() != null }) { "no download sheet" }
        steps.tapInDialog(R.id.secondary_button)
        check(steps.runUntil(10) { steps.dialog()?.findViewById<View>(android.R.id.button1) != null }) { "no delete confirmation" }
        steps.dialog()!!.findViewById<View>(android.R.id.button1).performClick()
        check(steps.runUntil(20) { steps.downloads().isEmpty() && steps.indexedDownloads().isEmpty() }) { "not removed: ${steps.downloads()}" }
        assertTrue(steps.subtitleLanguages().isEmpty())
    }
}
