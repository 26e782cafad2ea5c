package login.viewmodel

import android.view.View
import app.norvator.tv.norvator.login.LoginActivity
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import app.norvator.tv.norvator.tvapi_login.TvApiLoginActivity
import nl.wellaria.hdaustria.R
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import testing.AppDriver
import testing.signedInMainScreen
import com.google.android.material.bottomnavigation.BottomNavigationView
import testing.shownTextFields
import testing.startStandIn

/** The landing page, where the app goes when the server signs the user out. */
@RunWith(RobolectricTestRunner::class)
class LandingFragmentTest {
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

    private fun shownView(id: Int): View? = driver.top?.findViewById<View>(id)?.takeIf { it.isShown }

    @Test
    fun signedOutByTheServerTheLandingPageDemoLinkSignsInAsTheDemoUser() {
        driver.signedInMainScreen()
        // This phone is removed from the account elsewhere: the server ends its session at the next request.
        synchronized(server.state) { server.state.sessions.values.forEach { it.account.devices.remove(it.deviceId) } }
        val navigation = driver.top!!.findViewById<BottomNavigationView>(R.id.navigation)!!
        navigation.selectedItemId = navigation.menu.getItem(navigation.menu.size() - 1).itemId

        check(driver.runUntil(60) {
            // The app's own prompt for signed-out users (the older sign-in host) may come first: the user closes it.
            if (driver.top is LoginActivity) driver.top!!.onBackPressed()
            driver.top is TvApiLoginActivity && shownView(R.id.log_in_demo) != null
        }) { "no landing page with its demo link on ${driver.describe()}" }
        assertTrue(driver.describe(), driver.describe().contains("LandingFragment"))
        // Its sign-in and register buttons open their forms (the form's first step asks the server for its fields).
        for ((id, function) in listOf(R.id.secondary_link to "login", R.id.auth_button to "register")) {
            shownView(id)!!.performClick()
            check(driver.runUntil(30) { "SteppedAuthFragment" in driver.describe() && driver.shownTextFields().isNotEmpty() }) { "no $function form on ${driver.describe()}" }
            assertTrue(synchronized(server.state) { server.state.requests.toList() }.toString(), synchronized(server.state) { server.state.requests.last { it.startsWith("POST /auth/") } } == "POST /auth/$function")
            driver.top!!.onBackPressed()
            check(driver.runUntil(30) { shownView(R.id.log_in_demo) != null }) { "not back on the landing page: ${driver.describe()}" }
        }
        shownView(R.id.log_in_demo)!!.performClick()

        check(driver.runUntil(60) { driver.top is TVApiMainActivity }) { "not back on the main screen: ${driver.describe()}" }
        val requests = synchronized(server.state) { server.state.requests.toList() }
        // The demo user's sign-in token opened a session.
        assertTrue(requests.toString(), requests.lastIndexOf("POST /auth/demo") in 0 until requests.lastIndexOf("POST /v1/session"))
        assertTrue(synchronized(server.state) { server.state.sessions.values.any { it.account.demo } })
    }
}
