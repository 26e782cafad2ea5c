package app.norvator.tv.norvator.player.ui

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.parentalcontrol.NorvaRenActivity
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import com.google.android.exoplayer2.Player
import app.norvator.tv.norvator.tvapi.details.TvApiDetailsActivity
import nl.wellaria.hdaustria.R
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import testing.AppDriver
import testing.allViews
import testing.awaitText
import testing.shownTexts
import testing.startStandIn
import testing.tapItem

/**
 * The online player, opened by the tap on an episode's poster in a series' details. ExoPlayer runs under
 * Robolectric: the stand-in's clear WAV stream is loaded, buffered and played (audio output is simulated, so
 * it plays to its end at once).
 */
@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {
    companion object {
        private lateinit var server: StandInServer
        private const val EPISODE = "series-lighthouse-s1e1"

        @BeforeClass @JvmStatic
        fun startServer() { server = startStandIn() }

        @AfterClass @JvmStatic
        fun stopServer() = server.close()
    }

    private val driver = AppDriver(server)

    @After
    fun stop() {
        driver.close()
        // The account's own parental settings come back for the next test.
        synchronized(server.state) {
            server.state.mediaBytesPerSecond = 0
            anna.settings.addProperty("parentalControlEnabled", false)
            anna.settings.addProperty("parentalGuidanceAge", 12)
        }
    }

    private val anna get() = server.state.accounts.getValue("anna@example.com")

    private fun signedIn() {
        driver.launch()
        driver.awaitActivity<TVApiMainActivity>(60)
        driver.signIn()
        check(driver.runUntil(90) { synchronized(server.state) { server.state.sessions.isNotEmpty() } }) { "no session" }
        driver.runFor(3000)
    }

    /** Finds [title] by the search and opens its details. */
    private fun openFromSearch(title: String): TvApiDetailsActivity {
        val search = { allViews(driver.top!!.window.decorView).firstOrNull { it is ImageView && it.isShown && it.contentDescription == "Search" } }
        check(driver.runUntil(60) { search() != null }) { "no search icon on ${driver.describe()}" }
        search()!!.performClick()
        check(driver.awaitText("Suggestions", 60)) { "no search page on ${driver.describe()}" }
        driver.fill(title.substringBefore(' '))
        check(driver.awaitText(title, 60)) { "no $title found: ${driver.shownTexts()}" }
        driver.tapItem(title)
        return driver.awaitActivity<TvApiDetailsActivity>(60)
    }

    /** Finds the series [title] by the search and taps the poster of its [episode] in the details' episode list. */
    private fun tapEpisodePoster(title: String, episode: String) {
        val details = openFromSearch(title)
        // The episodes stand below the series' actions: the user scrolls through the list to the episode's poster.
        val list = details.findViewById<RecyclerView>(R.id.recycler_view)
        var row = 0
        var poster: View? = null
        check(driver.runUntil(60) {
            poster = allViews(list).filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.toString() == episode }
                ?.let { label -> generateSequence(label.parent as? View) { it.parent as? View }.firstNotNullOfOrNull { it.findViewById<View>(R.id.poster)?.takeIf { p -> p.isShown } } }
            if (poster == null) list.scrollToPosition(row++ % maxOf(1, list.adapter?.itemCount ?: 1))
            poster != null
        }) { "no $episode: ${driver.shownTexts()}" }
        poster!!.performClick()
    }

    /** Taps the player's controls twice at [x] (a share of their width), as a double tap. */
    private fun doubleTap(player: PlayerActivity, x: Float) {
        val controls = player.findViewById<View>(R.id.player_control_view)
        val time = android.os.SystemClock.uptimeMillis()
        for ((action, at) in listOf(MotionEvent.ACTION_DOWN to 0L, MotionEvent.ACTION_UP to 50L, MotionEvent.ACTION_DOWN to 100L, MotionEvent.ACTION_UP to 150L)) {
            controls.dispatchTouchEvent(MotionEvent.obtain(time, time + at, action, controls.width * x, controls.height / 2f, 0))
        }
    }

    private fun grantFor(id: String): String? = synchronized(server.state) { server.state.mediaGrants.entries.firstOrNull { it.value == id }?.key }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    private fun shownTexts(activity: android.app.Activity) =
        views(activity.window.decorView).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    @Test
    fun playFromDetailsLoadsServedStreamIntoExoPlayerAndClosesAtItsEnd() {
        // Parental control is on, but a guidance age of -1 turns its check off: no PIN is asked.
        synchronized(server.state) { anna.settings.addProperty("parentalControlEnabled", true); anna.settings.addProperty("parentalGuidanceAge", -1) }
        signedIn()
        var player: PlayerActivity? = null
        driver.onScreen = { _, activity -> if (activity is PlayerActivity) player = activity }
        tapEpisodePoster("Robo Pals", "Bolt Meets Nut")

        check(driver.runUntil(30) { player != null && grantFor("series-robots-s1e1") != null }) { "no player or play request on ${driver.describe()}" }
        // ExoPlayer loads the served stream, which plays to its end at once: the player screen closes.
        val media = "GET /media/" + grantFor("series-robots-s1e1") + ".wav"
        check(driver.runUntil(30) { synchronized(server.state) { media in server.state.requests } }) { "stream not loaded" }
        check(driver.runUntil(30) { player!!.isFinishing || player!!.isDestroyed }) { "player still open on ${driver.describe()}" }
        assertTrue(driver.describe(), driver.top is TvApiDetailsActivity)
    }

    @Test
    fun parentalPinComesBeforePlayAndControlsWorkOnTheOpenPlayer() {
        // The stream comes at its own rate, so the player does not run to its end at once.
        synchronized(server.state) { anna.settings.addProperty("parentalControlEnabled", true); server.state.mediaBytesPerSecond = 16_000 }
        signedIn()
        // The series is for 16 and up, above the account's limit of 12: its episode's poster brings the PIN screen first.
        tapEpisodePoster("Lighthouse Keepers", "Arrival")
        val pin = driver.awaitActivity<NorvaRenActivity>(30)
        assertEquals(null, grantFor(EPISODE))

        driver.fill("9999")
        check(driver.runUntil(15) { pin.findViewById<View>(R.id.error).isShown }) { "no wrong-PIN error" }
        assertEquals(null, grantFor(EPISODE))

        driver.fill("1234")
        val player = driver.awaitActivity<PlayerActivity>(30)
        check(driver.runUntil(30) { player.playerController.player != null }) { "no player" }
        val exo = player.playerController.player!!
        // The user taps the play/pause icon once it plays, which pauses it.
        var tapped = false
        exo.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                if (isPlaying && !tapped) { tapped = true; player.findViewById<View>(R.id.play_pause_icon).performClick() }
            }
        })
        check(driver.runUntil(30) { grantFor(EPISODE) != null }) { "no play request after the PIN" }
        check(driver.runUntil(30) { tapped }) { "never played: ${exo.playbackState} ${exo.playerError}" }
        driver.runFor(300)
        assertFalse(exo.playWhenReady)
        assertFalse(player.isFinishing)

        // A double tap on the right third seeks 30 s on, on the left third 30 s back; each flashes its label.
        val before = exo.currentPosition
        val label = { views(player.findViewById(R.id.player_seek_30_sec_view)).any { it is TextView && it.isShown } }
        doubleTap(player, 0.9f)
        val forward = exo.currentPosition
        assertTrue("$before, then $forward on ${player.findViewById<View>(R.id.player_control_view).width} px", forward >= before + 25_000)
        assertTrue(label())
        doubleTap(player, 0.1f)
        assertTrue("$forward, then ${exo.currentPosition}", exo.currentPosition <= forward - 25_000)
        driver.runFor(300)

        // Toolbar: subtitles opens the track panel, bookmark adds the asset on the server, cast opens the device picker.
        shadowOf(player).clickMenuItem(R.id.menu_subtitles)
        assertTrue(player.findViewById<View>(R.id.track_selection).isShown)
        shadowOf(player).clickMenuItem(R.id.menu_bookmark)
        check(driver.runUntil(15) { synchronized(server.state) { anna.bookmarks.isNotEmpty() } }) { "no bookmark on the server" }
        // Last: once shown, the picker starts route discovery, which Robolectric's framework MediaRouter can't run.
        shadowOf(player).clickMenuItem(R.id.menu_cast)
        val picker = player.castDialog
        assertTrue(picker.isShowing)
        // No cast routes under Robolectric: the picker lists no device and offers no "stop casting".
        val list = picker.contentView.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)
        assertEquals(0, list.adapter!!.itemCount)
        assertFalse(picker.contentView.findViewById<View>(R.id.disconnect_button).isShown)
    }

    @Test
    fun unplayableAssetShowsTheServersErrorAndPlaysNothing() {
        // Without the basic package the account may not play the series (nor is a PIN asked).
        synchronized(server.state) { anna.products.remove("basic"); anna.settings.addProperty("parentalControlEnabled", false); server.state.mediaGrants.clear() }
        signedIn()
        tapEpisodePoster("Lighthouse Keepers", "Arrival")
        val player = driver.awaitActivity<PlayerActivity>(30)
        synchronized(server.state) { anna.products.add(0, "basic") }
        val snackbar = { player.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) }
        check(driver.runUntil(30) { snackbar()?.text?.isNotBlank() == true }) { "no error shown: ${shownTexts(player)}" }
        assertEquals(null, grantFor(EPISODE))
        assertEquals(null, player.playerController.player?.currentMediaItem)
    }

    /**
     * Near a film's end the countdown asks for what comes next; a film has no next episode, so the player asks the
     * server for the next asset and then for suggestions. The protected stream ends in a player error, so the player
     * stays open and the countdown doesn't run: the test makes its near-end call.
     */
    @Test
    fun aFilmsEndAsksForSuggestions() {
        // Each test signs in on a new device: the earlier tests' devices go, so the account stays under its limit.
        synchronized(server.state) { anna.devices.keys.retainAll(setOf("box-anna-1")) }
        signedIn()
        val details = openFromSearch("Vault Premiere")
        val watch = { details.findViewById<TextView>(R.id.rent_button)?.takeIf { it.isShown && it.text == "Watch" } }
        check(driver.runUntil(60) { watch() != null }) { "no Watch on ${driver.describe()}: ${driver.shownTexts()}" }
        watch()!!.performClick()
        val player = driver.awaitActivity<PlayerActivity>(30)
        check(driver.runUntil(30) { player.playerController.player?.playerError != null }) { "no player error" }
        player.onNextApiCall()
        check(driver.runUntil(30) { player.playerViewModel.suggestionStateFlow.value != null }) { "no suggestions asked" }
        assertTrue(synchronized(server.state) { "GET /v1/assets/vod-vault/next" in server.state.requests })
    }
}
