/*
 * Signs Ben in while his account is already at its one-device limit. The app should then show
 * RemoveDeviceFragment listing the hall box, with no session open. Removing that box and
 * confirming must let the sign-in finish on the main screen. At that point the account holds
 * exactly one device, and it is no longer box-ben-1.
 */
package app.devices

import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import nl.wellaria.hdaustria.R
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import testing.AppDriver
import testing.awaitFragment
import testing.confirmDialog
import testing.shownTexts
import testing.startStandIn
import testing.tapInRow

@RunWith(RobolectricTestRunner::class)
class RemoveDeviceFragmentTest {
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

    /**
     * Ben's device ids, copied under the server lock so the list stays fixed while the app keeps
     * changing the map.
     */
    private fun devices() = synchronized(server.state) { server.state.accounts.getValue("ben@example.com").devices.keys.toList() }

    /**
     * Counts server sessions whose account is Ben's; zero before the removal shows the sign-in was
     * refused.
     */
    private fun sessions() = synchronized(server.state) { server.state.sessions.values.count { it.account.username == "ben@example.com" } }

    @Test
    fun signInAtTheDeviceLimitReplacesTheDeviceTheUserRemoves() {
        // Ben's account allows one device and has one (the hall box): this phone is refused until he removes it.
        driver.launch()
        driver.awaitActivity<TVApiMainActivity>(60)
        driver.signIn("ben@example.com", "ben12345")
        driver.awaitFragment<RemoveDeviceFragment>()
        check(driver.runUntil(20) { "Hall box" in driver.shownTexts() }) { driver.shownTexts().toString() }
        assertEquals(listOf("box-ben-1"), devices())
        assertEquals(0, sessions())

        // Taps the trash icon in the row showing "Hall box", and the confirm dialog then has to be
        // accepted.
        driver.tapInRow("Hall box", R.id.trash_icon)
        driver.confirmDialog()

        // Success needs both a session for Ben and the main activity on top.
        check(driver.runUntil(40) { sessions() > 0 && driver.top is TVApiMainActivity }) { "${driver.describe()} ${devices()}" }
        assertEquals(1, devices().size)
        assertFalse(devices().contains("box-ben-1"))
    }
}
