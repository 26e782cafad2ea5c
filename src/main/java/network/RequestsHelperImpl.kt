package network

import android.annotation.SuppressLint
import android.app.Application
import android.provider.Settings
import androidx.core.content.edit
import app.config.FeatureConfig
import app.network2.RequestsHelper
import app.prefs.UserPrefs
import app.util.isTablet
import java.util.UUID

/**
 * Device ids built from the Android id (or, where there is none, a random id kept in the prefs):
 * the IDX id with idxIdPrefix, the serial with deviceIdPrefix.
 */
class RequestsHelperImpl(
    private val sharedPrefs: UserPrefs,
    private val flavorConstants: FeatureConfig,
    private val application: Application,
    private val idxIdPrefix: String,
    private val deviceIdPrefix: String,
) : RequestsHelper {

    @get:SuppressLint("HardwareIds")
    private val androidId: String
        get() = Settings.Secure.getString(application.contentResolver, Settings.Secure.ANDROID_ID)
            ?.takeIf { it.isNotBlank() }
            ?: sharedPrefs.sharedPreferences.getString(KEY_GENERATED_ID, null)
            ?: UUID.randomUUID().toString().replace("-", "").also { id ->
                sharedPrefs.sharedPreferences.edit(commit = true) { putString(KEY_GENERATED_ID, id) }
            }

    override fun getDeviceId(): String = idxIdPrefix + androidId

    override fun getDeviceSerial(): String = deviceIdPrefix + androidId

    override fun getDeviceType(): String = if (application.isTablet) "Tablet" else flavorConstants.deviceType

    private companion object {
        const val KEY_GENERATED_ID = "generated_device_id"
    }
}
