package cast3

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.tvapi.details.DetailsAdapter
import app.norvator.tv.norvator.tvapi.details.TvApiDetailsActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import testing.AppDriver
import testing.allViews
import testing.awaitText
import testing.shownTexts
import testing.signedInMainScreen
import testing.startStandIn
import testing.tapItem

/** The credits modal: the credits row of an asset's details screen opens it with the asset's people. */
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

    @Test
    fun creditsRowOnDetailsOpensCreditsModal() {
        driver.signedInMainScreen()
        check(driver.awaitText("Orbit Seven", 60)) { "no tile on ${driver.describe()}: ${driver.shownTexts()}" }
        driver.tapItem("Orbit Seven")
        val details = driver.awaitActivity<TvApiDetailsActivity>(60)

        val credits = { allViews(details.window.decorView).filterIsInstance<TextView>().firstOrNull { it.isShown && "Jon Vale" in it.text } }
        // The credits rows come below the title and description: the user scrolls down to them.
        val list = { allViews(details.window.decorView).filterIsInstance<RecyclerView>().firstOrNull { it.isShown && it.adapter is DetailsAdapter } }
        check(driver.runUntil(60) { credits() != null || false.also { list()?.scrollBy(0, 200) } }) { "no credits row on ${driver.describe()}: ${driver.shownTexts()}" }
        credits()!!.performClick()
        check(driver.runUntil(20) { "CastDialogFragment" in driver.describe() }) { "no credits modal on ${driver.describe()}" }
        val modal = details.supportFragmentManager.fragments.filterIsInstance<CastDialogFragment>().single()
        check(driver.runUntil(20) { allViews(modal.requireView()).filterIsInstance<TextView>().any { "Mara Lind" in it.text } }) {
            "modal without the people: ${allViews(modal.requireView()).filterIsInstance<TextView>().map { it.text }}"
        }
        assertTrue(allViews(modal.requireView()).filterIsInstance<TextView>().any { "Jon Vale" in it.text })
    }
}
