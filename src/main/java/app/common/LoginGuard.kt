/*
 * Implements the feature-flag contract as a login check: isEnabled reports the stored login state,
 * and isSupported also starts loginClass when the user is logged out.
 */
package app.common

import android.content.Context
import android.content.Intent
import app.prefs.UserPrefs

// Opens the login screen when the user is not logged in.
class LoginGuard(
    private val ctx: Context,
    private val sharedPreferencesHelper: UserPrefs,
    private val loginClass: Class<*>,
    private val dp: AppDependencies
) : FeatureFlags {
    override fun isEnabled(): Boolean
        = sharedPreferencesHelper.isLoggedIn()


    override fun isSupported(): Boolean
        = if (isEnabled()) true else {
            // NEW_TASK lets ctx start the screen even when it is not an activity; each logged-out
            // call starts another login screen.
            this.ctx.startActivity(Intent(this.ctx, this.loginClass).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            false
        }

}
