package app.norvator.tv.norvator.tvapi.details

import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.factories2.PackageDetailsFragment
import app.norvator.tv.norvator.player.ui.PlayerActivity
import nl.wellaria.hdaustria.R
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
import testing.shownTexts
import testing.signedInMainScreen
import testing.startStandIn
import testing.tapItem

@RunWith(RobolectricTestRunner::class)
class DetailsTest {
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
     * A discovery tile opens the asset's details screen: its title, description and watch button, and the
     * bookmark action below them, which bookmarks the asset on the server.
     */
    @Test
    fun discoveryTileOpensTheAssetDetails() {
        driver.signedInMainScreen()
        check(driver.awaitText("Orbit Seven", 60)) { "no tile on ${driver.describe()}: ${driver.shownTexts()}" }
        driver.tapItem("Orbit Seven")
        val details = driver.awaitActivity<TvApiDetailsActivity>(60)
        for (text in listOf("Orbit Seven", "Seven astronauts, one broken station.", "Watch")) {
            check(driver.awaitText(text, 60)) { "no \"$text\" on ${driver.describe()}: ${driver.shownTexts()}" }
        }

        // The actions stand below the title in the list, once they have come: the user scrolls down to them.
        val list = details.findViewById<RecyclerView>(R.id.recycler_view)
        val bookmark = { list.scrollToPosition(1); details.findViewById<View>(R.id.bookmark_item)?.takeIf { it.isShown } }
        check(driver.runUntil(30) { bookmark() != null }) { "no bookmark action: ${driver.shownTexts()}" }
        bookmark()!!.performClick()
        val anna = server.state.accounts.getValue("anna@example.com")
        check(driver.runUntil(30) { synchronized(server.state) { "vod-orbit" in anna.bookmarks } }) { "not bookmarked on the server" }
    }

    private fun tapMainButton(title: String, details: TvApiDetailsActivity) {
        val button = { details.findViewById<TextView>(R.id.rent_button)?.takeIf { it.isShown && it.text == title } }
        check(driver.runUntil(60) { button() != null }) { "no \"$title\" button on ${driver.describe()}: ${driver.shownTexts()}" }
        button()!!.performClick()
    }

    /** "Watch" on the details of an asset of the account's packages plays it: the player asks the server for its stream. */
    @Test
    fun watchPlaysTheAsset() {
        driver.signedInMainScreen()
        check(driver.awaitText("Orbit Seven", 60)) { "no tile on ${driver.describe()}" }
        driver.tapItem("Orbit Seven")
        tapMainButton("Watch", driver.awaitActivity<TvApiDetailsActivity>(60))
        driver.awaitActivity<PlayerActivity>(30)
        check(driver.runUntil(30) { synchronized(server.state) { "vod-orbit" in server.state.mediaGrants.values } }) { "no play request" }
    }

    /**
     * An asset of a package the account lacks: its main button opens that package's plans, which cover the
     * details: a tap on the page's bar doesn't reach the details' list beneath.
     */
    @Test
    fun mainButtonOfAnotherPackagesAssetShowsItsPlans() {
        val products = server.state.accounts.getValue("anna@example.com").products
        synchronized(server.state) { products.remove("premium") }
        try {
            driver.signedInMainScreen()
            check(driver.awaitText("Orbit Seven", 60)) { "no tile on ${driver.describe()}" }
            driver.tapItem("Orbit Seven")
            val details = driver.awaitActivity<TvApiDetailsActivity>(60)
            tapMainButton("Subscribe", details)
            val plans = driver.awaitFragment<PackageDetailsFragment>(30)
            check(driver.awaitText("Premium", 30) && driver.awaitText("1 month", 30)) { "no plans on ${driver.describe()}: ${driver.shownTexts()}" }

            var reachedDetails = false
            details.findViewById<View>(R.id.recycler_view).setOnTouchListener { _, _ -> reachedDetails = true; false }
            val bar = plans.requireView().findViewById<View>(R.id.toolbar)
            val at = IntArray(2).also { bar.getLocationInWindow(it) }
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                details.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + bar.width / 2f, at[1] + bar.height / 2f, 0))
            }
            check(bar.width > 0 && !reachedDetails) { "the tap on the plans' bar reached the details beneath" }
        } finally {
            synchronized(server.state) { products.add("premium") }
        }
    }
}
