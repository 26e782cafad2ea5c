package app.norvator.tv.norvator.login.login_types.sso

import android.view.ViewGroup
import android.webkit.WebView
import app.norvator.tv.norvator.login.LoginType
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import nl.wellaria.hdaustria.R
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import testing.AppDriver
import testing.chooseLoginType
import testing.launchToLoginTypes
import testing.startStandIn
import testing.useOlderSignInWithoutDemo

/** The single sign-on type of the older sign-in host: the operator's page signs the user in and the app pairs with its code. */
@RunWith(RobolectricTestRunner::class)
class SSOLoginActivityTest {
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
    fun ssoPageSignsTheUserInAndTheAppReachesTheMainScreen() {
        driver.useOlderSignInWithoutDemo()
        driver.launchToLoginTypes()
        driver.chooseLoginType(LoginType.SSO)
        val screen = driver.awaitActivity<SSOLoginActivity>()
        val web = screen.findViewById<ViewGroup>(R.id.webview_container).getChildAt(0) as WebView
        val url = shadowOf(web).lastLoadedUrl

        // Robolectric's WebView runs no page: the user's sign-in goes to the page's address as its form sends it, and
        // the page's redirect goes to the app's WebViewClient as the WebView hands it on.
        val http = OkHttpClient.Builder().followRedirects(false).build()
        assertTrue(http.newCall(Request.Builder().url(url).build()).execute().body!!.string().contains("name=\"password\""))
        val answer = http.newCall(Request.Builder().url(url)
            .post(FormBody.Builder().add("email", "anna@example.com").add("password", "anna1234").build()).build()).execute()
        val redirect = answer.request.url.resolve(answer.header("Location")!!).toString()
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, redirect))

        check(driver.runUntil(90) { driver.top is TVApiMainActivity }) { "no main screen: ${driver.describe()}" }
        assertEquals(listOf("anna@example.com"), synchronized(server.state) { server.state.pairings.values.map { it.username } })
    }
}
