/*
 * Tests the connected-devices page in settings against a local server shared by the class. The
 * first test removes Anna's living room box after the confirm dialog. It then checks that the row
 * is gone and that the server's device map has dropped from two entries to one. The second test
 * deletes this session's device on the server and then opens the page. It expects the "You were
 * logged out" toast.
 */
package app.devices2

import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import nl.wellaria.hdaustria.R
import standin.StandInServer
import testing.AppDriver
import testing.awaitFragment
import testing.confirmDialog
import testing.openSettings
import testing.shownTexts
import testing.startStandIn
import testing.tapInRow
import testing.tapRow

@RunWith(RobolectricTestRunner::class)
class DevicesFragmentTest {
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
     * Anna's device ids, copied under the server lock.
     */
    private fun devices() = synchronized(server.state) { server.state.accounts.getValue("anna@example.com").devices.keys.toList() }

    @Test
    fun connectedDevicesListsTheAccountsDevicesAndRemovesOneAfterConfirming() {
        driver.openSettings()
        driver.tapRow("Devices")
        driver.awaitFragment<DevicesFragment>()
        check(driver.runUntil(20) { "Living room box" in driver.shownTexts() }) { driver.shownTexts().toString() }
        // Two devices before removal; the second test relies on this state only through its own
        // setup.
        assertEquals(2, devices().size)

        driver.tapInRow("Living room box", R.id.trash_icon)
        driver.confirmDialog()

        check(driver.runUntil(20) { "Living room box" !in driver.shownTexts() }) { driver.shownTexts().toString() }
        // The test takes box-anna-1 to be the id of the living room box row it removed.
        assertTrue(devices().none { it == "box-anna-1" })
        assertEquals(1, devices().size)
    }

    /** This device removed elsewhere, the session code's back-off message is told over the current screen. */
    @Test
    fun thisDeviceRemovedElsewhereShowsTheBackOffMessage() {
        driver.openSettings()
        // The device is taken out of the account directly in server state, under its lock. The
        // session entry itself stays in the sessions map.
        synchronized(server.state) {
            val session = server.state.sessions.values.first { it.account.username == "anna@example.com" }
            session.account.devices.remove(session.deviceId)
        }
        driver.tapRow("Devices")
        // The toast is polled because it appears only after the app's request for the devices page
        // comes back.
        check(driver.runUntil(20) { ShadowToast.getTextOfLatestToast() == "You were logged out" }) { "toast: ${ShadowToast.getTextOfLatestToast()}" }
    }
}
