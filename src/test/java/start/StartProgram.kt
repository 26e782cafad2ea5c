/*
 * Runs the app once from the launcher against the test server and records every screen it reaches.
 * When no saved session reaches the main screen, it signs in through the sign-in link. The
 * driver's onScreen callback runs whenever the top screen's description changes; it prints that
 * screen and saves a PNG of its window, numbered in order of appearance.
 */
package start

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import nl.wellaria.hdaustria.R
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.StandInServer
import testing.AppDriver
import testing.startStandIn
import java.io.File

/**
 * The start command (see README): starts the program as its users would, from the launcher, under Robolectric
 * against the stand-in server, prints each screen it reaches and saves a picture of each under target/screens.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartProgram {
    companion object {
        private lateinit var server: StandInServer

        @BeforeClass @JvmStatic
        fun startServer() { server = startStandIn() }

        @AfterClass @JvmStatic
        fun stopServer() = server.close()
    }

    @Test
    fun start() {
        if (System.getenv("STANDIN_LOG") != null) org.robolectric.shadows.ShadowLog.stream = System.out
        // Clearing the folder first keeps one run's numbered files from mixing with an earlier
        // run's.
        val folder = File("target/screens").apply { deleteRecursively(); mkdirs() }
        var count = 0
        // use closes the driver at the end, which ends its activities. The callback names each
        // file by count and screen: the third screen
        // "TVApiMainActivity[BottomNavFragment>DiscoveryFragment]" becomes
        // 03-TVApiMainActivity_BottomNavFragment_DiscoveryFragment.png, with each run of other
        // characters turned into one underscore and trimmed at the ends.
        AppDriver(server).use { driver ->
            driver.onScreen = { screen, activity ->
                val file = File(folder, "%02d-%s.png".format(++count, screen.replace(Regex("[^A-Za-z0-9]+"), "_").trim('_')))
                save(activity, file)
                println("screen ${count}: $screen  ->  ${file.path}")
                activity.intent.getStringExtra("CRASH_LOG")?.let { println(it) }
            }
            driver.launch()
            val hasNavigation = {
                ((driver.top as? TVApiMainActivity)?.findViewById<BottomNavigationView>(R.id.navigation)?.menu?.size() ?: 0) > 0
            }
            // lapses keeps this wait at 40 seconds without the patience factor, since a run
            // without a saved sign-in is expected to time out here.
            var reached = driver.runUntil(40, lapses = true, condition = hasNavigation)
            if (!reached) {
                // No saved sign-in: the user follows the app's sign-in link and signs in as a stand-in user.
                println("not signed in: signing in through the sign-in link")
                driver.signIn()
                reached = driver.runUntil(60, condition = hasNavigation)
            }
            // Three more seconds let screens shown after the main one be reported too.
            driver.runFor(3000)
            println(if (reached) "main screen reached: ${driver.describe()}" else "stopped on ${driver.describe()}")
        }
    }

    private fun save(activity: Activity, file: File) {
        val view = activity.window.decorView
        // A window not yet laid out has no size, and Bitmap.createBitmap rejects zero dimensions,
        // so such a screen gets no picture.
        if (view.width == 0 || view.height == 0) return
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
