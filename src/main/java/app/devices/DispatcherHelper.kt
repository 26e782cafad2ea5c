package app.devices

import androidx.lifecycle.ViewModel
import app.common.Translator
import app.norvator.tv.norvator.model.tvapi.DeviceEntry
import app.norvator.tv.norvator.model.tvapi_login.device.RemoveDeviceModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

/**
 * View model of the device removal screen (RemoveDeviceFragment): the devices of the account that
 * hit its device limit, from the model the login flow hands over. Built by [DispatcherFactory].
 */
class DispatcherHelper(
    private val dispatcher: CoroutineDispatcher,
    private val translator: Translator
) : ViewModel() {

    private val removeDeviceModel = MutableStateFlow<RemoveDeviceModel?>(null)

    fun setRemoveDeviceModel(model: RemoveDeviceModel) {
        removeDeviceModel.value = model
    }

    suspend fun getTranslation(key: String, vararg args: Any): String = withContext(dispatcher) {
        translator.translateArgsSuspend(key, *args)
    }

    /** The devices to pick from; the adapter marks the current one, which can't be removed. */
    fun getDevices(): Flow<List<DeviceEntry>> = removeDeviceModel.filterNotNull().map { it.devices }
}
