package app.device

import api.TvApi
import app.common.FeatureFlags
import app.base.ui.ResultMapper
import app.cache.registry.CacheRegistry
import app.prefs.UserPrefs
import app.norvator.tv.norvator.model.cache.CacheType
import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.common.expireIn
import app.norvator.tv.norvator.model.tvapi.DeviceEntry
import app.norvator.tv.norvator.model.tvapi.DeviceUpdateRequest
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.data

/**
 * The device list is cached with an expiry taken from UserPrefs; every call returns early without
 * a request when the feature flag is disabled.
 */
internal class DeviceRepositoryImpl(
    private val tvApiRestApi: TvApi,
    private val permissionManager: FeatureFlags,
    private val sharedPrefs: UserPrefs,
    cacheCleaner: CacheRegistry,
) : DeviceRepository {

    private var cache = Expirable<List<DeviceEntry>>()

    init {
        // Lets the cache registry expire this list when Devices caches are cleared.
        cacheCleaner.registerCacheHolder(CacheType.Devices, ::clear)
    }

    /**
     * Request all the devices associated to the users account.
     */
    override suspend fun fetchDevices(): Result<List<DeviceEntry>> {
        // Check cache
        cache.value?.let { ResultMapper.toResult(it) }?.let { return it }
        // Cannot do request
        if (!permissionManager.isEnabled()) return SuccessResult(emptyList())
        // request
        val result = ResultMapper.safeCall { tvApiRestApi.getDevices().devices }
        // Only successful data is cached, so a failed request is tried again on the next call.
        result.data?.let { devices ->
            // Populate cache
            cache = expireIn(devices, sharedPrefs.devicesCacheDuration())
        }
        return result
    }

    /**
     * Requests the current device id
     */
    override suspend fun fetchCurrentDeviceId(): Result<String?> {
        // Cannot do request
        if (!permissionManager.isEnabled()) return SuccessResult(null)
        // request
        return ResultMapper.safeCall { tvApiRestApi.getDevices().currentDeviceId }
    }

    /**
     * Logs out the entry's device, then returns the reloaded device list.
     */
    override suspend fun fetchDevicesForEntry(device: DeviceEntry): List<DeviceEntry> = removeDeviceAndReload(device.id)

    /**
     * Logout a device with the id provided
     */
    override suspend fun logoutDevice(deviceId: String): Result<Any> {
        // Cannot do request
        if (!permissionManager.isEnabled()) return ErrorResult(Throwable("User is not logged in! Cannot logout"))
        // request
        return ResultMapper.safeCall { tvApiRestApi.updateDevice(DeviceUpdateRequest(listOf(deviceId))) }.also {
            // Update cache if necessary
            it.data?.let {
                // Keeps a still-valid cache from returning the device that was just logged out.
                cache = cache.mutate { devices -> devices.filter { device -> device.id != deviceId } }
            }
        }
    }

    /**
     * Removes the device matching the id provided and fetch all the devices again.
     * The devices are retrieve from the cache if available
     */
    override suspend fun removeDeviceAndReload(deviceId: String): List<DeviceEntry> {
        // Cannot do request
        if (!permissionManager.isEnabled()) return emptyList()
        // logout the device
        logoutDevice(deviceId)
        //fetch devices again
        return fetchDevices().get() ?: emptyList()
    }

    fun clear() {
        cache.expireNow()
    }

    override fun onDeviceRemoval() = clear()
}
