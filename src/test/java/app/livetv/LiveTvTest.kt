package app.livetv

import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.player.ui.PlayerActivity
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import nl.wellaria.hdaustria.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import testing.AppDriver
import testing.allViews
import testing.awaitText
import testing.openTab
import testing.shownTexts
import testing.signedInMainScreen
import testing.startStandIn
import testing.tapItem

@RunWith(RobolectricTestRunner::class)
class LiveTvTest {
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
     * The live TV tab lists the bouquet's channels; its "Favourites" tab only the user's favourite channels.
     * The favourite channel's tile, tapped, plays the channel.
     */
    @Test
    fun favouritesTabListsTheFavouriteChannelsAndATilePlaysOne() {
        synchronized(server.state) { server.state.accounts.getValue("anna@example.com").favourites.add("ch-sport") }
        driver.signedInMainScreen()
        // As a user does: the home tab has shown its rows before the live TV tab is opened.
        check(driver.awaitText("Orbit Seven", 60)) { "home not loaded on ${driver.describe()}" }
        driver.openTab("Live TV")
        check(driver.awaitText("Favourites", 60)) {
            "no favourites tab on ${driver.describe()}: ${driver.shownTexts()}; ${synchronized(server.state) { server.state.requests.filter { "collections" in it || "schedule" in it } }}"
        }
        val pager = driver.top!!.findViewById<ViewPager2>(R.id.livetv_collection_view_pager)
        val channelList = { page: Int ->
            (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(page)?.itemView
                ?.let { allViews(it).filterIsInstance<RecyclerView>().firstOrNull { list -> list.adapter != null } }
        }
        val channelsOnPage = { page: Int -> channelList(page)?.adapter?.itemCount ?: -1 }
        check(driver.runUntil(60) { channelsOnPage(0) > 1 }) { "available channels: ${channelsOnPage(0)}" }
        driver.tapItem("Favourites")
        check(driver.runUntil(60) { pager.currentItem == 1 && channelsOnPage(1) == 1 }) { "favourite channels: ${channelsOnPage(1)}" }

        // The stream comes at its own rate, so the player stays open while it plays.
        synchronized(server.state) { server.state.mediaBytesPerSecond = 16_000 }
        checkNotNull(channelList(1)!!.findViewHolderForAdapterPosition(0)) { "no tile" }.itemView.performClick()
        val player = driver.awaitActivity<PlayerActivity>(30)
        // The player's start, its buffering and 5 s of playing all take real time.
        check(driver.runUntil(30) { (player.playerController.player?.currentPosition ?: 0) > 5000 }) {
            "channel not playing: ${player.playerController.player?.run { "state $playbackState at $currentPosition ms, $playerError" }}"
        }
        check(!player.isFinishing) { "player closed" }
        assertEquals("ch-sport", synchronized(server.state) { server.state.mediaGrants.values.single() })
    }
}
