/*
 * Builds the DeviceInfo sent at login from build constants, user preferences, app config and the
 * request helper's device id and serial. Values are read fresh on each call.
 */
package app.di.session

import android.os.Build
import app.localization.getOSLocale
import app.network2.RequestsHelper
import app.prefs.AppConfigModel
import app.prefs.UserPrefs
import app.norvator.tv.norvator.model.tvapi_login.DeviceInfo

class DeviceInfoProvider(
    private val sharedPrefs: UserPrefs,
    private val dpConfigModel: AppConfigModel,
    private val requestsHelper: RequestsHelper,
    private val devicePrettyName: String?
) {

    fun createDeviceInfo(): DeviceInfo {
        // Holds the SDK level followed by the release name in parentheses.
        val androidVersion = "${Build.VERSION.SDK_INT} (${Build.VERSION.RELEASE})"

        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        val deviceName = "$manufacturer $model"
        // A null or blank stored language falls back to the OS locale string.
        val languageCode = sharedPrefs.languageCode?.takeIf { it.isNotBlank() }
            ?: getOSLocale().toString()
        // Without a pretty name, the manufacturer-and-model name is sent in both name fields.
        val deviceName2 = devicePrettyName ?: deviceName
        return DeviceInfo(
            requestsHelper.getDeviceId(),
            requestsHelper.getDeviceSerial(),
            deviceName,
            manufacturer,
            dpConfigModel.versionCode.toString(),
            androidVersion,
            languageCode,
            deviceName2
        )
    }


}
