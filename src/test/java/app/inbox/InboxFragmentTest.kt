/*
 * Opens the inbox from the settings and checks that, with no messages, it shows the empty label
 * with its text under the "Inbox" title.
 */
package app.inbox

import android.view.View
import android.widget.TextView
import nl.wellaria.hdaustria.R
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import testing.AppDriver
import testing.awaitFragment
import testing.openSettings
import testing.startStandIn
import testing.tapRow

@RunWith(RobolectricTestRunner::class)
class InboxFragmentTest {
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
    fun inboxFromTheSettingsShowsThatItHoldsNoMessages() {
        driver.openSettings()
        driver.tapRow("Inbox")
        val view = driver.awaitFragment<InboxFragment>().requireView()
        val empty = view.findViewById<TextView>(R.id.empty_inbox_label)
        // The label may become visible only after the inbox has loaded, so its visibility is
        // polled rather than read once.
        check(driver.runUntil(20) { empty.visibility == View.VISIBLE }) { "empty label hidden" }
        // The text is checked only after the wait, once the label is shown.
        check(empty.text == "No messages") { "empty: ${empty.text}" }
        check(view.findViewById<TextView>(R.id.toolbar_title).text == "Inbox")
    }
}
