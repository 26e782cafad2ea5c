/*
 * Adds device and account query parameters to a base URL. buildUrl keeps the base's existing query
 * and appends OS version, app version, account id, device model and an empty inst value, in that
 * order.
 */
package app.asset

import android.net.Uri
import app.prefs.UserPrefs
import app.norvator.tv.norvator.model.account.UserDataProvider

class UriParamsBuilder(
    private val sharedPrefs: UserPrefs,
    private val userDataProvider: UserDataProvider
) {

    companion object {
        private const val OS_PARAM = "OS"
        private const val APP_PARAM = "app"
        private const val CUSTOMER_ID_PARAM = "customerID"
        private const val DEVICE_PARAM = "device"
        private const val INST_PARAM = "inst"
    }

    fun buildUrl(baseUrl: String): Uri {
        // Example: "p?a=1" becomes "p?a=1&OS=…&app=…&customerID=…&device=…&inst=". Parameters are
        // appended, not replaced, so a base that already has OS ends up with two OS entries.
        return Uri.parse(baseUrl)
                .buildUpon()
                .appendQueryParameter(OS_PARAM, userDataProvider.osVersion)
                .appendQueryParameter(APP_PARAM, userDataProvider.applicationVersion)
                .appendQueryParameter(CUSTOMER_ID_PARAM, userDataProvider.userAccountId)
                .appendQueryParameter(DEVICE_PARAM, userDataProvider.deviceModel)
                .appendQueryParameter(INST_PARAM, "")
                .build()
    }

}
