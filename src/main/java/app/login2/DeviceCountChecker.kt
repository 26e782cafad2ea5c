package app.login2

import app.common.AppDependencies

/**
 * Compares a device count against the maximum number of devices.
 */
class DeviceCountChecker(
    private val dp: AppDependencies
) {

    /**
     * @param currentDeviceCount Number of devices to compare against the maximum.
     * @return `true` if the maximum number of devices is greater than [currentDeviceCount].
     */
    fun exceedsLimit(currentDeviceCount: Int): Boolean {
        // True only while currentDeviceCount is below maxDevices; an equal count returns false.
        return dp.deviceProvider.maxDevices > currentDeviceCount
    }
}
