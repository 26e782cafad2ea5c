package cast3

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.tvapi.details.TvApiDetailsActivity
import app.ui.openAsset
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import testing.AppDriver
import testing.startStandIn

/** The credits modal: a credits row on the details screen opens it with the asset's people. */
@RunWith(RobolectricTestRunner::class)
class CastDialogFragmentTest {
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

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    @Test
    fun creditsRowOnDetailsOpensCreditsModal() {
        driver.launch()
        driver.awaitActivity<TVApiMainActivity>(60)
        driver.signIn()
        check(driver.runUntil(90) { synchronized(server.state) { server.state.sessions.isNotEmpty() } }) { "no session" }
        driver.runFor(3000)
        // The asset as the app fetches it, off the main thread (the call's interceptors use the main looper).
        var fetched: app.norvator.tv.norvator.model.tvapi.Result<app.norvator.tv.norvator.model.tvapi.ShortAsset>? = null
        Thread { fetched = runBlocking { ExApplication.component.dataProvider.tvApiTransaction().singleAsset("vod-harbour") } }.start()
        check(driver.runUntil(30) { fetched != null }) { "asset not fetched" }
        val asset = (fetched as SuccessResult).data
        driver.top!!.openAsset(asset, false)
        val details = driver.awaitActivity<TvApiDetailsActivity>(30)

        val credits = { views(details.window.decorView).filterIsInstance<TextView>().firstOrNull { it.isShown && "Mara Lind" in it.text } }
        check(driver.runUntil(30) { credits() != null }) { "no credits row on ${driver.describe()}" }
        credits()!!.performClick()
        check(driver.runUntil(10) { "CastDialogFragment" in driver.describe() }) { "no credits modal on ${driver.describe()}" }
        val modal = details.supportFragmentManager.fragments.filterIsInstance<CastDialogFragment>().single()
        val texts = views(modal.requireView()).filterIsInstance<TextView>().map { it.text.toString() }
        assertTrue(texts.toString(), texts.any { "Tom Berg" in it })
    }
}
