/*
 * Connects a CastViewRepository's LiveData to a MediaRouter and the mirror handler. It forwards id
 * changes, route selection and disconnects to an optional Callback. The selected id "0" stands for
 * no selection, as both stopCasting and onDeviceUpdated use it. The repository's isRestoreHandled
 * flag lets the restore logic run only once. Whichever runs first, reconnectDevices on a
 * device-list update or onDeviceUpdated on a selected-device update, claims the flag, and the
 * other then returns at once. The init block registers observers with observeForever, so they run
 * whether or not any screen is active.
 */
package app.cast2

import androidx.mediarouter.media.MediaRouter
import app.norvator.tv.norvator.ExApplication
import app.ui.setIfChanged

/**
 * Controller that connects Google Cast and Mirror functionality in one place.
 *
 */

class CastDeviceController(
    private val repository: CastViewRepository,
    private val router: MediaRouter
) {
    var callback: Callback? = null

    val selectedId = repository.selectedId

    private val mirrorHandler = ExApplication.component().mirrorHandler()

    private val castState = repository.castState

    private val selectedDevice = repository.selectedCastDevice

    val castDevices = repository.castDevices

    /**
     * The mirror handler runs this on a cast error, and the controller reports it as a
     * disconnection.
     */
    private val onCastErrorRunnable = Runnable {
        callback?.onDisconnected()
    }

    init {
        mirrorHandler.setOnCastErrorListener(onCastErrorRunnable)

        // observeForever delivers a value that is already set straight away, while callback is
        // still null at that point, so only later changes reach a callback attached afterwards.
        selectedId.observeForever { callback?.onIdSelected(it) }

        castDevices.observeForever(this::onDevicesAvailable)

        repository.routeUnselectedCallback.observeForever { callback?.onDisconnected() }
        // A route reported as selected becomes the selected device.
        repository.routeSelectedCallback.observeForever { selectDevice(it) }
        repository.selectedCastDevice.observeForever { onDeviceUpdated(it) }
    }

    private fun resetDefaultRoute() {
        // Unselects only when some route other than the default is active.
        if (router.selectedRoute != router.defaultRoute) {
            router.unselect(MediaRouter.UNSELECT_REASON_DISCONNECTED)
        }
    }

    /**
     * Records the route as the selected id and device, marks the mirror handler connected, and
     * then tells the callback.
     */
    private fun selectDevice(routeInfo: MediaRouter.RouteInfo) {
        selectedId.value = routeInfo.id
        selectedDevice.value = CastDevice(
            routeInfo,
            routeInfo.name,
            CastDevice.DeviceType2.CHROMECAST
        )

        mirrorHandler.markConnected()
        callback?.onDeviceSelected()
    }

    /**
     * Acts only on the first restore pass; a null device then clears the selection to "0".
     */
    fun onDeviceUpdated(castDevice: CastDevice<*>?) {
        if (repository.isRestoreHandled) {
            return
        }

        repository.isRestoreHandled = true
        if (castDevice == null) {
            selectedId.value = "0"
            selectedDevice.value = null
        }
    }

    private fun onDevicesAvailable(it: List<CastDevice<MediaRouter.RouteInfo>>) {
        reconnectDevices(it)
    }

    private fun reconnectDevices(
        it: List<CastDevice<MediaRouter.RouteInfo>>
    ) {
        // Shares the once-only flag with onDeviceUpdated.
        if (repository.isRestoreHandled) {
            return
        }
        repository.isRestoreHandled = true

        for (device in it) {
            // Each connected cast route is selected in turn. With several such routes, the last
            // one handled ends up as the selected id.
            if (device.id.isConnected() && repository.isCastRoute(device.id)) {
                selectRoute(device.id)
                selectDevice(device.id)
            }
        }
    }

    fun selectRoute(routeInfo: MediaRouter.RouteInfo) {
        // Does nothing if the route is already selected, so selecting the current device again
        // does not trigger the router a second time.
        if (selectedId.value != routeInfo.id) {
            selectedId.value = routeInfo.id
            router.selectRoute(routeInfo)
        }
    }

    fun setActive(setActive: Boolean) {
        // The picker shown listens to the cast sessions (and their translated errors) until casting stops.
        if (setActive) mirrorHandler.startDiscovery()
        // Passing false restarts route discovery in inactive mode but does not stop mirror
        // discovery; stopCasting does that.
        repository.restartRouteDiscovery(setActive)
    }

    fun stopCasting() {
        // Returns to the default route first, then tears down mirroring, and then clears the
        // selected device and id.
        resetDefaultRoute()
        mirrorHandler.disconnect()
        mirrorHandler.stopDiscovery()
        selectedDevice.value = null
        selectedId.setIfChanged("0")
    }

    interface Callback {
        fun onIdSelected(s: String)
        fun onDisconnected()
        fun onDeviceSelected()
    }

}
