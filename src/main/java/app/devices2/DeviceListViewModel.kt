/*
 * Loads the account's devices into LiveData for a list screen, sorted by last activity, with a
 * progress flag raised before each load and cleared after it. The initial load from init and each
 * removal both end in publishDevices, which also records in session storage the entry whose id
 * matches the stored device id.
 */
package app.devices2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.AppDependencies
import app.norvator.tv.norvator.ds.models.logged_device.ULoggedDevice
import app.norvator.tv.norvator.model.tvapi.DeviceEntry
import kotlinx.coroutines.launch
import io.reactivex.disposables.CompositeDisposable
import java.util.Collections

class DeviceListViewModel(
    private val dp: AppDependencies
) : ViewModel() {
    private val _progress = MutableLiveData<Boolean>()
    val progress: LiveData<Boolean> = _progress

    private val _model = MutableLiveData<List<DeviceEntry>>()
    val model: LiveData<List<DeviceEntry>> = _model

    private val compositeDisposable = CompositeDisposable()

    init {
        loadDevices()
    }

    private fun loadDevices() {
        _progress.postValue(true)
        viewModelScope.launch {
            val devices = dp.devicesRepository().fetchDevices().get()
            // A null result is published as an empty list, so progress is still cleared.
            publishDevices(devices ?: emptyList())
        }
    }

    private fun publishDevices(src: List<DeviceEntry>) {
        // Sorts src in place, so the caller's list itself is reordered.
        Collections.sort(src, ULoggedDevice.sortByLastActivity)
        // Becomes null when no entry's id matches the stored device id.
        dp.sessionStorage().setCurrentDevice(src.find { it.id == dp.sessionStorage().getDeviceId() })
        _model.postValue(src)
        _progress.postValue(false)
    }

    fun removeDevice(device: DeviceEntry) {
        _progress.postValue(true)

        dp.deviceEvents().onDeviceRemoval()
        val currentDevice: DeviceEntry? = dp.sessionStorage().getCurrentDevice()
        // Cleared right away, so session storage stops pointing at the removed entry before the
        // refetch completes.
        if (currentDevice?.id == device.id) {
            dp.sessionStorage().setCurrentDevice(null)
        }

        viewModelScope.launch {
            val devices = dp.devicesRepository().fetchDevicesForEntry(device)
            publishDevices(devices)
        }
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }
}
