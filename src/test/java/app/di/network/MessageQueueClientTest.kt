/*
 * Checks that a change made on another device reaches the app and makes it reload its profile. The
 * app signs Anna in and opens Home, then the test waits for her message-queue socket. A second
 * session for Anna is opened in server state, and its token is used for a direct HTTP PUT of
 * settings. The test then expects the app to request GET /v1/profile.
 */
package app.di.network

import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import testing.AppDriver
import testing.openTab
import testing.startStandIn

@RunWith(RobolectricTestRunner::class)
class MessageQueueClientTest {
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

    /**
     * Runs block on the server state under its lock and returns the result, so each read sees a
     * consistent state.
     */
    private fun <T> state(block: standin.StandInState.() -> T): T = synchronized(server.state) { server.state.block() }

    @Test
    fun changeMadeOnAnotherDeviceReachesTheAppOverTheSocketAndRefreshesItsProfile() {
        driver.launch()
        driver.awaitActivity<TVApiMainActivity>(60)
        driver.signIn()
        driver.openTab("Home")
        // The sockets map's values are usernames, so this waits until a socket is open for Anna.
        check(driver.runUntil(30) { state { "anna@example.com" in sockets.values } }) { "no message-queue socket" }

        // Another device of the same account changes a setting through the TV API.
        val account = state { accounts.getValue("anna@example.com") }
        val token = state { openSession(account, "tablet-2", "Tablet", "TABLET", null, System.currentTimeMillis()).token }
        // The request count before the PUT, so the later check looks only at requests logged after
        // it.
        val seen = state { requests.size }
        // Sent by the test itself through OkHttp, outside the app, with the tablet session's
        // bearer token.
        val response = OkHttpClient().newCall(Request.Builder().url(server.tvApiUrl + "settings").header("Authorization", "Bearer $token")
            .put("""{"parentalGuidanceAge":16}""".toRequestBody("application/json".toMediaType())).build()).execute()
        assertEquals(200, response.code)

        // Drops one entry past the saved count, so the first request logged after it is skipped.
        // The profile GET must appear among the later ones.
        check(driver.runUntil(20) { state { requests.drop(seen + 1).contains("GET /v1/profile") } }) {
            "no profile refresh after the frame: ${state { requests.drop(seen) }}"
        }
    }
}
