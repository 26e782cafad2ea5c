/*
 * Signs in, opens the settings tab's tutorial entry and drives IntroductionActivity's pager with
 * its next and skip buttons. It then checks that finishing the introduction lands back on the main
 * screen with the entry still shown.
 */
package app.norvator.tv.norvator.introduction

import android.view.View
import androidx.viewpager.widget.ViewPager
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
import testing.openMoreTab
import testing.startStandIn

/** The introduction, opened from the settings page's tutorial entry: paging through it and closing it. */
@RunWith(RobolectricTestRunner::class)
class IntroductionActivityTest {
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
    fun tutorialEntryPagesThroughTheIntroductionAndBackReturnsToSettings() {
        driver.launch()
        driver.awaitActivity<TVApiMainActivity>(60)
        driver.signIn()
        driver.awaitActivity<TVApiMainActivity>(60)
        // openMoreTab is given the entry's id, which is the view clicked on the next line.
        driver.openMoreTab(R.id.tutorialItem)

        driver.top!!.findViewById<View>(R.id.tutorialItem).performClick()
        val intro = driver.awaitActivity<IntroductionActivity>(10)
        val pager = intro.findViewById<ViewPager>(R.id.view_pager)
        // The page count comes from the English titles array, and it must equal the number of
        // dots.
        val pages = intro.resources.getStringArray(R.array.titles_en).size
        assertEquals(pages, intro.findViewById<android.widget.LinearLayout>(R.id.dot_container).childCount)

        intro.findViewById<View>(R.id.next_button).performClick()
        // Each click is followed by running the app for a while, so the pager's page change is
        // done before currentItem is read.
        driver.runFor(500)
        assertEquals(1, pager.currentItem)
        // Back on a later page goes one page back; on the first page it closes the introduction.
        intro.findViewById<View>(R.id.skip_button).performClick()
        driver.runFor(500)
        assertEquals(0, pager.currentItem)
        // Starting from page 0 with 4 pages, the first three clicks reach pages 1 to 3. The fourth
        // click is expected to close the introduction, which the next wait checks.
        repeat(pages) { intro.findViewById<View>(R.id.next_button).performClick(); driver.runFor(500) }

        val main = driver.awaitActivity<TVApiMainActivity>(10)
        // The tutorial entry must still be shown, meaning the user is back on the settings tab.
        check(main.findViewById<View>(R.id.tutorialItem).isShown) { driver.describe() }
    }
}
