package app.login2

import android.content.Intent
import app.norvator.tv.norvator.login.LoginType
import app.norvator.tv.norvator.model.tvapi.DeviceEntry

/**
 * Public login flow API.
 */
interface LoginActions {

    /** Handles the result of a started activity. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, onDone: () -> Unit)
    /**
     * Shows or hides the loading state of the login flow.
     */
    fun setLoadingVisible(visible: Boolean)

    /** Entry-point for starting authentication (or logout). */
    fun loginOrLogout(isLogout: Boolean = false, useChallengeFlow: Boolean = true)

    /** Clears the login state. */
    fun clearLoginState()

    /** Shows the selection of login types to the user. */
    fun showLoginDialog(forceShow: Boolean = false, autoSelectSSO: Boolean = false)

    /** Returns the list of available login types. */
    fun getLoginTypes(): List<LoginType>

    /** Handles selection of a device. */
    fun onDeviceSelected(singleDevice: DeviceEntry, pinOrEmpty: String)
}
