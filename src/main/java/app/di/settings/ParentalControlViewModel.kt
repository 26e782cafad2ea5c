/*
 * Holds the parental-control flag for the settings screen, reading and writing it through
 * SettingsRepository on viewModelScope. The posted flag is the stored setting ANDed with the
 * parental-guidance feature, so it stays false in builds without that feature.
 */
package app.di.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.config.FeatureConfig
import app.settings.data.SettingsRepository
import kotlinx.coroutines.launch

class ParentalControlViewModel(
    flavorConstants: FeatureConfig,
    private val settingsManager: SettingsRepository
) : ViewModel() {
    private val featureParentalGuidance = flavorConstants.isFeatureParentalGuidance
    private val isPcEnabled = MutableLiveData<Boolean>()
    val pcEnabled: LiveData<Boolean>
        get() = isPcEnabled

    fun loadPcState() {
        viewModelScope.launch {
            val userSettings = settingsManager.getSettings()
            // Null settings post nothing, and observers keep their previous value.
            if (userSettings != null) {
                val value = userSettings.parentalControlEnabled && featureParentalGuidance

                isPcEnabled.postValue(value)
            }
        }
    }

    /**
     * A value that has not loaded yet counts as false.
     */
    fun isPcEnabledValue() = pcEnabled.value == true

    fun updateParentalControl(value: Boolean) {
        viewModelScope.launch {
            val savedSettings = settingsManager.getSettings()
            val defaultAge = if (value) DEFAULT_AGE else DISABLED_AGE
            // A stored age wins; the default applies only when no settings exist, e.g. enabling
            // stores 18 and disabling stores 0.
            val age = savedSettings?.parentalGuidanceAge ?: defaultAge

            val userSettings = settingsManager.saveSettings(value, age)

            if (userSettings != null) {
                // Posts what the repository returned, not value, so the screen reflects the saved
                // state.
                isPcEnabled.postValue(userSettings.parentalControlEnabled && featureParentalGuidance)
            }
        }
    }

    companion object {
        private const val DISABLED_AGE = 0
        private const val DEFAULT_AGE = 18
    }
}
