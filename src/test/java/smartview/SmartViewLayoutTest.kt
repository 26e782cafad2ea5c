package smartview

import android.widget.Button
import com.samsung.multiscreen.Search
import com.samsung.multiscreen.Service
import nl.wellaria.hdaustria.R
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import testing.AppDriver
import testing.awaitText
import testing.signedInMainScreen
import testing.startStandIn
import testing.tapRow

@RunWith(RobolectricTestRunner::class)
class SmartViewLayoutTest {
    companion object {
        private lateinit var server: StandInServer

        @BeforeClass @JvmStatic
        fun startServer() { server = startStandIn() }

        @AfterClass @JvmStatic
        fun stopServer() = server.close()
    }

    private val driver = AppDriver(server)

    @After
    fun stop() {
        driver.close()
        Search.NETWORK.clear()
    }

    /** A Samsung TV on the network brings up the home screen's sheet, which installs the app on it and then runs it; once closed, it stays away. */
    @Test
    fun homeScreenOffersToInstallTheAppOnAFoundTv() {
        Search.NETWORK.add(Service("tv-1", "Living room TV"))
        driver.signedInMainScreen()
        check(driver.awaitText("Living room TV")) { "no smart-view sheet on ${driver.describe()}" }
        val sheet = driver.top!!.findViewById<SmartViewLayout>(SmartViewLayout.UID)
        val button = sheet.findViewById<Button>(R.id.actionButton)
        // The only TV is selected at once; its app is not installed yet.
        check(driver.runUntil(10) { button.isEnabled && button.text == "Install HD Austria" }) { "button: ${button.text}" }

        button.performClick()
        check(driver.runUntil(10) { !button.isEnabled && button.text.startsWith("Installing") }) { "button: ${button.text}" }
        // Once installed, the TV tapped again offers to open the app there, which runs it.
        driver.tapRow("Living room TV")
        check(driver.runUntil(10) { button.isEnabled && button.text == "Open HD Austria" }) { "button: ${button.text}" }
        button.performClick()
        check(driver.runUntil(10) { button.text == "HD Austria is running" }) { "button: ${button.text}" }
        sheet.findViewById<android.view.View>(R.id.closeIcon).performClick()
        driver.runFor(500)

        // Installing and closing used up the prompts: the next home screen shows none.
        driver.close()
        val main = driver.signedInMainScreen()
        driver.runFor(3000)
        assertNull(driver.describe(), main.findViewById(SmartViewLayout.UID))
    }
}
