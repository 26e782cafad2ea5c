/*
 * Runs the server-driven sign-in form through three failure paths: a wrong password, a sign-in
 * step the server no longer holds, and an operator whose m7SignIn flag makes sign-in go through
 * /auth/sso. Each test launches without signing in, then acts through the driver and waits for a
 * visible message or screen.
 */
package app.login.viewmodel

import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import app.norvator.tv.norvator.tvapi_login.TvApiLoginActivity
import login.viewmodel.LandingFragment
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import testing.AppDriver
import testing.openSignInForm
import testing.shownDialogMessages
import testing.shownTextFields
import testing.shows
import testing.startStandIn

/** The server-driven sign-in form, opened by the app's sign-in link: its error paths. */
@RunWith(RobolectricTestRunner::class)
class SteppedAuthFragmentTest {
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

    /**
     * Launching alone leaves the user signed out; the wait returns once TVApiMainActivity is on
     * top.
     */
    private fun startSignedOut() {
        driver.launch()
        driver.awaitActivity<TVApiMainActivity>(60)
    }

    @Test
    fun wrongPasswordAndEmptyFieldKeepTheFormWithTheServersMessage() {
        startSignedOut()
        driver.signIn(password = "wrong")
        check(driver.runUntil(20) { driver.shows("Wrong e-mail or password") }) { "no wrong-password message on ${driver.describe()}" }
        // The form must still be shown: a wrong password must not close TvApiLoginActivity or swap
        // its SteppedAuthFragment away.
        assertTrue(driver.describe(), driver.top is TvApiLoginActivity && driver.describe().contains("SteppedAuthFragment"))

        // Emptying a field and leaving it marks it as required.
        val (email, password) = driver.shownTextFields()
        // Focusing the password, emptying it and then moving focus to the e-mail makes the
        // password field lose focus while it is empty.
        password.requestFocus()
        password.setText("")
        email.requestFocus()
        check(driver.runUntil(10) { driver.shows("Please fill in this field") }) { "no required-field message on ${driver.describe()}" }
    }

    @Test
    fun rejectedTicketEndsTheFormWithAnErrorAndShowsTheLandingPage() {
        startSignedOut()
        driver.openSignInForm()
        // The sign-in step the form holds is no longer known to the server (e.g. it restarted).
        synchronized(server.state) { server.state.tickets.clear() }
        driver.fill("anna@example.com", "anna1234")
        driver.tap("Sign in")
        // The error is accepted either in a dialog or as shown text.
        check(driver.runUntil(20) { "Something went wrong" in shownDialogMessages() || driver.shows("Something went wrong") }) { "no error dialog on ${driver.describe()}" }
        check(driver.runUntil(20) { driver.describe().contains(LandingFragment::class.java.simpleName) }) { "no landing page on ${driver.describe()}" }
    }

    @Test
    fun m7OperatorSignsInThroughItsSoapServiceFromTheAppsOwnForm() {
        // The flag is set before launch, so the app sees it from its first request.
        synchronized(server.state) { server.state.m7SignIn = true }
        startSignedOut()
        driver.signIn(password = "wrong")
        check(driver.runUntil(20) { driver.shows("Sign-in failed") || "Sign-in failed" in shownDialogMessages() }) { "no sign-in error on ${driver.describe()}" }

        driver.fill("anna@example.com", "anna1234")
        driver.tap("Sign in")
        check(driver.runUntil(60) { driver.top is TVApiMainActivity && synchronized(server.state) { server.state.sessions.isNotEmpty() } }) {
            "not signed in: ${driver.describe()}"
        }
        // Exactly two POST /auth/sso requests are expected: the wrong-password attempt and the
        // correct one.
        assertTrue(synchronized(server.state) { server.state.requests.toList() }.count { it == "POST /auth/sso" } == 2)
    }
}
