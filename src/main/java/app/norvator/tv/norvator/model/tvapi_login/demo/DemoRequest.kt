package app.norvator.tv.norvator.model.tvapi_login.demo

import app.norvator.tv.norvator.model.tvapi_login.DeviceInfo
import com.google.gson.annotations.SerializedName

/** The body of the demo login. */
data class DemoRequest(
    @SerializedName("deviceId") val deviceId: String?,
    @SerializedName("deviceInfo") val deviceInfo: DeviceInfo,
)
