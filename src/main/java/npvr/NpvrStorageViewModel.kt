/*
 * Loads storage usage and deletes recordings through a single NpvrManager. Each call launches a
 * coroutine and returns the same LiveData instance, so repeated calls post fresh values to the
 * existing observers.
 */
package npvr

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.norvator.tv.norvator.model.tvapi.response.NpvrRecordings
import app.common.AppDependencies
import kotlinx.coroutines.launch
import app.vellaro.NpvrManager

class NpvrStorageViewModel(private val dp: AppDependencies) : ViewModel() {

    private val recordingsLiveData = MutableLiveData<NpvrRecordings>()
    private val removeRecordingsResultLiveData = MutableLiveData<Unit>()

    private var pvrManager = NpvrManager(dp, "")

    fun loadRecordings() : LiveData<NpvrRecordings> {
        viewModelScope.launch {
            pvrManager.refreshRecordings()
            // A null container leaves the last posted value in place.
            val container = pvrManager.loadContainer() ?: return@launch
            recordingsLiveData.postValue(container)
        }
        return recordingsLiveData
    }

    fun removeRecordings() : LiveData<Unit> {
        viewModelScope.launch {
            // Deletion finishes before the result is posted and before the storage reload starts.
            pvrManager.deleteAllRecordings()
            removeRecordingsResultLiveData.postValue(Unit)
            // reload the storage usage
            loadRecordings()
        }
        return removeRecordingsResultLiveData
    }
}
