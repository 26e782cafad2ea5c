/*
 * Gates auto-login on stored preference flags, the selected profile and whether the device is a
 * tablet.
 */
package app.login

import app.prefs.UserPrefs

class TabletSessionPolicy(
    private val isTablet: Boolean,
    private val sharedPrefs: UserPrefs,
) {

    /**
     * On a phone, a non-default profile such as "5" blocks auto-login, while "-1" allows it when
     * both flags are set.
     */
    fun isAutoLoginAllowed(): Boolean {
        return sharedPrefs.isLoginEnabled &&
                (sharedPrefs.profileId == DEFAULT_PROFILE_ID || isTablet) &&
                sharedPrefs.isSessionValid
    }

    companion object {
        private const val DEFAULT_PROFILE_ID = "-1"
    }
}
