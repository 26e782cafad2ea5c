/*
 * Opens settings, taps the Storage row and checks that the storage fragment's used-text ends with
 * the account's recording quota of 20 hours.
 */
package npvr

import android.widget.TextView
import app.di.ViewIds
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
class NpvrStorageFragmentTest {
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
    fun storageShowsTheRecordingQuotaOfTheAccount() {
        driver.openSettings()
        driver.tapRow("Storage")
        val fragment = driver.awaitFragment<NpvrStorageFragment>()
        val used = fragment.requireView().findViewById<TextView>(ViewIds.usedText)
        // The text can change after the fragment appears, so it is polled for up to 20 seconds
        // times the driver's patience, and a failure shows the last text seen.
        check(driver.runUntil(20) { used.text.endsWith("of 20 hours used") }) { "used: ${used.text}" }
    }
}
