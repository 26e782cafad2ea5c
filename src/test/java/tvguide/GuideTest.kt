package tvguide

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.tvapi.details.TvApiDetailsActivity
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
import testing.shownTexts
import testing.signedInMainScreen
import testing.startStandIn
import testing.tapItem
import testing.tapRow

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

    /** The guide tab lists the bouquet's channels; a channel's favourite button makes it a favourite on the server. */
    @Test
    fun guideListsChannelsAndTogglesAFavourite() {
        val main = driver.signedInMainScreen()
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = 2
        check(driver.awaitText("1. Stand-in News")) { "no channel row on ${driver.describe()}" }

        val titled = { text: String -> allViews(main.window.decorView).filterIsInstance<TextView>().first { it.isShown && it.text.toString() == text } }
        val title = titled("1. Stand-in News")
        // The channels are columns side by side: the second stands beside the first.
        check(driver.awaitText("2. Stand-in Sport")) { "no second channel on ${driver.describe()}" }
        val (first, second) = listOf(title, titled("2. Stand-in Sport")).map { IntArray(2).apply(it::getLocationOnScreen).toList() }
        check(second[0] > first[0] && second[1] == first[1]) { "second channel at $second, first at $first" }
        var row: View = title
        while (row.findViewById<View>(R.id.favourite_button) == null) row = row.parent as ViewGroup
        row.findViewById<View>(R.id.favourite_button).performClick()

        val anna = server.state.accounts.getValue("anna@example.com")
        check(driver.runUntil(20) { synchronized(server.state) { anna.favourites.isNotEmpty() } }) { "no favourite on the server" }
        assertEquals(listOf("ch-news"), synchronized(server.state) { anna.favourites.toList() })
    }

    /**
     * The guide's day chip turns to tomorrow, and a programme there (still to come) opens its details; a
     * reminder is set for it, it is recorded once, and the record action then removes that recording.
     */
    @Test
    fun guideProgrammeGetsAReminderAndARecordingThatIsRemovedAgain() {
        val main = driver.signedInMainScreen()
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = 2
        check(driver.awaitText("1. Stand-in News")) { "no channel row on ${driver.describe()}" }
        // Tomorrow's programmes are all still to come, whatever the time of day.
        val schedules = { synchronized(server.state) { server.state.requests.count { "schedule" in it } } }
        val loaded = schedules()
        driver.tapItem("Today")
        driver.tapRow("Tomorrow")
        check(driver.runUntil(30) { schedules() > loaded }) { "no schedule for tomorrow" }
        // The rows are emptied for the new day before its programmes come: the first shown one of a series.
        val series = server.data.channel("ch-news")!!.slots.filter { it.series != null }.map { it.title }
        var programme: String? = null
        check(driver.runUntil(30) { programme = driver.shownTexts().firstOrNull { it in series }; programme != null }) { driver.shownTexts().toString() }
        driver.tapItem(programme!!)
        val details = driver.awaitActivity<TvApiDetailsActivity>(60)
        // The actions stand below the title in the list, which a change of state binds again: scroll to them each time.
        val action = { id: Int ->
            details.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(1)
            check(driver.runUntil(30) { details.findViewById<View>(id)?.isShown == true }) { "no action: ${driver.shownTexts()}" }
            details.findViewById<TextView>(id)
        }
        val anna = server.state.accounts.getValue("anna@example.com")
        val onServer = { condition: () -> Boolean -> driver.runUntil(20) { synchronized(server.state) { condition() } } }

        action(R.id.reminder_item).performClick()
        // A programme has no trailer, and this flavor leaves downloads off.
        check(listOf(R.id.trailer_item, R.id.download_item).none { details.findViewById<View>(it).isShown }) { driver.shownTexts().toString() }
        check(onServer { anna.reminders.isNotEmpty() }) { "no reminder on the server" }
        // The reminder is for the programme tapped, tomorrow.
        val id = synchronized(server.state) { anna.reminders.single() }
        assertEquals(programme, server.data.programme(id)!!.title)

        action(R.id.recordings_item).performClick()
        driver.tapRow("This programme")
        check(onServer { id in anna.recordings }) { "not recorded on the server" }
        // Only this programme is recorded, not its series.
        check(driver.runUntil(20) { action(R.id.recordings_item).text == "Record" }) { driver.shownTexts().toString() }

        action(R.id.recordings_item).performClick()
        driver.tapRow("Remove")
        check(onServer { id !in anna.recordings }) { "recording not removed: ${driver.shownTexts()}" }
    }
}
