package drasavo

import android.content.Intent
import android.net.Uri
import android.view.View
import app.norvator.tv.norvator.login.LoginActivity
import app.norvator.tv.norvator.login.drasaVo.DrasaVoWebViewActivity
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import nl.wellaria.hdaustria.R
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.webkit.WebView
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import standin.StandInServer
import testing.AppDriver
import testing.awaitFragment
import testing.startStandIn

/** The free registration the older sign-in host offers after the demo sign-in, and its web page. */
@RunWith(RobolectricTestRunner::class)
class DrasaVoDialogTest {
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
    fun signInLinkOffersTheFreeRegistrationWhosePageSignsInTheNewAccount() {
        if (System.getenv("STANDIN_LOG") != null) org.robolectric.shadows.ShadowLog.stream = System.out
        synchronized(server.state) {
            server.state.ssoSignIn = false
            server.state.freeRegistration = true
        }
        // The app's sign-in link, tapped while the app is not running.
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java, "${driver.app.packageName}.androidx-startup")
        driver.open(Intent(Intent.ACTION_VIEW, Uri.parse("${driver.app.getString(R.string.deep_link_scheme)}://app/page/login")).setPackage(driver.app.packageName))

        val dialog = driver.awaitFragment<DrasaVoDialog>(60)
        assertTrue(driver.top is LoginActivity)
        assertTrue(dialog.requireView().findViewById<View>(R.id.information_link).isShown)
        dialog.requireView().findViewById<View>(R.id.register_button).performClick()
        val page = driver.awaitActivity<DrasaVoWebViewActivity>()

        // The page registers the user with this device. Robolectric's WebView runs no page, so the user's form goes
        // to the page's address as the page would send it, and the page's script hands its answer to the app's bridge.
        val web = page.findViewById<android.view.ViewGroup>(R.id.webViewContainer).getChildAt(0) as WebView
        val url = shadowOf(web).lastLoadedUrl
        val answer = OkHttpClient().newCall(Request.Builder().url(url)
            .post(FormBody.Builder().add("email", "carla@example.com").add("password", "carla123").build()).build()).execute().body!!.string()
        val message = Regex("postMessage\\('(.*)'\\)").find(answer)!!.groupValues[1]
        (shadowOf(web).getJavascriptInterface("Android") as DrasaVoWebViewActivity.JsBridge).postMessage(message)

        // The app signs in with the new account's pairing and reaches the main screen.
        check(driver.runUntil(60) { driver.top is TVApiMainActivity }) { "no main screen: ${driver.describe()}" }
        assertEquals(listOf("carla@example.com"), synchronized(server.state) { server.state.sessions.values.map { it.account.username }.filter { it != "demo" } })
    }
}
