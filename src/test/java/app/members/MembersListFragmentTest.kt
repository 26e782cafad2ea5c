package app.members

import app.norvator.tv.norvator.tvapi.members.MembersActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import testing.AppDriver
import testing.openSettings
import testing.shownTexts
import testing.startStandIn
import testing.tapRow

@RunWith(RobolectricTestRunner::class)
class MembersListFragmentTest {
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
    fun membersRowOpensTheProfilesAndThePickedOneIsShownAsWatching() {
        driver.openSettings()
        driver.tapRow("Who is watching?")
        driver.awaitActivity<MembersActivity>()
        check(driver.runUntil(20) { driver.shownTexts().containsAll(listOf("Anna", "Kids")) }) { driver.shownTexts().toString() }

        driver.tapRow("Kids")

        check(driver.runUntil(20) { driver.top !is MembersActivity && "Kids" in driver.shownTexts() }) { "on ${driver.describe()}: ${driver.shownTexts()}" }
    }
}
