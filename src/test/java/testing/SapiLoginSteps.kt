package testing

import androidx.appcompat.app.AlertDialog
import app.config.BaseFeatureFlags
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.login.LoginActivity
import app.norvator.tv.norvator.login.LoginType
import org.robolectric.shadows.ShadowDialog

/**
 * Makes the start take the older sign-in (the provision names no authenticator) at an operator without demo users,
 * so the sign-in host offers its login types. This flavor has only the SSO type on: [loginTypeFlags] (e.g.
 * "PASS_LOGIN", "DIGIT_LOGIN") switches more of them on in the flavor config.
 */
fun AppDriver.useOlderSignInWithoutDemo(vararg loginTypeFlags: String) {
    synchronized(server.state) {
        server.state.ssoSignIn = false
        server.state.accounts.values.removeIf { it.demo }
    }
    for (name in loginTypeFlags) {
        val flag = BaseFeatureFlags::class.java.getDeclaredField(name).apply { isAccessible = true }
        for (config in setOf(ExApplication.dependencies.flavorConstants, ExApplication.component.getFlavorConstants())) flag.setBoolean(config, true)
    }
}

/** The login-type chooser of the older sign-in host, if it shows. */
fun AppDriver.loginTypeChooser(): AlertDialog? = (ShadowDialog.getLatestDialog() as? AlertDialog)
    ?.takeIf { it.isShowing && top is LoginActivity && it.listView?.adapter != null }

/** Starts the app from the launcher up to the older sign-in host's login-type chooser. */
fun AppDriver.launchToLoginTypes(): AlertDialog {
    launch()
    check(runUntil(60) { loginTypeChooser() != null }) { "no login types on ${describe()}" }
    return loginTypeChooser()!!
}

/** Picks [type] in the shown login-type chooser. */
fun AppDriver.chooseLoginType(type: LoginType) {
    val list = checkNotNull(loginTypeChooser()) { "no login types on ${describe()}" }.listView
    val position = (0 until list.adapter.count).firstOrNull { list.adapter.getItem(it) == type }
    list.performItemClick(null, checkNotNull(position) { "$type not offered" }, 0)
    runFor(200)
}

/** Picks the password login in the shown login-type chooser and sends [email] and [password] from its screen. */
fun AppDriver.passwordLogin(email: String, password: String) {
    chooseLoginType(LoginType.PASS_LOGIN)
    val screen = awaitActivity<app.norvator.tv.norvator.login.login_types.norvator.PassLoginActivity>()
    screen.findViewById<android.widget.EditText>(nl.wellaria.hdaustria.R.id.login_edit_text)!!.setText(email)
    screen.findViewById<android.widget.EditText>(nl.wellaria.hdaustria.R.id.password_edit_text)!!.setText(password)
    screen.findViewById<android.view.View>(nl.wellaria.hdaustria.R.id.login_button)!!.performClick()
}
