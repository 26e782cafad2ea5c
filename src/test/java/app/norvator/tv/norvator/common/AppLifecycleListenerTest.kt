package app.norvator.tv.norvator.common

import app.norvator.tv.norvator.login.LoginActivity
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.StandInServer
import testing.AppDriver
import testing.startStandIn

/**
 * A signed-out user who comes back to the app is asked to sign in (this flavour offers free registration).
 * Its own instrumentation configuration gives this class a sandbox of its own: ProcessLifecycleOwner and
 * androidx.startup start once per sandbox and follow only the first application there.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["app.norvator.tv.norvator.common"])
class AppLifecycleListenerTest {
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
    fun aSignedOutUserReturningToTheAppIsAskedToSignInASignedInUserIsNot() {
        driver.launch()
        check(driver.runUntil(60) { driver.top is TVApiMainActivity }) { "no main screen on ${driver.describe()}" }
        driver.runFor(3000)
        check(driver.top is TVApiMainActivity) { "left the main screen for ${driver.describe()}" }

        driver.leaveAndReturn()
        check(driver.runUntil(20) { driver.top is LoginActivity }) { "no sign-in prompt on ${driver.describe()}" }

        // Signed in, the user comes back to the screen that was left.
        driver.signIn()
        check(driver.runUntil(60) {
            synchronized(server.state) { server.state.sessions.values.any { it.account.username == "anna@example.com" } } &&
                driver.top is TVApiMainActivity
        }) { "not signed in on ${driver.describe()}" }
        driver.runFor(3000)
        driver.leaveAndReturn()
        driver.runFor(3000)
        assertFalse(driver.describe(), driver.top is LoginActivity)
    }
}
