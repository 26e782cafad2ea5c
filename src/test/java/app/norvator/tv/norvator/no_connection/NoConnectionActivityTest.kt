/*
 * Launches to the login types and takes the network away through Robolectric's ConnectivityManager
 * shadow. It then cancels the chooser, so the sign-in ends without a session. The no-connection
 * screen must appear and stay, then close once a connected network is set. Each network change is
 * followed by a CONNECTIVITY_ACTION broadcast, so the app's receivers learn of it.
 */
package app.norvator.tv.norvator.no_connection

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import standin.StandInServer
import testing.AppDriver
import testing.launchToLoginTypes
import testing.startStandIn
import testing.useOlderSignInWithoutDemo

/** The no-connection screen: the start's older sign-in ended without a session while the network is gone; it closes when the network returns. */
@RunWith(RobolectricTestRunner::class)
class NoConnectionActivityTest {
    companion object {
        private lateinit var server: StandInServer

        @BeforeClass @JvmStatic
        fun startServer() { server = startStandIn() }

        @AfterClass @JvmStatic
        fun stopServer() = server.close()
    }

    private val driver = AppDriver(server)

    @After
    fun stop() {
        driver.close()
        server.close()
    }

    @Test
    fun signInLeftWithoutNetworkShowsNoConnectionUntilTheNetworkReturns() {
        driver.useOlderSignInWithoutDemo()
        val chooser = driver.launchToLoginTypes()

        // The network goes away, and the user leaves the sign-in without a session.
        val connectivity = shadowOf(driver.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // A null active network reads as no connection.
        connectivity.setActiveNetworkInfo(null)
        driver.app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // Cancelled only after the network is gone, so the ended sign-in finds no connection.
        chooser.cancel()
        driver.awaitActivity<NoConnectionActivity>(30)
        // Waits on, so the check below proves the screen stays.
        driver.runFor(1000)
        assertTrue(driver.describe(), driver.top is NoConnectionActivity)

        // A Wi-Fi network with subtype 0, available and connected.
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        driver.app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // Passes as soon as any other screen is on top.
        check(driver.runUntil(20) { driver.top !is NoConnectionActivity }) { "still on ${driver.describe()}" }
    }
}
