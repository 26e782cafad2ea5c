package app.norvator.tv.norvator.model.tvapi_login.device

import app.norvator.tv.norvator.model.tvapi.DeviceEntry
import java.io.Serializable

/** The device-limit prompt: its text, this device and the devices that can be removed. */
data class RemoveDeviceModel(
    val label: String?,
    val currentDeviceId: String?,
    val devices: List<DeviceEntry>,
) : Serializable
