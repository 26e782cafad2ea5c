package app.factories2

import app.config.BaseFeatureFlags
import app.norvator.tv.norvator.ExApplication
import org.junit.After
import org.junit.Assert.assertEquals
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

    /** This flavor (AppConfig) leaves in-app purchase off; the tests switch it on. */
    private fun openSettingsWithPurchase() {
        val flag = BaseFeatureFlags::class.java.getDeclaredField("IN_APP_PURHCASE").apply { isAccessible = true }
        for (config in setOf(ExApplication.dependencies.flavorConstants, ExApplication.component.getFlavorConstants())) flag.setBoolean(config, true)
        driver.openSettings()
    }

    /** With in-app purchase on, the settings list the packages; a package opens its plans, of which a tap picks one. */
    @Test
    fun packageInTheSettingsOpensItsPlans() {
        openSettingsWithPurchase()
        driver.tapRow("Basic", 30)
        driver.awaitFragment<PackageDetailsFragment>(30)
        check(driver.awaitText("1 month", 30)) { "no plans on ${driver.describe()}: ${driver.shownTexts()}" }
        // A tapped plan is the one the package's details then offer.
        driver.tapRow("12 months")
        check(driver.awaitText("Basic, 12 months", 10)) { "plan not picked on ${driver.describe()}: ${driver.shownTexts()}" }
    }

    /** Buying a plan goes to the billing stand-in, which answers unpaid: the app shows the error, no package is granted. */
    @Test
    fun buyingAPlanAnswersUnpaid() {
        val products = { synchronized(server.state) { server.state.accounts.getValue("anna@example.com").products.toList() } }
        synchronized(server.state) { server.state.accounts.getValue("anna@example.com").products.remove("basic") }
        openSettingsWithPurchase()
        driver.tapRow("Basic", 30)
        driver.awaitFragment<PackageDetailsFragment>(30)
        driver.tapRow("Subscribe", 30)
        check(driver.awaitText("Something went wrong", 30)) { "no purchase error on ${driver.describe()}: ${driver.shownTexts()}" }
        assertEquals(listOf("premium"), products())
    }
}
