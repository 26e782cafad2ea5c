/*
 * Events a Smart View connector reports: devices found, install start, retry and errors.
 */
package app.smartview

import com.samsung.multiscreen.Service

interface SmartViewCallbacks {

    fun onDevicesFound(list: List<Service>)
    fun startInstall()
    fun retryConnection()
    fun onError(error: String)

}
