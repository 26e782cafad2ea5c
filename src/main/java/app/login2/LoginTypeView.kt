package app.login2

import app.norvator.tv.norvator.login.LoginType
import app.norvator.tv.norvator.model.common.RetryOSDData
import app.norvator.tv.norvator.model.tvapi.DeviceEntry
import app.norvator.tv.norvator.model.tvapi.response.MergedProvisionModel

/**
 * View calls from presenter to UI.
 */
interface LoginTypeView {
    /** Progress bar / loading screen visible state. */
    fun setProgressVisible(visible: Boolean)

    /** Checks whether the login can proceed. */
    suspend fun checkCanProceed(): Boolean

    /** Shows selection of login types (with optional autoselect). */
    fun showChooseLoginType(possibleTypes: List<LoginType>, autoSelect: Boolean = false)

    /** Shows the device list. */
    fun showDevices(devices: List<DeviceEntry>, pinHash: String)

    /** Shows a retry dialog. */
    fun showRetryDialog(data: RetryOSDData)

    /** Called when login has failed. */
    fun onLoginFailed()

    /** Called on successful login. */
    fun onLoginSuccess()

    /** Called with the merged provision. */
    fun onProvisionLoaded(merged: MergedProvisionModel)

    /** Enables or disables user interaction with the UI. */
    fun setInteractive(interactive: Boolean)

    /** Returns true if the view is currently active. */
    fun isActive(): Boolean

    /** Opens the choice of member; the chosen one comes back as an activity result. */
    fun showMemberSelection()
}
