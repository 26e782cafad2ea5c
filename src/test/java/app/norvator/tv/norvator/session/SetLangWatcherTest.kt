package app.norvator.tv.norvator.session

import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.StandInServer
import testing.AppDriver
import testing.signedInMainScreen
import testing.startStandIn
import testing.shownTexts

/**
 * A language the account got elsewhere is taken on the next return to the app. Like AppLifecycleListenerTest,
 * this class asks for a sandbox of its own, where ProcessLifecycleOwner follows its application.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["app.norvator.tv.norvator.session"])
class SetLangWatcherTest {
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
    fun languageChangedElsewhereTranslatesTheAppOnReturn() {
        // The provision lets the app keep the synced settings for a second.
        synchronized(server.state) { server.state.cacheValiditySeconds = 1 }
        driver.signedInMainScreen()
        check(driver.runUntil(30) { "See all" in driver.shownTexts() }) { "${driver.shownTexts()} on ${driver.describe()}" }

        synchronized(server.state) { server.state.accounts.getValue("anna@example.com").settings.addProperty("language", "de_DE") }
        driver.leaveAndReturn()
        // The home screen reloads in German.
        check(driver.runUntil(60) { "Alle anzeigen" in driver.shownTexts() }) { "${driver.shownTexts()} on ${driver.describe()}" }
    }
}
