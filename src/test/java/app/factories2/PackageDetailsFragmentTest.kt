package app.factories2

import app.config.BaseFeatureFlags
import app.norvator.tv.norvator.ExApplication
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import testing.AppDriver
import testing.awaitFragment
import testing.awaitText
import testing.openSettings
import testing.shownTexts
import testing.startStandIn
import testing.tapRow

@RunWith(RobolectricTestRunner::class)
class PackageDetailsFragmentTest {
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

    /** B15: with in-app purchase on, the settings list the packages; a package opens its plans. */
    @Test
    fun packageInTheSettingsOpensItsPlans() {
        // This flavor (AppConfig) leaves in-app purchase off; the billing stand-in still answers unpaid.
        val flag = BaseFeatureFlags::class.java.getDeclaredField("IN_APP_PURHCASE").apply { isAccessible = true }
        for (config in setOf(ExApplication.dependencies.flavorConstants, ExApplication.component.getFlavorConstants())) flag.setBoolean(config, true)
        driver.openSettings()
        driver.tapRow("Basic", 30)
        driver.awaitFragment<PackageDetailsFragment>(30)
        check(driver.awaitText("1 month", 30)) { "no plans on ${driver.describe()}: ${driver.shownTexts()}" }
    }
}
