/*
 * Builds the rows of a consent screen from consent data fetched once at creation and from the
 * observed notification-permission state. Both feed one mediator, so the rows are rebuilt whenever
 * either source changes. Nothing is published until consent data arrives. Each rebuild translates
 * every label inside a coroutine and then replaces the whole list.
 */
package app.consent

import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.common.Translator
import app.provision2.ConsentManager
import app.norvator.tv.norvator.gdpr.common.NotificationStateAwareViewModel
import app.norvator.tv.norvator.model.tvapi.provision.Consent
import app.norvator.tv.norvator.model.tvapi.provision.ConsentData
import kotlinx.coroutines.launch

class ConsentViewModel(
    notificationManager: NotificationManagerCompat,
    repository: ConsentManager,
    private val translator: Translator,
    appLifecycleOwner: LifecycleOwner
) : NotificationStateAwareViewModel(notificationManager, appLifecycleOwner) {

    private val consentData = MutableLiveData<ConsentData>()
    private val _items = MediatorLiveData<List<ConsentRow>>()

    val items: LiveData<List<ConsentRow>> = _items

    init {
        _items.addSource(consentData) { data ->
            loadItems(data, areNotificationsEnabled.value!!)
        }

        _items.addSource(areNotificationsEnabled) { enabled ->
            loadItems(consentData.value, enabled)
        }

        viewModelScope.launch {
            val data = repository.fetchConsentData()
            // A null fetch leaves consentData unset, so no rows are ever emitted.
            if (data != null) {
                consentData.value = data
            }
        }
    }

    private fun loadItems(data: ConsentData?, notificationsEnabled: Boolean) {
        // A notification-state change that arrives before the consent data is ignored here.
        if (data == null) return
        viewModelScope.launch {
            // Row order is the fixed legal info row, then one detailed row per option in data
            // order, then the data's own text row.
            val rows = listOf(ConsentRow.InfoRow(translateKey("sg.ui.consent.legal"))) +
                    data.options
                        .map {
                            ConsentRow.DetailedRow(
                                consentId = it.id,
                                settingId = it.setting,
                                text = translateKey(it.label),
                                status = translateKey(getStatusKey(it, notificationsEnabled))
                            )
                        } +
                    ConsentRow.InfoRow(translateKey(data.textLabel))

            _items.value = rows
        }
    }


    /**
     * A messaging consent shows disallowed whenever notifications are off, whatever its isAllowed
     * says. Other opt-in consents follow isAllowed, for example optIn=true with isAllowed=false
     * gives disallowed. Non-messaging consents that are not opt-in are always mandatory.
     */
    private fun getStatusKey(consent: Consent, notificationsEnabled: Boolean) = when {
        consent.isMessaging() || consent.optIn ->
            if (if (consent.isMessaging()) !notificationsEnabled else !consent.isAllowed)
                "sg.ui.status.disallowed"
            else "sg.ui.status.allowed"
        else -> "sg.ui.status.mandatory"
    }

    private suspend fun translateKey(key: String) = translator.translateArgsSuspend(key)

}
