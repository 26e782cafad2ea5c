/*
 * Manages user consent for a provision: it holds the latest merged provision model, reads the
 * consent options from it, and writes consent choices into the settings repository as boolean JSON
 * properties. Consent reads call `first()` on a non-null flow. They suspend until
 * `setProvisionModel` has supplied a model. `setProvisionModel` then runs every registered
 * callback. Raw provision data and its JSON form come from the provision repository and its cache.
 */
package app.provision2

import androidx.core.app.NotificationManagerCompat
import app.prefs.UserPrefs
import app.settings.data.SettingsRepository
import app.norvator.tv.norvator.model.tvapi.provision.Consent
import app.norvator.tv.norvator.model.tvapi.provision.ConsentData
import app.norvator.tv.norvator.model.tvapi.provision.ConsentOption
import app.norvator.tv.norvator.model.tvapi.provision.ConsentProperties
import app.norvator.tv.norvator.model.tvapi.provision.Provision
import app.norvator.tv.norvator.model.tvapi.response.MergedProvisionModel
import com.google.gson.JsonObject
import app.consent.ConsentDataMapper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import org.json.JSONObject

class ConsentManager(
    private val sharedPrefs: UserPrefs,
    private val notificationManager: NotificationManagerCompat,
    private val settingsManager: SettingsRepository,
    private val sessionProvisionProvider: ProvisionRepository
) {
    private val _mergedProvisionModel = MutableStateFlow<MergedProvisionModel?>(null)
    /**
     * Null values are dropped, so collectors and `first()` see only models set through
     * `setProvisionModel`, never the initial null.
     */
    val mergedProvisionModel: Flow<MergedProvisionModel> = _mergedProvisionModel.filterNotNull()

    private val callbacks: MutableList<Runnable> = ArrayList()

    val provision: Provision?
        get() = sessionProvisionProvider.getCachedProvision()

    val currentMergedProvision: MergedProvisionModel?
        get() = _mergedProvisionModel.value

    private val missingOptionFilter: (Pair<ConsentProperties?, JsonObject?>) -> List<ConsentOption>
        get() = UnsetOptionFilter

    /**
     * Suspends until a merged model exists, then pairs its consent properties with the settings
     * currently stored.
     */
    private suspend fun loadConsentAndSettings(): Pair<ConsentProperties?, JsonObject?> {
        val consent = mergedProvisionModel.first().consent
        return Pair(consent, loadSettings())
    }

    private suspend fun loadConsentOptions(): List<ConsentOption> =
        missingOptionFilter.invoke(loadConsentAndSettings())

    suspend fun loadSettings(): JsonObject? = settingsManager.loadJson()

    private suspend fun loadSessionJson(): JSONObject? = sessionProvisionProvider.getProvisionJson()

    /**
     * Keeps only opt-in options that name a setting key.
     */
    private suspend fun loadOptInOptions(): List<ConsentOption> {
        val consent = mergedProvisionModel.first().consent
        return consent?.options?.filter { it.setting != null && it.optIn } ?: emptyList()
    }

    private fun notifyCallbacks() {
        for (callback in callbacks) {
            callback.run()
        }
    }

    /**
     * Options without a setting key are skipped. If none remain, `syncSettings` is not called at
     * all. Otherwise one object maps every key to the same value.
     */
    private suspend fun applyOptionSettings(list: List<ConsentOption>, value: Boolean) {
        val settings = list.map { it.setting }.filterNotNull()
        if (settings.isNotEmpty()) {
            val obj = JsonObject()
            for (setting in settings) {
                obj.addProperty(setting, value)
            }
            settingsManager.syncSettings(obj)
        }
    }

    suspend fun fetchConsentData(): ConsentData? {
        return ConsentDataMapper().convert(loadConsentAndSettings())
    }

    suspend fun setSetting(setting: String, value: Boolean): JsonObject? {
        val obj = JsonObject()
        obj.addProperty(setting, value)
        // Returns whatever `syncSettings` returns for the single-property object.
        return settingsManager.syncSettings(obj)
    }

    suspend fun setOptInState(optIn: Boolean) {
        applyOptionSettings(loadOptInOptions(), optIn)
    }

    /**
     * If there is no consent data or no option list, nothing is synced. If the options exist but
     * none has a setting key, an empty object is still sent.
     */
    suspend fun syncConsentSettings() {
        val data = fetchConsentData()
        val options = data?.options
        if (options != null) {
            val list = options.filter { it.setting != null }
            val obj = JsonObject()
            for (consent in list) {
                // The "messaging" option mirrors the system notification permission rather than
                // the stored consent choice.
                val allowed = if (consent.id == "messaging") {
                    notificationManager.areNotificationsEnabled()
                } else {
                    consent.isAllowed
                }
                obj.addProperty(consent.setting, allowed)
            }
            settingsManager.syncSettings(obj)
        }
    }

    /**
     * Only opt-in options whose key is absent from stored settings are turned off. For example,
     * with opt-in keys x and y and settings {"x":true}, only {"y":false} is written. If settings
     * are null, all opt-in options qualify.
     */
    suspend fun disableOptInOptions() {
        applyOptionSettings(loadConsentOptions(), false)
    }

    suspend fun findConsentById(id: String): Consent? {
        return fetchConsentData()?.options?.firstOrNull { it.id == id }
    }

    suspend fun loadProvision(): Provision? = sessionProvisionProvider.getProvision()

    /**
     * Prefers the cached JSON and only loads the provision JSON when the cache yields null.
     */
    suspend fun getSessionJson(): JSONObject? =
        sessionProvisionProvider.toCacheJson() ?: loadSessionJson()

    fun clearSession() {
        sessionProvisionProvider.updateCache(null)
    }

    fun addCallback(onProvisionChanged: Runnable) {
        callbacks.add(onProvisionChanged)
    }

    /**
     * Callbacks run synchronously, in registration order, after the new value is stored.
     */
    fun setProvisionModel(provisionModel: MergedProvisionModel) {
        _mergedProvisionModel.value = provisionModel
        notifyCallbacks()
    }

    /**
     * All three must hold: the consent has at least one option, consent is required, and consent
     * has not yet been given.
     */
    suspend fun needsConsentPrompt(): Boolean {
        val consent = mergedProvisionModel.first().consent
        return consent?.options?.isNotEmpty() == true
            && sharedPrefs.isConsentRequired
            && !sharedPrefs.isConsentGiven
    }

    companion object {
        // keeps the opt-in options whose setting is not yet present in the settings object
        private object UnsetOptionFilter :
            (Pair<ConsentProperties?, JsonObject?>) -> List<ConsentOption> {
            override fun invoke(pair: Pair<ConsentProperties?, JsonObject?>): List<ConsentOption> {
                val props = pair.first
                val settings = pair.second
                return props?.options?.filter { consent ->
                    consent.optIn && settings?.get(consent.setting) == null
                } ?: emptyList()
            }
        }
    }
}
