/*
 * Launches the app, throws an uncaught exception on a separate thread and checks three things:
 * that CrashActivity opens, that its log shows the exception's message, and that the copy button
 * puts a text starting with device info on the clipboard.
 */
package app.norvator.tv.norvator.error_reporter

import android.content.ClipboardManager
import android.content.Context
import android.widget.TextView
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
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
import testing.startStandIn

/** The app's crash handler shows the crash screen with the stack trace, which can be copied. */
@RunWith(RobolectricTestRunner::class)
class CrashActivityTest {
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
    fun uncaughtExceptionOpensTheCrashScreenWithItsTrace() {
        driver.launch()
        driver.awaitActivity<TVApiMainActivity>(60)

        // join() waits until the thread has ended, so its uncaught exception has reached the app's
        // handler before the crash screen is awaited.
        Thread { throw IllegalStateException("stand-in crash") }.apply { start(); join() }

        val crash = driver.awaitActivity<CrashActivity>(10)
        assertTrue(crash.findViewById<TextView>(R.id.crashLogText).text.contains("stand-in crash"))
        crash.findViewById<android.view.View>(R.id.copyCrashButton).performClick()
        // The copied text is read back from the first item of the clipboard's primary clip.
        val clip = (crash.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text
        assertTrue(clip.toString(), clip.startsWith("DEVICE INFO:") && clip.contains("stand-in crash"))
    }
}
