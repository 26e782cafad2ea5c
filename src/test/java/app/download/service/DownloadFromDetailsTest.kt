package app.download.service

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.downloads.ui.DownloadItemViewHolder
import app.downloads.ui.DownloadsAdapter
import app.norvator.tv.norvator.player.ui.offline.OfflinePlayerActivity
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import app.norvator.tv.norvator.tvapi.details.TvApiDetailsActivity
import app.ui.details.DownloadProgressBottomSheet
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Player
import nl.wellaria.hdaustria.R
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import testing.AppDriver
import testing.DownloadSteps
import testing.allViews
import testing.awaitFragment
import testing.awaitText
import testing.confirmDialog
import testing.shownTexts
import testing.shownViews
import testing.signedInMainScreen
import testing.startStandIn
import testing.tapItem
import tv.norvator.download_to_go.exoplayer.model.DownloadState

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
     * The details screen's download button downloads the asset in the chosen quality; while it runs, the
     * button opens the download's sheet with its progress, which pauses and resumes it; the downloads list shows it as
     * completed with its duration and genre (its row's menu opening the same sheet, which pauses and resumes it while it runs),
     * a tap on it opens the offline player, which plays it and whose track panel picks its subtitles (an empty file), as its sheet's Watch
     * opens it, and the list's edit mode deletes it.
     */
    @Test
    fun detailsDownloadButtonDownloadsTheAssetIntoTheDownloadsList() {
        steps.connect(wifi = true)
        steps.freeStorage(2000)
        steps.enableDownloads()
        // The media come at their own rate, so the download runs long enough to be paused; its German subtitle file comes empty.
        synchronized(server.state) { server.state.mediaBytesPerSecond = 500; server.state.emptySubtitles = setOf("de") }
        driver.signedInMainScreen()
        check(driver.awaitText("Vault Premiere")) { "no tile on ${driver.describe()}" }
        driver.tapItem("Vault Premiere")
        val details = driver.awaitActivity<TvApiDetailsActivity>()
        val downloadButton = { allViews(details.window.decorView).firstOrNull { it.id == R.id.download_item && it.isShown } }
        // The action row lies below the title: the user scrolls down to it.
        val tapDownload = {
            check(driver.runUntil(30) { allViews(details.window.decorView).filterIsInstance<RecyclerView>().onEach { it.scrollBy(0, 400) }; downloadButton()?.performClick() != null }) { "no download button on ${driver.describe()}" }
        }
        tapDownload()
        check(driver.runUntil(10) { ShadowDialog.getLatestDialog()?.isShowing == true }) { "no quality choice" }
        allViews(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<RadioButton>().last().performClick()

        // The download under way: the details' button opens its sheet with its progress, which pauses and resumes it.
        check(driver.runUntil(30) { steps.runDownloadService(); ":2:" in steps.downloadStates() }) { "download never started: " + steps.downloadStates() }
        driver.runFor(500)
        tapDownload()
        val sheet = driver.awaitFragment<DownloadProgressBottomSheet>(10)
        val progress = { sheet.view!!.findViewById<ProgressBar>(R.id.download_progress).progress }
        check(driver.runUntil(20) { steps.runDownloadService(); progress() > 0 }) { "no progress: " + steps.downloadStates() }
        val toggle = { sheet.view!!.findViewById<TextView>(R.id.primary_button) }
        // The user pauses it once the app has the download as running (its state event, which the sheet acts on).
        check(driver.runUntil(20) { steps.runDownloadService(); sheet.downloadStateEvent.value.second == DownloadState.DOWNLOADING }) { "not running: ${sheet.downloadStateEvent.value}" }
        driver.runFor(200)
        toggle().performClick()
        check(driver.runUntil(20) { steps.runDownloadService(); toggle().text == "Resume" && ":1:" in steps.downloadStates() }) { "not paused: " + steps.downloadStates() + " " + sheet.downloadStateEvent.value }
        toggle().performClick()
        // It still runs in the downloads list, whose row menu opens the same sheet, which pauses and resumes it too.
        check(driver.runUntil(20) { steps.runDownloadService(); ":2:" in steps.downloadStates() }) { "not resumed: " + steps.downloadStates() }
        details.onBackPressed()
        check(driver.runUntil(30) { steps.tapItem("Library") }) { "no Library tab on ${driver.describe()}" }
        check(driver.runUntil(20) { steps.tapItem("Downloads") }) { "no Downloads tab on ${driver.describe()}" }
        val rows = { allViews(driver.top!!.window.decorView).first { it.id == R.id.downloads_list } }
        check(driver.runUntil(20) { allViews(rows()).firstOrNull { it.id == R.id.action && it.isShown }?.performClick() != null }) { "no row menu" }
        val listSheet = driver.awaitFragment<DownloadProgressBottomSheet>(10)
        val listToggle = { listSheet.view!!.findViewById<TextView>(R.id.primary_button) }
        check(driver.runUntil(20) { steps.runDownloadService(); listSheet.downloadStateEvent.value.second == DownloadState.DOWNLOADING }) { "not running: ${listSheet.downloadStateEvent.value}" }
        driver.runFor(200)
        listToggle().performClick()
        check(driver.runUntil(20) { steps.runDownloadService(); listToggle().text == "Resume" && ":1:" in steps.downloadStates() }) { "not paused from the list: " + steps.downloadStates() }
        synchronized(server.state) { server.state.mediaBytesPerSecond = 0 }
        listToggle().performClick()
        check(driver.runUntil(60) { steps.runDownloadService(); steps.completedDownloads().isNotEmpty() }) { "download never completed: " + steps.downloadStates() }
        if (listSheet.isAdded) listSheet.dismissAllowingStateLoss()

        check(driver.awaitText("Vault Premiere")) { "download not listed on ${driver.describe()}: ${driver.shownTexts()}" }
        check(driver.shownTexts().any { it.startsWith("2 h") }) { "no duration: ${driver.shownTexts()}" }
        val listed = driver.shownViews().filterIsInstance<RecyclerView>().firstNotNullOf { it.adapter as? DownloadsAdapter }.data.map { it.data }
        assertEquals(listOf("Thriller"), listed.filterIsInstance<DownloadItemViewHolder.DownloadHolderData>().single().item.downloadStream.asset().genres)
        // The download plays to its end at once here, so the user pauses it as it starts: the pause waits on the player from its
        // screen's creation, before the download is loaded, so no run of the driver's looper can play it past the pause.
        val opened = ArrayList<OfflinePlayerActivity>()
        driver.app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPostCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (activity !is OfflinePlayerActivity) return
                opened += activity
                if (opened.size == 1) activity.player.addListener(object : Player.Listener {
                    override fun onIsPlayingChanged(isPlaying: Boolean) {
                        if (isPlaying) activity.player.removeListener(this).also { activity.findViewById<View>(R.id.play_pause_icon).performClick() }
                    }
                })
            }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        driver.tapItem("Vault Premiere")
        check(driver.runUntil(20) { opened.isNotEmpty() && opened[0].player.playbackState == Player.STATE_READY && !opened[0].player.playWhenReady }) { "not paused: ${opened.map { it.player.playerError }}" }
        val offline = opened[0]
        // Its track panel lists the download's sound and its subtitles; the subtitles picked there, an empty file, are shown.
        shadowOf(offline).clickMenuItem(R.id.menu_subtitles)
        val items = { allViews(offline.findViewById(R.id.track_selection)).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() } }
        check(driver.runUntil(10) { items().containsAll(listOf("English", "Off", "German")) }) { "track panel: ${items()}" }
        allViews(offline.findViewById(R.id.track_selection)).filterIsInstance<TextView>().last { it.text == "German" }.performClick()
        check(driver.runUntil(10) { offline.player.currentTracks.groups.any { it.type == C.TRACK_TYPE_TEXT && it.isSelected && it.getTrackFormat(0).language == "de" } }) {
            "subtitles: ${offline.player.currentTracks.groups.map { "${it.type} ${it.getTrackFormat(0).language} ${it.isSelected}" }}"
        }
        // Played on, the download plays from the cache.
        offline.findViewById<View>(R.id.play_pause_icon).performClick()
        check(driver.runUntil(20) { offline.player.currentPosition > 500 }) { "offline playback: ${offline.player.playerError}" }
        offline.finish()
        // The row's menu now opens the completed download's sheet, whose Watch opens the offline player too.
        check(driver.runUntil(20) { driver.top is TVApiMainActivity && allViews(rows()).firstOrNull { it.id == R.id.action && it.isShown }?.performClick() != null }) { "no row menu" }
        driver.awaitFragment<DownloadProgressBottomSheet>(10).view!!.findViewById<TextView>(R.id.primary_button).performClick()
        check(driver.runUntil(20) { opened.size == 2 }) { "no offline player from the sheet on ${driver.describe()}" }
        opened[1].finish()

        // The list's edit mode deletes the item checked in it.
        val list = driver.awaitActivity<TVApiMainActivity>()
        check(driver.runUntil(20) { allViews(list.window.decorView).firstOrNull { it.id == R.id.toolbar_action && it.isShown }?.performClick() != null }) { "no edit" }
        driver.runFor(300)
        check(steps.tapItem("Vault Premiere")) { "no row to check" }
        check(driver.runUntil(10) { allViews(list.window.decorView).firstOrNull { it.id == R.id.toolbar_delete && it.isShown }?.performClick() != null }) { "no delete in edit mode" }
        driver.runFor(300)
        driver.confirmDialog()
        check(driver.runUntil(30) { steps.runDownloadService(); steps.completedDownloads().isEmpty() && allViews(rows()).none { it is TextView && it.text == "Vault Premiere" } }) {
            "download not removed: ${steps.downloadStates()}"
        }
    }
}
