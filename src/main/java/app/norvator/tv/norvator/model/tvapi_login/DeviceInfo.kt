package app.norvator.tv.norvator.model.tvapi_login

import com.google.gson.annotations.SerializedName

/** The device as logins describe it. [deviceType] holds the device id of this installation. */
data class DeviceInfo(
    @SerializedName("deviceType") val deviceType: String?,
    @SerializedName("deviceSerial") val deviceSerial: String?,
    @SerializedName("deviceModel") val deviceModel: String?,
    @SerializedName("deviceOem") val deviceOem: String?,
    @SerializedName("appVersion") val appVersion: String?,
    @SerializedName("osVersion") val osVersion: String?,
    @SerializedName("language") val language: String?,
    @SerializedName("devicePrettyName") val devicePrettyName: String?,
) {
    val deviceId: String? get() = deviceType
}
