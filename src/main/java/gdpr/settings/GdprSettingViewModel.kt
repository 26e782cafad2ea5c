/*
 * Loads one consent by id and turns it, with the notification-enabled state, into translated
 * GdprSettingModel values. Both sources feed a MediatorLiveData, so a change in either rebuilds
 * the model. setAllowed writes through ConsentManager and, on a response, fetches the consent
 * again, which pushes a fresh model. Until initConsent sets an id, setAllowed does nothing.
 */
package gdpr.settings

import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.common.Translator
import app.prefs.UserPrefs
import app.provision2.ConsentManager
import app.norvator.tv.norvator.gdpr.common.NotificationStateAwareViewModel
import app.norvator.tv.norvator.model.tvapi.provision.Consent
import kotlinx.coroutines.launch
import io.reactivex.disposables.CompositeDisposable

class GdprSettingViewModel(
    notificationManager: NotificationManagerCompat,
    private val repository: ConsentManager,
    private val translator: Translator,
    private val sharedPrefs: UserPrefs,
    appLifecycleOwner: LifecycleOwner
) : NotificationStateAwareViewModel(notificationManager, appLifecycleOwner) {

    private val disposables = CompositeDisposable()

    private val consent = MutableLiveData<Consent>()

    /**
     * Each source passes the other's current value to updateSetting.
     */
    private val _setting = MediatorLiveData<GdprSettingModel>().apply {
        addSource(consent) { onConsentChanged(this@GdprSettingViewModel, it) }
        addSource(areNotificationsEnabled) { onAllowedChanged(this@GdprSettingViewModel, it) }
    }
    val setting: LiveData<GdprSettingModel> = _setting

    var consentId: String? = null
        private set

    private fun updateSetting(consent: Consent?, isNotificationsEnabled: Boolean) {
        consent ?: return

        // For "messaging" the switch shows whether notifications are enabled, not the stored
        // consent flag.
        val isAllowed = if (consent.id != "messaging") consent.isAllowed else isNotificationsEnabled
        // A coroutine is needed because translate suspends; postValue hands the model to the main
        // thread.
        viewModelScope.launch {
            _setting.postValue(
                GdprSettingModel(
                    consent.id,
                    translate(consent.label),
                    isAllowed,
                    translate(consent.textLabel),
                    consent.optIn,
                    consent.optOutConfirmLabel
                )
            )
        }
    }

    private fun fetchConsent(consentId: String) {
        viewModelScope.launch {
            // A consent that is not found leaves the current one in place, so no new model is
            // posted.
            repository.findConsentById(consentId)?.let(consent::setValue)
        }
    }

    private suspend fun translate(raw: String): String {
        return translator.translateArgsSuspend(raw)
    }

    fun setAllowed(setAllowed: Boolean) {
        viewModelScope.launch {
            val consentId = consentId ?: return@launch
            // The consent is read again to get its setting key; the cast throws if setting is not
            // a String.
            val settingId = (repository.findConsentById(consentId) ?: return@launch).setting as String
            val response = repository.setSetting(settingId, setAllowed)

            // A null response skips both the prefs flag and the refetch.
            response?.let {
                sharedPrefs.setConsentUpdated(true)
                fetchConsent(consentId)
            }
        }
    }

    fun initConsent(consentId: String?) {
        this.consentId = consentId
        consentId?.let(::fetchConsent)
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    companion object {
        private const val TAG = "GdprSettingViewModel"

        private fun onConsentChanged(viewModel: GdprSettingViewModel, consent: Consent?) {
            // The !! throws if no notification state has been published before the consent
            // arrives.
            viewModel.updateSetting(consent, viewModel.areNotificationsEnabled.value!!)
        }

        private fun onAllowedChanged(viewModel: GdprSettingViewModel, allowed: Boolean) {
            viewModel.updateSetting(viewModel.consent.value, allowed)
        }
    }
}
