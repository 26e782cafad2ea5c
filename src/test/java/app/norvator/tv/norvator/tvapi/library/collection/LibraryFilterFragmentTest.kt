/*
 * Opens the Library tab, waits for its genre rows, taps the "All" filter chip and picks "Science
 * Fiction" from the overlay it opens. The test passes when LibraryFilterFragment shows a visible
 * "Orbit Seven" text. The server is shared by the class, and each test builds its own driver.
 */
package app.norvator.tv.norvator.tvapi.library.collection

import android.view.View
import android.widget.TextView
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
import testing.openTab
import testing.shownTexts
import testing.signedInMainScreen
import testing.startStandIn

@RunWith(RobolectricTestRunner::class)
class LibraryFilterFragmentTest {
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

    /** The library's filter chip lists its genres; picking one opens that genre's page with its assets. */
    @Test
    fun genreFromTheLibraryFilterOpensItsPage() {
        driver.signedInMainScreen()
        driver.openTab("Library")
        check(driver.awaitText("Science Fiction", 60)) { "no genre rows on ${driver.describe()}: ${driver.shownTexts()}" }
        driver.tap("All")
        // Finds the overlay by its view tag in the top activity's window and counts it only while
        // it is shown. Until then it is null, which keeps the polling below going.
        val overlay = { driver.top!!.window.decorView.findViewWithTag<View>("TvApiFilterView")?.takeIf { it.isShown } }
        var genre: TextView? = null
        // The search stays inside the overlay because "Science Fiction" is also a row title on the
        // library screen behind it. Each poll reassigns genre and succeeds once a TextView with
        // exactly that text exists there.
        check(driver.runUntil(20) { genre = overlay()?.let { allViews(it) }?.filterIsInstance<TextView>()?.firstOrNull { it.text.toString() == "Science Fiction" }; genre != null }) {
            "no filter list on ${driver.describe()}"
        }
        genre!!.performClick()
        val page = driver.awaitFragment<LibraryFilterFragment>(30)
        check(driver.runUntil(60) { allViews(page.requireView()).filterIsInstance<TextView>().any { it.isShown && it.text.toString() == "Orbit Seven" } }) {
            "no assets on the genre page: ${driver.shownTexts()}"
        }
    }
}
