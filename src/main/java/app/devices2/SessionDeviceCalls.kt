package app.devices2

import app.network2.RequestsHelper
import app.norvator.tv.norvator.model.tvapi.DeviceEntry

/** The entry of this device in the device list last loaded by the devices screen. */
internal object SessionDevice {
    var current: DeviceEntry? = null
}

internal fun RequestsHelper.getCurrentDevice(): DeviceEntry? = SessionDevice.current

internal fun RequestsHelper.setCurrentDevice(device: DeviceEntry?) {
    SessionDevice.current = device
}
