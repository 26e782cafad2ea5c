/*
 * Checks how the app starts. The launcher intent builds a SplashActivity wired to the
 * application's shared dependencies. A cold launch followed by sign-in reaches the main screen,
 * whose bottom navigation items are checked by title and order.
 */
package app.norvator.tv.norvator

import androidx.test.core.app.ApplicationProvider
import app.norvator.tv.norvator.login.splash.SplashActivity
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import nl.wellaria.hdaustria.R
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import testing.AppDriver
import testing.startStandIn

@RunWith(RobolectricTestRunner::class)
class StartTest {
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
    fun launcherIntentCreatesSplashWithItsDependencies() {
        val app = ApplicationProvider.getApplicationContext<ExApplication>()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

        // setup() takes the activity through its create, start and resume steps, so its fields are
        // set before they are read.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()

        // assertSame requires the very object held in ExApplication.dependencies, not just an
        // equal one.
        assertSame(ExApplication.dependencies, splash.dp)
        assertNotNull(splash.translator)
        assertNotNull(splash.deepLinkManager)
    }

    @Test
    fun coldStartAndSignInReachMainScreenWithServerNavigation() {
        driver.launch()
        driver.awaitActivity<TVApiMainActivity>(60)
        driver.signIn()

        val main = driver.awaitActivity<TVApiMainActivity>(60)
        val navigation = main.findViewById<BottomNavigationView>(R.id.navigation)
        // The menu can still be empty when the screen first shows, so the test waits until it has
        // at least one item.
        check(driver.runUntil(30) { navigation.menu.size() > 0 }) { "no navigation on ${driver.describe()}" }

        // Titles are read in menu order, so the assertion checks their order as well as their
        // text.
        val bottomTitles = (0 until navigation.menu.size()).map { navigation.menu.getItem(it).title.toString() }
        assertEquals(listOf("Home", "Live TV", "Guide", "Library", "More"), bottomTitles)
    }
}
