package app.device

import app.norvator.tv.norvator.model.tvapi.DeviceEntry
import app.norvator.tv.norvator.model.tvapi.Result

interface DeviceRepository {
    suspend fun fetchDevices(): Result<List<DeviceEntry>>
    suspend fun fetchCurrentDeviceId(): Result<String?>
    suspend fun fetchDevicesForEntry(device: DeviceEntry): List<DeviceEntry>
    suspend fun logoutDevice(deviceId: String): Result<Any>
    /**
     * The logout outcome is not checked; the list is reloaded either way, from cache if still
     * valid.
     */
    suspend fun removeDeviceAndReload(deviceId: String): List<DeviceEntry>

    /** A device is about to be removed: the cached device list is dropped. */
    fun onDeviceRemoval()
}
