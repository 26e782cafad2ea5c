/*
 * Declares the callback through which a LoginActivity is handed over once login is ready.
 */
package login

import app.norvator.tv.norvator.login.LoginActivity

interface LoginActivityCallback {
    fun onLoginReady(activity: LoginActivity)
}
