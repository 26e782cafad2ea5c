/*
 * Forces the USABILLA feature flag on, opens the settings' Feedback row and checks the
 * UsabillaFormActivity that opens: its toolbar title, a form container holding only a progress
 * bar, and a resumed lifecycle. The companion starts one StandInServer for the whole class and
 * closes it after the last test. JUnit builds a new instance, and so a new AppDriver, for each
 * test, and stop closes it.
 */
package app.norvator.tv.norvator.settings.usabilla_forms

import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import app.config.BaseFeatureFlags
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
import testing.openSettings
import testing.startStandIn
import testing.tapRow

@RunWith(RobolectricTestRunner::class)
class UsabillaFormActivityTest {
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

    /** With the flavor's feedback switched on, the settings' feedback item opens the form screen under its title. */
    @Test
    fun feedbackItemOpensTheFormScreen() {
        val flag = BaseFeatureFlags::class.java.getDeclaredField("USABILLA").apply { isAccessible = true }
        // Both flavor-constants objects get the flag, and setOf collapses them when they are
        // equal, so a shared instance is written once. The flag is set before openSettings, so the
        // settings are built with it on.
        for (config in setOf(ExApplication.dependencies.flavorConstants, ExApplication.component.getFlavorConstants())) flag.setBoolean(config, true)
        driver.openSettings()
        driver.tapRow("Feedback", 30)
        val form = driver.awaitActivity<UsabillaFormActivity>(30)
        // Lets the activity run briefly so its toolbar and container are filled before they are
        // read.
        driver.runFor(500)
        assertEquals("Your feedback", form.findViewById<Toolbar>(R.id.toolbar).title.toString())
        // The form's container holds the hidden progress bar; the SDK stand-in attaches no form.
        assertEquals(listOf(ProgressBar::class.java), form.findViewById<FrameLayout>(R.id.formContainer).let { c -> (0 until c.childCount).map { c.getChildAt(it).javaClass } })
        assertEquals(Lifecycle.State.RESUMED, form.lifecycle.currentState)
    }
}
