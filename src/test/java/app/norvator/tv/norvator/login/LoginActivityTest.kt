package app.norvator.tv.norvator.login

import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import testing.AppDriver
import testing.startStandIn

/** The older sign-in host, used when the operator offers no TV-API sign-in functions. */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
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
        synchronized(server.state) { server.state.ssoSignIn = true }
    }

    @Test
    fun startWithoutSsoSignInPairsAsDemoUserAndReachesTheMainScreen() {
        synchronized(server.state) { server.state.ssoSignIn = false }
        driver.onScreen = { screen, _ -> println("screen: $screen") }
        org.robolectric.shadows.ShadowLog.stream = System.out

        driver.launch()

        driver.awaitActivity<LoginActivity>(60)
        driver.awaitActivity<TVApiMainActivity>(60)
    }
}
