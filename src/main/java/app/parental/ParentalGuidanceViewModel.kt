/*
 * Loads the parental settings once at creation and saves switch and age changes, publishing the
 * results through LiveData that the fragment observes. Each save runs in viewModelScope. A
 * non-null result from saveSettings posts the new state, and a null one posts onError.
 */
package app.parental

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.vellaro.BooleanLiveData
import app.prefs.UserPrefs
import app.settings.data.SettingsRepository
import app.norvator.tv.norvator.model.tvapi.Settings
import kotlinx.coroutines.launch

class ParentalGuidanceViewModel(
    private val sharedPrefs: UserPrefs,
    private val settingsManager: SettingsRepository,
) : ViewModel() {

    fun getLevels(): List<Int> {
        return (1..18).toList()
    }

    fun getOnError(): BooleanLiveData<Unit> {
        return onError
    }

    fun getParentalSettings(): LiveData<Settings> {
        return parentalSettings
    }

    fun getSelectedLevel(): LiveData<Int> {
        return selectedLevel
    }

    fun getCheckEnabled(): LiveData<Boolean> {
        return isCheckEnabled
    }

    fun updateCheckEnabled(enabled: Boolean) {
        viewModelScope.launch {
            // Enabling restores the age stored in UserPrefs. Disabling saves age 0, which the
            // fragment treats as switched off.
            val newAge = if (enabled) {
                sharedPrefs.getParentalGuidanceAge()
            } else {
                0
            }
            settingsManager.saveSettings(true, newAge)?.also { _ ->
                isCheckEnabled.postValue(enabled)
                selectedLevel.postValue(newAge)
            } ?: onError.postValue(Unit)
        }
    }

    fun saveLevel(level: Int) {
        viewModelScope.launch {
            settingsManager.saveSettings(true, level)?.also { _ ->
                selectedLevel.postValue(level)
            } ?: onError.postValue(Unit)
        }
    }

    /**
     * These fields must stay above the init block because initializers run in source order, so the
     * coroutine launched there finds them initialized.
     */
    private val selectedLevel = MutableLiveData<Int>()
    private val isCheckEnabled = MutableLiveData<Boolean>()
    private val parentalSettings = MutableLiveData<Settings>()
    private val onError = BooleanLiveData<Unit>()

    init {
        viewModelScope.launch {
            // If getSettings returns null, nothing is posted and the fragment keeps its default
            // state.
            settingsManager.getSettings()?.let { parentalSettings.postValue(it) }
        }
    }
}
