package app.norvator.tv.norvator.field_search

import android.view.MotionEvent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.tvapi.details.DetailsAdapter
import app.norvator.tv.norvator.tvapi.details.TvApiDetailsActivity
import app.norvator.tv.norvator.tvapi.library.collection.LibraryFilterFragment
import cast3.CastDialogFragment
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import testing.AppDriver
import testing.allViews
import testing.awaitFragment
import testing.awaitText
import testing.shownTexts
import testing.signedInMainScreen
import testing.startStandIn
import testing.tapItem

@RunWith(RobolectricTestRunner::class)
class FieldSearchActivityTest {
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

    /** Opens Orbit Seven's details and its credits modal, and returns the modal's text that holds [link]. */
    private fun creditsModalText(link: String): TextView {
        driver.signedInMainScreen()
        check(driver.awaitText("Orbit Seven", 60)) { "no tile on ${driver.describe()}: ${driver.shownTexts()}" }
        driver.tapItem("Orbit Seven")
        val details = driver.awaitActivity<TvApiDetailsActivity>(60)
        val credits = { allViews(details.window.decorView).filterIsInstance<TextView>().firstOrNull { it.isShown && (it.text.startsWith("Genres:") || it.text.startsWith("actor:")) } }
        // The credits rows (genres, actors) come below the title and description: the user scrolls down to one; each opens the credits.
        val list = { allViews(details.window.decorView).filterIsInstance<RecyclerView>().firstOrNull { it.isShown && it.adapter is DetailsAdapter } }
        check(driver.runUntil(60) { credits() != null || false.also { list()?.scrollBy(0, 200) } }) { "no credits row on ${driver.describe()}: ${driver.shownTexts()}" }
        credits()!!.performClick()
        check(driver.runUntil(20) { "CastDialogFragment" in driver.describe() }) { "no credits modal on ${driver.describe()}" }
        val modal = details.supportFragmentManager.fragments.filterIsInstance<CastDialogFragment>().single()
        var text: TextView? = null
        check(driver.runUntil(20) { text = allViews(modal.requireView()).filterIsInstance<TextView>().firstOrNull { link in it.text }; text != null }) {
            "modal without \"$link\": ${allViews(modal.requireView()).filterIsInstance<TextView>().map { it.text }}"
        }
        return text!!
    }

    /** Taps [view] where it shows [link]'s first letter, as the user's finger does. */
    private fun tapLink(view: TextView, link: String) {
        val offset = view.text.indexOf(link)
        val layout = view.layout
        val line = layout.getLineForOffset(offset)
        val x = view.totalPaddingLeft + (layout.getPrimaryHorizontal(offset) + layout.getPrimaryHorizontal(offset + 1)) / 2
        val y = view.totalPaddingTop + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
    }

    /** The credits row of the details opens the credits modal; a person's name in the details' credits modal is a link that searches the assets with that person. */
    @Test
    fun personInTheCreditsSearchesTheirAssets() {
        tapLink(creditsModalText("Mara Lind"), "Mara Lind")
        driver.awaitActivity<FieldSearchActivity>(30)
        check(driver.awaitText("Orbit Seven", 60)) { "no assets of the person on ${driver.describe()}: ${driver.shownTexts()}" }
    }

    /** A genre in the credits modal opens the library filtered by that genre. */
    @Test
    fun genreInTheCreditsOpensTheLibraryFilteredByIt() {
        tapLink(creditsModalText("Science Fiction"), "Science Fiction")
        driver.awaitFragment<LibraryFilterFragment>(30)
        check(driver.runUntil(30) { "Orbit Seven" in driver.shownTexts() && "Vault Premiere" !in driver.shownTexts() }) {
            "library not filtered on ${driver.describe()}: ${driver.shownTexts()}"
        }
    }
}
