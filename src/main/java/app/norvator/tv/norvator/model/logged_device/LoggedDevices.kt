package app.norvator.tv.norvator.model.logged_device

import app.norvator.tv.norvator.model.tvapi.DeviceEntry

/** The devices a pairing answer listed, as entries to choose from. */
fun getDeviceEntries(devices: List<DeviceEntry>?): MutableList<DeviceEntry> = devices.orEmpty().toMutableList()
