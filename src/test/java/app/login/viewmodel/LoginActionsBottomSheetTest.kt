/*
 * Drives the app end to end against the server from startStandIn. It signs in, then strips the
 * device from the server's accounts so that the user can take a demo session. It then opens a
 * channel from Live TV and checks that the sheet that appears leads to the sign-in form and a new
 * session. Each step waits with driver.runUntil on a condition that is checked again against the
 * live views, since screens load asynchronously. The server's state is also used on the server
 * side, so every read or change of it holds that state's lock.
 */
package app.login.viewmodel

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.channel.list.ChannelListAdapter
import app.norvator.tv.norvator.login.LoginActivity
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import nl.wellaria.hdaustria.R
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
import testing.shownViews
import testing.signedInMainScreen
import testing.openTab
import testing.shownTextFields
import testing.startStandIn

/** The sign-in sheet a demo user gets on a channel the account can't play; its "Sign in" opens the sign-in form. */
@RunWith(RobolectricTestRunner::class)
class LoginActionsBottomSheetTest {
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

    private fun sessionUsers() = synchronized(server.state) { server.state.sessions.values.map { it.account.username } }

    @Test
    fun demoUserOnALockedChannelGetsTheSheetWhoseSignInSignsInTheUser() {
        // A demo user, as the landing page makes one when the server has signed the user out.
        driver.signedInMainScreen()
        // Sessions stay in the map, but their accounts no longer list the device ids the sessions
        // were opened for.
        synchronized(server.state) { server.state.sessions.values.forEach { it.account.devices.remove(it.deviceId) } }
        val navigation = driver.top!!.findViewById<BottomNavigationView>(R.id.navigation)!!
        // Selects the last bottom navigation item, which is the tab where the demo link is looked
        // for.
        navigation.selectedItemId = navigation.menu.getItem(navigation.menu.size() - 1).itemId
        val demo = { driver.top?.findViewById<View>(R.id.log_in_demo)?.takeIf { it.isShown } }
        // Each poll presses back if a LoginActivity is on top, so a sign-in screen the app opens
        // on its own does not hide the demo link.
        check(driver.runUntil(60) {
            if (driver.top is LoginActivity) driver.top!!.onBackPressed()
            demo() != null
        }) { "no demo link on ${driver.describe()}" }
        demo()!!.performClick()
        // A session whose account username is "demo" shows that the demo sign-in reached the
        // server.
        check(driver.runUntil(60) { "demo" in sessionUsers() && driver.top is TVApiMainActivity }) { "no demo session on ${driver.describe()}" }

        // Back on the main screen's settings tab, the demo user goes home and then to live TV.
        driver.top!!.findViewById<BottomNavigationView>(R.id.navigation)!!.let { it.selectedItemId = it.menu.getItem(0).itemId }
        driver.openTab("Live TV")
        // The lambda runs again on every poll, because the channel list and its first row's view
        // holder exist only once the list has loaded and been laid out.
        val channel = {
            driver.shownViews().filterIsInstance<RecyclerView>().firstOrNull { it.adapter is ChannelListAdapter }
                ?.findViewHolderForAdapterPosition(0)?.itemView
        }
        check(driver.runUntil(60) { channel() != null }) { "no channels on ${driver.describe()}" }
        channel()!!.performClick()

        // The demo account has no offer for the channel: the sheet offers to sign up or sign in.
        val sheet = driver.awaitFragment<LoginActionsBottomSheet>()
        val button = { id: Int -> sheet.view?.findViewById<MaterialButton>(id)?.takeIf { it.isShown } }
        // Waits for the secondary button alone; the primary one is read right after, and the !!
        // fails the test if it is missing.
        check(driver.runUntil(20) { button(R.id.secondary_button) != null }) { "sheet without its buttons" }
        assertEquals("Sign up", button(R.id.primary_button)!!.text.toString())
        assertEquals("Sign in", button(R.id.secondary_button)!!.text.toString())
        button(R.id.secondary_button)!!.performClick()

        check(driver.runUntil(30) { driver.shownTextFields().size >= 2 }) {
            "no sign-in form on ${driver.describe()}"
        }
        // A session for this account can already exist from the first sign-in. The count taken
        // here, say 1, must rise to 2 to prove a new sign-in.
        val before = sessionUsers().count { it == "anna@example.com" }
        driver.fill("anna@example.com", "anna1234")
        driver.tap("Sign in")
        check(driver.runUntil(60) { sessionUsers().count { it == "anna@example.com" } > before && driver.top is TVApiMainActivity }) {
            "not signed in: ${sessionUsers()} on ${driver.describe()}"
        }
        assertTrue(driver.describe(), driver.top is TVApiMainActivity)
    }
}
