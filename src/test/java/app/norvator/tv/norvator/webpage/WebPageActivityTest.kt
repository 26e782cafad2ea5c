/*
 * Signs in, opens the More tab's privacy item and checks that WebPageActivity loads the server's
 * privacy page. The loaded URL is read from Robolectric's shadow of the first WebView found in the
 * activity's window. webViews finds that WebView by walking the view tree.
 */
package app.norvator.tv.norvator.webpage

import android.view.View
import android.webkit.WebView
import android.view.ViewGroup
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import nl.wellaria.hdaustria.R
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import testing.AppDriver
import testing.openMoreTab
import testing.startStandIn

/** The settings page's privacy entry opens the operator's page, named by the provision, in the web page screen. */
@RunWith(RobolectricTestRunner::class)
class WebPageActivityTest {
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
     * A WebView is returned on its own, without descending into it, since WebView is itself a
     * ViewGroup. Other groups are searched child by child, depth-first, and leaf views give an
     * empty list.
     */
    private fun webViews(view: View): List<WebView> = (view as? WebView)?.let { listOf(it) }
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { webViews(group.getChildAt(it)) } }.orEmpty()

    @Test
    fun privacyEntryLoadsTheOperatorsPage() {
        driver.launch()
        driver.awaitActivity<TVApiMainActivity>(60)
        driver.signIn()
        // Sign-in comes back to the main activity, which is awaited again before the More tab is
        // opened.
        driver.awaitActivity<TVApiMainActivity>(60)
        driver.openMoreTab(R.id.privacyPolicyItem)

        driver.top!!.findViewById<View>(R.id.privacyPolicyItem).performClick()

        val page = driver.awaitActivity<WebPageActivity>(10)
        check(driver.runUntil(10) { webViews(page.window.decorView).isNotEmpty() }) { "no web view on ${driver.describe()}" }
        // baseUrl and "web/privacy" are joined with nothing between them, so the expected URL
        // carries whatever separator baseUrl ends with.
        assertEquals(server.baseUrl + "web/privacy", shadowOf(webViews(page.window.decorView).first()).lastLoadedUrl)
    }
}
