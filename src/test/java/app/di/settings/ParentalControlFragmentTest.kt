/*
 * Checks that turning parental control on always goes through the NorvaRenActivity PIN screen. A
 * correct PIN saves the setting as on at the server, and the settings then offer to change the
 * PIN. A wrong PIN is refused, the PIN screen stays on top and the server value is unchanged. Both
 * tests open the screen the same way and read the server's copy of the setting through
 * serverSetting.
 */
package app.di.settings

import app.norvator.tv.norvator.parentalcontrol.NorvaRenActivity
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
import testing.awaitFragment
import testing.openSettings
import testing.shownTexts
import testing.startStandIn
import testing.tapRow

@RunWith(RobolectricTestRunner::class)
class ParentalControlFragmentTest {
    companion object {
        private lateinit var server: StandInServer

        @BeforeClass @JvmStatic
        fun startServer() { server = startStandIn() }

        @AfterClass @JvmStatic
        fun stopServer() = server.close()
    }

    /**
     * Built for each test instance, so it reads server only after startServer has set it.
     */
    private val driver = AppDriver(server)

    @After
    fun stop() = driver.close()

    /**
     * Reads under the lock the tests take on server.state; getValue throws if the account is
     * missing, and the result is null if the setting is absent.
     */
    private fun serverSetting(name: String) =
        synchronized(server.state) { server.state.accounts.getValue("anna@example.com").settings.get(name)?.asString }

    private fun openParentalControl(): ParentalControlFragment {
        driver.openSettings()
        driver.tapRow("Parental control")
        return driver.awaitFragment()
    }

    @Test
    fun switchingParentalControlOnAsksForThePinAndSavesItOnTheServer() {
        val fragment = openParentalControl()
        fragment.requireView().findViewById<android.widget.CompoundButton>(nl.wellaria.hdaustria.R.id.control_switch).performClick()
        driver.awaitActivity<NorvaRenActivity>()
        driver.fill("1234")

        // Polls until the server holds the string "true"; on timeout the message names the current
        // screen.
        check(driver.runUntil(20) { serverSetting("parentalControlEnabled") == "true" }) { "not enabled; on ${driver.describe()}" }
        check(driver.runUntil(10) { "Change PIN" in driver.shownTexts() }) { driver.shownTexts().toString() }
    }

    @Test
    fun wrongPinIsRefusedAndLeavesParentalControlAsItWas() {
        val fragment = openParentalControl()
        // Captured before the click, so the final assertion holds for whatever the starting value
        // was, null included.
        val before = serverSetting("parentalControlEnabled")
        fragment.requireView().findViewById<android.widget.CompoundButton>(nl.wellaria.hdaustria.R.id.control_switch).performClick()
        driver.awaitActivity<NorvaRenActivity>()
        driver.fill("9999")

        check(driver.runUntil(20) { "Wrong PIN" in driver.shownTexts() }) { driver.shownTexts().toString() }
        assertTrue(driver.top is NorvaRenActivity)
        assertEquals(before, serverSetting("parentalControlEnabled"))
    }
}
