package app.norvator.tv.norvator.login

import android.widget.Button
import android.widget.EditText
import app.norvator.tv.norvator.login.login_types.norvator.DigitLoginActivity
import app.norvator.tv.norvator.login.login_types.sms.activities.SmsLoginCodeActivity
import app.norvator.tv.norvator.login.login_types.sms.activities.SmsLoginMsisdnActivity
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import nl.wellaria.hdaustria.R
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import testing.AppDriver
import testing.chooseLoginType
import testing.passwordLogin
import testing.launchToLoginTypes
import testing.shows
import testing.startStandIn
import testing.useOlderSignInWithoutDemo
import testing.shownViews
import android.view.View
import android.widget.TextView
import android.content.DialogInterface
import org.robolectric.shadows.ShadowDialog

/** The older sign-in host at the start: its login types pair this device with the user's account and sign in. */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    companion object {
        /**
         * Shared by every test in the class, and set by startServer before any test instance
         * exists, so before the driver below is built.
         */
        private lateinit var server: StandInServer

        @BeforeClass @JvmStatic
        fun startServer() { server = startStandIn() }

        @AfterClass @JvmStatic
        fun stopServer() = server.close()
    }

    /**
     * JUnit builds a new instance for each test method, so each test gets a fresh AppDriver on the
     * same server.
     */
    private val driver = AppDriver(server)

    @After
    fun stop() {
        driver.close()
        server.close()
    }

    private fun pairedUsers() = synchronized(server.state) { server.state.pairings.values.map { it.username } }

    private fun awaitSignedIn() {
        check(driver.runUntil(90) { driver.top is TVApiMainActivity }) { "no main screen: ${driver.describe()}" }
        // Reaching the main screen alone is not enough: the request log must also show that a
        // session was created.
        assertTrue(synchronized(server.state) { server.state.requests.toList() }.contains("POST /v1/session"))
    }

    @Test
    fun passwordLoginPairsTheAccountAndReachesTheMainScreen() {
        driver.useOlderSignInWithoutDemo("PASS_LOGIN", "DIGIT_LOGIN")
        driver.launchToLoginTypes()
        driver.passwordLogin("anna@example.com", "anna1234")

        awaitSignedIn()
        assertEquals(listOf("anna@example.com"), pairedUsers())
    }

    @Test
    fun passwordLoginAtTheDeviceLimitReplacesTheChosenDevice() {
        driver.useOlderSignInWithoutDemo("PASS_LOGIN")
        driver.launchToLoginTypes()
        driver.passwordLogin("ben@example.com", "ben12345")

        // Ben's one device slot is taken: the host lists his devices, and the chosen one is replaced.
        check(driver.runUntil(30) { driver.top is LoginActivity && driver.shows("Hall box") }) { "no devices on ${driver.describe()}" }
        // The label's parent's parent is taken as the device's row, and that row's trash icon asks
        // to remove the device.
        val row = driver.shownViews().filterIsInstance<TextView>().first { it.text.toString() == "Hall box" }.parent.parent as View
        row.findViewById<View>(R.id.trash_icon).performClick()
        // Gives the confirmation dialog time to show before its positive button is clicked.
        driver.runFor(300)
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitSignedIn()
        assertEquals(listOf("ben@example.com"), pairedUsers())
        // The replaced device, box-ben-1, must be gone from Ben's account.
        assertTrue(synchronized(server.state) { "box-ben-1" !in server.state.accounts.getValue("ben@example.com").devices })
    }

    @Test
    fun pairingCodeLoginPairsTheAccountAndReachesTheMainScreen() {
        driver.useOlderSignInWithoutDemo("PASS_LOGIN", "DIGIT_LOGIN")
        driver.launchToLoginTypes()
        driver.chooseLoginType(LoginType.DIGIT_LOGIN)
        // The code goes out as soon as its fourth digit is typed.
        driver.awaitActivity<DigitLoginActivity>().findViewById<EditText>(R.id.pairing_code_edit_text)!!.setText("4711")

        awaitSignedIn()
        // Code 4711 pairs with Anna's account, so the same single pairing as after the password
        // login is expected.
        assertEquals(listOf("anna@example.com"), pairedUsers())
    }

    @Test
    fun smsLoginSendsACodeToTheNumberAndItsCodeSignsIn() {
        driver.useOlderSignInWithoutDemo("SMS")
        driver.launchToLoginTypes()
        driver.chooseLoginType(LoginType.SMS)
        val number = driver.awaitActivity<SmsLoginMsisdnActivity>()
        number.findViewById<EditText>(R.id.msisdn)!!.setText("660000001")
        number.findViewById<Button>(R.id.send_button)!!.performClick()

        // The stand-in's SMS carries the account's one-time code.
        val code = driver.awaitActivity<SmsLoginCodeActivity>()
        // The code is typed and then sent by the authenticate button; unlike the pairing code, it
        // does not go out by itself.
        code.findViewById<EditText>(R.id.smsCodeInput)!!.setText("246810")
        code.findViewById<Button>(R.id.authenticateButton)!!.performClick()

        awaitSignedIn()
        assertEquals(listOf("anna@example.com"), pairedUsers())
    }

    @Test
    fun wrongPasswordAndWrongCodeKeepTheirScreenWithAnError() {
        driver.useOlderSignInWithoutDemo("PASS_LOGIN", "DIGIT_LOGIN")
        driver.launchToLoginTypes()
        driver.passwordLogin("anna@example.com", "wrong")
        // A wrong password keeps the user on the same screen, with the error text shown.
        check(driver.runUntil(20) { driver.shows("Wrong e-mail or password") }) { "no wrong-password error on ${driver.describe()}" }

        // Started again, a wrong pairing code.
        driver.close()
        driver.launchToLoginTypes()
        driver.chooseLoginType(LoginType.DIGIT_LOGIN)
        val code = driver.awaitActivity<DigitLoginActivity>()
        code.findViewById<EditText>(R.id.pairing_code_edit_text)!!.setText("0000")
        // A wrong code shows as an error on the PIN field's layout, and the check polls until that
        // error is set.
        check(driver.runUntil(20) { code.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.pin_layout)!!.error != null }) {
            "no wrong-code error on ${driver.describe()}"
        }
        assertTrue(driver.top is DigitLoginActivity)
        // Neither failed attempt may leave a pairing behind.
        assertTrue(pairedUsers().isEmpty())
    }
}
