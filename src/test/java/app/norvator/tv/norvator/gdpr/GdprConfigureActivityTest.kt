package app.norvator.tv.norvator.gdpr

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.ExApplication
import com.google.android.material.switchmaterial.SwitchMaterial
import nl.wellaria.hdaustria.R
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import testing.AppDriver
import testing.signedInMainScreen
import testing.startStandIn

/** The consent prompt after sign-in: "configure" opens the consents, whose opt-in switch sends the setting. */
@RunWith(RobolectricTestRunner::class)
class GdprConfigureActivityTest {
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

    private fun configureOption(): View? =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.third_option)?.takeIf { it.isShown }

    @Test
    fun configuringTheOptInConsentSendsItsSettingAndShowsItAllowed() {
        driver.signedInMainScreen()
        check(driver.runUntil(30) { configureOption() != null }) { "no consent prompt on ${driver.describe()}" }
        configureOption()!!.performClick()
        val screen = driver.awaitActivity<GdprConfigureActivity>()

        // The overview lists the provision's consents: the opt-in one is not yet allowed.
        var marketing: View? = null
        check(driver.runUntil(20) {
            val list = screen.findViewById<RecyclerView>(R.id.list)
            marketing = (0 until (list?.childCount ?: 0)).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.text)?.text == "Offers by e-mail" }
            marketing != null
        }) { "no consent rows on ${driver.describe()}" }
        assertEquals("Not allowed", marketing!!.findViewById<TextView>(R.id.status).text.toString())
        marketing!!.performClick()

        val switch = { screen.findViewById<SwitchMaterial>(R.id.settingSwitch) }
        // The detail shows once its consent has loaded: the opt-in switch can be flipped.
        check(driver.runUntil(20) { screen.findViewById<TextView>(R.id.settingTitle)?.text == "Offers by e-mail" }) { "no consent detail on ${driver.describe()}" }
        // The consent and the notification state each bind the detail; the user taps once both have.
        driver.runFor(2000)
        assertTrue(switch()!!.isEnabled)
        assertTrue(!switch()!!.isChecked)
        switch()!!.performClick()

        // The switch waits for the server's answer, then shows the setting as it now is.
        check(driver.runUntil(20) { switch()!!.isEnabled }) { "switch not enabled again" }
        assertTrue(switch()!!.isChecked)
        synchronized(server.state) {
            assertTrue(server.state.requests.toString(), "PUT /v1/settings" in server.state.requests)
            assertEquals(true, server.state.accounts["anna@example.com"]!!.settings.get("consentMarketing")?.asBoolean)
        }
    }

    /** A service that the provision turns on with no consent ids needs no consent, so it is allowed. */
    @Test
    fun serviceWithNoConsentIdsIsAllowed() {
        val parameters = server.data.parameters
        val firebaseEnabled = parameters.get("firebaseEnabled")
        parameters.addProperty("firebaseEnabled", true)
        parameters.addProperty("firebaseConsent", "")
        try {
            driver.signedInMainScreen()
            check(driver.runUntil(30) { ExApplication.getDependencies().getPlatformInfo().isFirebaseEnabled2() }) {
                "firebase not allowed on ${driver.describe()}"
            }
        } finally {
            parameters.add("firebaseEnabled", firebaseEnabled)
            parameters.remove("firebaseConsent")
        }
    }
}
