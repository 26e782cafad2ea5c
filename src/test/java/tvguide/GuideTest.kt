package tvguide

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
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
import testing.allViews
import testing.awaitText
import testing.signedInMainScreen
import testing.startStandIn

@RunWith(RobolectricTestRunner::class)
class GuideTest {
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

    /** B8: the guide tab lists the bouquet's channels; a channel's favourite button makes it a favourite on the server. */
    @Test
    fun guideListsChannelsAndTogglesAFavourite() {
        val main = driver.signedInMainScreen()
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = 2
        check(driver.awaitText("1. Stand-in News")) { "no channel row on ${driver.describe()}" }

        val title = allViews(main.window.decorView).filterIsInstance<TextView>().first { it.isShown && it.text.toString() == "1. Stand-in News" }
        var row: View = title
        while (row.findViewById<View>(R.id.favourite_button) == null) row = row.parent as ViewGroup
        row.findViewById<View>(R.id.favourite_button).performClick()

        val anna = server.state.accounts.getValue("anna@example.com")
        check(driver.runUntil(20) { synchronized(server.state) { anna.favourites.isNotEmpty() } }) { "no favourite on the server" }
        assertEquals(listOf("ch-news"), synchronized(server.state) { anna.favourites.toList() })
    }
}
