/*
 * Opens the developer details from the settings and checks the version text. It then tests the
 * hidden developer menu: four taps on the developer label open nothing, and the fifth opens it.
 * Each menu item then replaces the menu with a dialog of its own or a toast.
 */
package developer

import android.view.View
import android.widget.TextView
import nl.wellaria.hdaustria.R
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import testing.AppDriver
import testing.awaitFragment
import testing.openSettings
import testing.startStandIn
import testing.tapRow

@RunWith(RobolectricTestRunner::class)
class DeveloperInformationFragmentTest {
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
    fun developerDetailsShowTheVersionAndOpenTheDeveloperMenuOnTheFifthTap() {
        driver.openSettings()
        driver.tapRow("Developer details")
        val fragment = driver.awaitFragment<DeveloperInformationFragment>()
        val view = fragment.requireView()
        assertTrue(view.findViewById<TextView>(R.id.textVersion).text.startsWith("9.3.1"))

        val developerLabel = view.findViewById<TextView>(R.id.textDeveloper)
        // The latest dialog before any tap, possibly null, is the baseline for telling whether a
        // tap opened a new one.
        val earlier = ShadowDialog.getLatestDialog()
        repeat(4) { developerLabel.performClick() }
        driver.runFor(200)
        // After four taps the latest dialog must still be the baseline.
        assertSame(earlier, ShadowDialog.getLatestDialog())
        developerLabel.performClick()
        driver.runFor(200)
        var menu = ShadowDialog.getLatestDialog()
        assertNotSame(earlier, menu)
        assertTrue(menu.isShowing)

        // Each item opens its own dialog in the menu's place; the push token, which needs Firebase, is said to be missing.
        for (item in listOf(R.id.qos_view, R.id.env_chooser, R.id.chromecast_id_chooser, R.id.keywords_id, R.id.fcm_token)) {
            // Each item closes the menu, so before every item after the first the menu is reopened
            // with five more taps, the same count that first opened it. The new latest dialog then
            // becomes menu.
            if (!menu.isShowing) {
                repeat(5) { developerLabel.performClick() }
                driver.runFor(200)
                menu = ShadowDialog.getLatestDialog()
            }
            menu.findViewById<View>(item).performClick()
            driver.runFor(300)
            assertFalse(menu.isShowing)
            // fcm_token must only raise the no-data toast. Every other item must leave a new
            // dialog showing that is not the menu, and the item's resource name is the failure
            // message.
            if (item == R.id.fcm_token) assertEquals("There is no data available to show", ShadowToast.getTextOfLatestToast())
            else assertTrue(view.resources.getResourceEntryName(item), ShadowDialog.getLatestDialog().let { it !== menu && it.isShowing })
        }
    }
}
