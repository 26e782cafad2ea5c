/*
 * Signs in to the main screen and waits for the home tab's DiscoveryFragment. It then selects
 * bottom navigation items 1 to 4 in turn and checks that each brings up its fragment, matched by
 * class name in driver.describe().
 */
package app.norvator.tv.norvator.tvapi

import com.google.android.material.bottomnavigation.BottomNavigationView
import nl.wellaria.hdaustria.R
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import testing.AppDriver
import testing.signedInMainScreen
import testing.startStandIn

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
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

    /** Each bottom tab built from the profile's UI structure shows the screen of its component type. */
    @Test
    fun bottomTabsShowTheirComponentScreens() {
        val main = driver.signedInMainScreen()
        // check fails the test with the current screen description when the fragment's name does
        // not appear in time.
        check(driver.runUntil(30) { "DiscoveryFragment" in driver.describe() }) { "home shows ${driver.describe()}" }
        val navigation = main.findViewById<BottomNavigationView>(R.id.navigation)
        val screens = listOf("LiveTvFragment", "SlotMachineGuideFragment", "LibraryFragment", "TvApiSettingsFragment")
        screens.forEachIndexed { index, screen ->
            navigation.selectedItemId = index + 1
            check(driver.runUntil(20) { screen in driver.describe() }) { "tab ${index + 1} shows ${driver.describe()}" }
        }
    }
}
