package app.norvator.tv.norvator.player.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.AssetType
import app.norvator.tv.norvator.model.tvapi.mapper.AssetsMapper
import app.norvator.tv.norvator.model.tvapi.response.ShortAssetParams
import app.norvator.tv.norvator.model.tvapi.response.ShortAssetResponse
import app.norvator.tv.norvator.parentalcontrol.NorvaRenActivity
import app.ui.playAsset
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import com.google.android.exoplayer2.Player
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
import testing.startStandIn

/**
 * The online player, opened the way the details screen opens it (Context.playAsset). ExoPlayer runs under
 * Robolectric: the stand-in's clear WAV stream is loaded, buffered and played (audio output is simulated, so
 * it plays to its end at once); protected (DASH + licence) streams end in a player error.
 */
@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {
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

    private val anna get() = server.state.accounts.getValue("anna@example.com")

    private fun signedIn() {
        driver.launch()
        driver.awaitActivity<TVApiMainActivity>(60)
        driver.signIn()
        check(driver.runUntil(90) { synchronized(server.state) { server.state.sessions.isNotEmpty() } }) { "no session" }
        driver.runFor(3000)
    }

    /** What the details screen does on "Play": Context.playAsset with the asset it shows. */
    private fun playFromDetails(id: String, title: String, age: Int? = null) {
        val asset = AssetsMapper.mapShortAsset(ShortAssetResponse(id, AssetType.VOD, title, params = ShortAssetParams(age = age)))
        driver.top!!.playAsset(asset, null, PlayerStartingPoint.MANUAL)
    }

    private fun grantFor(id: String): String? = synchronized(server.state) { server.state.mediaGrants.entries.firstOrNull { it.value == id }?.key }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    private fun shownTexts(activity: android.app.Activity) =
        views(activity.window.decorView).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    @Test
    fun playFromDetailsLoadsServedStreamIntoExoPlayerAndClosesAtItsEnd() {
        signedIn()
        playFromDetails("vod-bakery", "The Little Bakery")
        val player = driver.awaitActivity<PlayerActivity>(30)

        check(driver.runUntil(30) { grantFor("vod-bakery") != null }) { "no play request" }
        val url = server.baseUrl + "media/" + grantFor("vod-bakery") + ".wav"
        assertEquals(url, player.playerController.player?.currentMediaItem?.localConfiguration?.uri.toString())
        var states = HashSet<Int>()
        // Played to its end with no next episode and no suggestions: the player screen closes.
        check(driver.runUntil(30) { player.playerController.player?.playbackState?.let { states.add(it) }; player.isFinishing }) {
            "player still open, states $states"
        }
        assertTrue("states $states", states.any { it == Player.STATE_BUFFERING || it == Player.STATE_READY || it == Player.STATE_ENDED })
    }

    @Test
    fun parentalPinComesBeforePlayAndControlsWorkOnTheOpenPlayer() {
        synchronized(server.state) { anna.settings.addProperty("parentalControlEnabled", true) }
        signedIn()
        // Age 16 is above the account's limit of 12: the PIN screen comes first, nothing is requested yet.
        playFromDetails("vod-vault", "Vault Premiere", age = 16)
        val pin = driver.awaitActivity<NorvaRenActivity>(30)
        assertEquals(null, grantFor("vod-vault"))

        driver.fill("9999")
        check(driver.runUntil(15) { pin.findViewById<View>(R.id.error).isShown }) { "no wrong-PIN error" }
        assertEquals(null, grantFor("vod-vault"))

        driver.fill("1234")
        val player = driver.awaitActivity<PlayerActivity>(30)
        check(driver.runUntil(30) { grantFor("vod-vault") != null }) { "no play request after the PIN" }
        // A protected stream: the DASH manifest and the licence are refused, the player ends in an error and stays open.
        check(driver.runUntil(30) { player.playerController.player?.playerError != null }) { "no player error" }
        assertTrue(player.playerController.player?.currentMediaItem?.localConfiguration?.uri.toString().endsWith("/stream.mpd"))
        assertFalse(player.isFinishing)

        // +30 s / -30 s buttons flash their labels.
        player.seekForward()
        player.seekBackward()
        assertTrue(views(player.findViewById(R.id.player_seek_30_sec_view)).any { it is TextView && it.isShown })

        // Toolbar: subtitles opens the track panel, bookmark adds the asset on the server, cast opens the device picker.
        shadowOf(player).clickMenuItem(R.id.menu_subtitles)
        assertTrue(player.findViewById<View>(R.id.track_selection).isShown)
        shadowOf(player).clickMenuItem(R.id.menu_bookmark)
        check(driver.runUntil(15) { synchronized(server.state) { "vod-vault" in anna.bookmarks } }) { "no bookmark on the server" }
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
        signedIn()
        playFromDetails("series-robots", "Robo Pals")
        val player = driver.awaitActivity<PlayerActivity>(30)
        val snackbar = { player.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) }
        check(driver.runUntil(30) { snackbar()?.text?.isNotBlank() == true }) { "no error shown: ${shownTexts(player)}" }
        assertEquals(null, grantFor("series-robots"))
        assertEquals(null, player.playerController.player?.currentMediaItem)
    }

    /**
     * P1: near a film's end the countdown asks for what comes next; a film has no next episode, so the player asks the
     * server for the next asset and then for suggestions. The protected stream ends in a player error, so the player
     * stays open and the countdown doesn't run: the test makes its near-end call.
     */
    @Test
    fun aFilmsEndAsksForSuggestions() {
        // Each test signs in on a new device: the earlier tests' devices go, so the account stays under its limit.
        synchronized(server.state) { anna.devices.keys.retainAll(setOf("box-anna-1")) }
        signedIn()
        playFromDetails("vod-vault", "Vault Premiere")
        val player = driver.awaitActivity<PlayerActivity>(30)
        check(driver.runUntil(30) { player.playerController.player?.playerError != null }) { "no player error" }
        player.onNextApiCall()
        check(driver.runUntil(30) { player.playerViewModel.suggestionStateFlow.value != null }) { "no suggestions asked" }
        assertTrue(synchronized(server.state) { "GET /v1/assets/vod-vault/next" in server.state.requests })
    }
}
