package app.norvator.tv.norvator.login.qr

import android.Manifest
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import nl.wellaria.hdaustria.R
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
import testing.passwordLogin
import testing.launchToLoginTypes
import testing.openMoreTab
import testing.shows
import testing.startStandIn
import testing.useOlderSignInWithoutDemo

/** Pairing a TV from settings by scanning the code the TV shows. */
@RunWith(RobolectricTestRunner::class)
class QRScanningActivityTest {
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

    /** The pairing code an unpaired TV gets from the pairing API and shows as its QR code. */
    private fun tvPairingCode(serial: String): String {
        val certificates = server.clientCertificates()
        val client = OkHttpClient.Builder().sslSocketFactory(certificates.sslSocketFactory(), certificates.trustManager).build()
        return client.newCall(Request.Builder().url(server.sapiUrl + "capi.aspx?z=challenge&s=$serial").build()).execute()
            .use { it.body!!.string().trim('"') }
    }

    /** The camera and the barcode detector (Play services, absent here) hand a decoded code's text to the scanner. */
    private fun scan(screen: QRScanningActivity, text: String) {
        val callback = QRScanningActivity::class.java.getDeclaredField("scannerCallback").apply { isAccessible = true }
        (callback.get(screen) as QRScanningActivity.ScannerCallback).onDataScanned(text)
        driver.runFor(500)
    }

    /** Signs in through the older sign-in host (whose pairing session the scanner pairs with) and opens the scanner from settings. */
    private fun signInAndOpenScanner(): QRScanningActivity {
        driver.useOlderSignInWithoutDemo("PASS_LOGIN")
        driver.launchToLoginTypes()
        driver.passwordLogin("anna@example.com", "anna1234")
        check(driver.runUntil(90) { driver.top is TVApiMainActivity }) { "no main screen: ${driver.describe()}" }

        shadowOf(driver.app).grantPermissions(Manifest.permission.CAMERA)
        driver.openMoreTab(R.id.qrPairItem)
        driver.top!!.findViewById<View>(R.id.qrPairItem).performClick()
        return driver.awaitActivity<QRScanningActivity>()
    }

    private fun awaitPaired(scanner: QRScanningActivity, serial: String) {
        check(driver.runUntil(20) { scanner.isFinishing || scanner.findViewById<View>(R.id.success).isShown }) { "no pairing on ${driver.describe()}" }
        assertEquals("anna@example.com", synchronized(server.state) { server.state.pairings[serial]?.username })
    }

    @Test
    fun scannedTvCodePairsTheTvWithTheAccount() {
        val scanner = signInAndOpenScanner()

        // Its help screen is a menu item away.
        shadowOf(scanner).clickMenuItem(R.id.menu_info)
        val info = driver.awaitActivity<ScannerInformationActivity>()
        // Its views come from AppCompat's inflater, which the base onCreate installs before the layout.
        assertTrue(info.findViewById<View>(R.id.description) is AppCompatTextView)
        info.finish()
        driver.runFor(500)

        // A code that is no pairing code is refused on the spot.
        scan(scanner, "https://example.com/")
        assertTrue(driver.shows("This QR code can't be used"))

        val code = tvPairingCode("tv-livingroom")
        scan(scanner, """{"pin":"$code"}""")
        awaitPaired(scanner, "tv-livingroom")
    }

    @Test
    fun olderBoxCodeWithItsSerialPairsTheBox() {
        val scanner = signInAndOpenScanner()
        scan(scanner, """{"serial":"box-hall","model":"Box","type":"STB"}""")
        awaitPaired(scanner, "box-hall")
    }
}
