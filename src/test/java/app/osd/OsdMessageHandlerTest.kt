/*
 * Tests on-screen prompts that the server pushes over the message-queue sockets. A prompt with
 * choices shows as a dialog on the current screen. A picked choice goes back as a reply with flag
 * true and the chosen value, and a dismissed prompt goes back with flag false and reason Timeout.
 * Replies are matched to their prompts by the "re" reference.
 */
package app.osd

import androidx.appcompat.app.AlertDialog
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import standin.StandInState
import testing.AppDriver
import testing.shownTexts
import testing.signedInMainScreen
import testing.startStandIn

@RunWith(RobolectricTestRunner::class)
class OsdMessageHandlerTest {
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
     * Runs block against the server's StandInState while holding its monitor and returns the
     * block's result, so each read or send here happens under that lock.
     */
    private fun <T> state(block: StandInState.() -> T): T = synchronized(server.state) { server.state.block() }

    /** The server pushes an OSD query over the account's message-queue sockets, as the back end does. */
    private fun pushOsd(reference: String, message: String, choice: String) = state {
        val frame = """{"t":"osd","d":{"name":"osd","Message":"$message","choice":"$choice"},"re":"$reference",""" +
            """"ts":"${StandInState.formatTime(System.currentTimeMillis())}"}"""
        sockets.filterValues { it == "anna@example.com" }.keys.forEach { it.send(frame) }
    }

    /**
     * Returns the last frame the server received that carries this reference, or null while none
     * has arrived.
     */
    private fun reply(reference: String) = state { receivedFrames.lastOrNull { "\"re\":\"$reference\"" in it } }

    @Test
    fun pushedPromptShowsOnTheCurrentScreenAndTheChoiceGoesBack() {
        driver.signedInMainScreen()
        // A prompt pushed before the app's socket is registered would reach no one.
        check(driver.runUntil(30) { state { "anna@example.com" in sockets.values } }) { "no message-queue socket" }

        pushOsd("osd-1", "Keep the recording?", "Yes, No")
        check(driver.runUntil(20) { "Keep the recording?" in driver.shownTexts() }) { "no prompt on ${driver.describe()}: ${driver.shownTexts()}, replies ${state { receivedFrames }}" }
        // The single choice string "Yes, No" must show as two separate items, "Yes" and "No".
        assertTrue(driver.shownTexts().containsAll(listOf("Yes", "No")))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Clicking list position 0 picks "Yes", the first item.
        dialog.listView.performItemClick(null, 0, 0)
        check(driver.runUntil(20) { reply("osd-1") != null }) { "no reply: ${state { receivedFrames }}" }
        val answer = reply("osd-1")!!
        assertTrue(answer, "\"flag\":true" in answer && "\"value\":\"Yes\"" in answer)

        // A prompt the user dismisses is answered as timed out.
        pushOsd("osd-2", "Record the series?", "Yes, No")
        check(driver.runUntil(20) { "Record the series?" in driver.shownTexts() }) { "no second prompt: ${driver.shownTexts()}" }
        ShadowDialog.getLatestDialog().cancel()
        check(driver.runUntil(20) { reply("osd-2") != null }) { "no reply to the dismissed prompt: ${state { receivedFrames }}" }
        val timeout = reply("osd-2")!!
        assertTrue(timeout, "\"flag\":false" in timeout && "\"reason\":\"Timeout\"" in timeout)
    }
}
