/*
 * Checks the library's downloads tab and the download quality setting. The first test enables
 * downloads, signs in and switches tabs, then expects the empty view of the resumed
 * DownloadFragment. The second picks the second quality in the settings and expects it saved in
 * the app settings and shown as the only checked choice.
 */
package app.download.ui

import android.view.View
import android.widget.RadioButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.norvator.tv.norvator.ExApplication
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
import testing.allViews
import testing.awaitFragment
import testing.openSettings
import testing.signedInMainScreen
import testing.startStandIn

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
    fun stop() = driver.close()

    /**
     * Searches the top activity's fragments depth first and returns the first resumed
     * DownloadFragment. Any other fragment, or one that is not resumed, is searched through its
     * child fragments. Returns null when the top activity is not a FragmentActivity or nothing
     * matches.
     */
    private fun downloadsScreen(): DownloadFragment? = (driver.top as? FragmentActivity)?.supportFragmentManager?.let { manager ->
        fun find(fragments: List<Fragment>): DownloadFragment? = fragments.firstNotNullOfOrNull { fragment ->
            (fragment as? DownloadFragment)?.takeIf { it.isResumed } ?: find(fragment.childFragmentManager.fragments)
        }
        find(manager.fragments)
    }

    @Test
    fun downloadsTabOfLibraryShowsEmptyListWithoutDownloads() {
        steps.enableDownloads()
        driver.signedInMainScreen()

        // tapItem runs inside runUntil so the tap is retried until the tab has been drawn.
        check(driver.runUntil(30) { steps.tapItem("Library") }) { "no Library tab on ${driver.describe()}" }
        check(driver.runUntil(20) { steps.tapItem("Downloads") }) { "no Downloads tab on ${driver.describe()}" }
        check(driver.runUntil(20) { downloadsScreen()?.view?.findViewById<View>(R.id.empty_view)?.visibility == View.VISIBLE }) {
            "no empty downloads list on ${driver.describe()}"
        }
    }

    /** The downloads item of the settings opens the quality choice; the quality picked there is the default one. */
    @Test
    fun qualityPickedInTheDownloadSettingsIsSavedAsTheDefault() {
        steps.enableDownloads()
        driver.openSettings()
        driver.top!!.findViewById<View>(R.id.downloadsItem).performClick()
        val screen = driver.awaitFragment<DownloadQualityFragment>()
        val choices = { allViews(screen.requireView()).filterIsInstance<RadioButton>() }
        // Waits for at least two choices because index 1 is clicked next.
        check(driver.runUntil(10) { choices().size > 1 }) { "no qualities on ${driver.describe()}" }
        choices()[1].performClick()
        driver.runFor(200)
        // The choice's tag is the value expected in the saved settings.
        assertEquals(choices()[1].tag, ExApplication.appSettings.quality)
        // Of the first two choices, only the clicked one may be checked.
        assertEquals(listOf(false, true), choices().take(2).map { it.isChecked })
    }
}
