/*
 * Turns provisioning data into stored preferences and app state. mergeProvision merges a default
 * JSON with an optional one, parses the result with Gson, and writes system, branding, UI
 * structure and consent settings into UserPrefs only when the merged JSON or cloud settings hash
 * differs from the previous call; it always returns a freshly mapped model. processProvision
 * clears those hashes and then applies a Provision directly, preferring the device locale.
 * Language handling picks a locale from the supported codes, stores it in prefs and emits it on
 * the shared MutableStateFlow, then loads translations, falling back through the available
 * languages.
 */
package app.base.ui

import android.content.res.Resources

import androidx.core.os.ConfigurationCompat

import app.asset.getQualityLevels
import app.common.Translator
import app.config.FeatureConfig
import app.consent.ConsentDataMapper
import app.consent2.ConsentSyncer
import app.di.network.NotifyClient
import app.localization.toIso3LanguageCode
import app.localization.toLocale
import app.vellaro.parseNpvrTypes
import app.prefs.UserPrefs
import app.norvator.tv.norvator.model.tvapi.AssetCuePoints
import app.norvator.tv.norvator.model.tvapi.UiStructure
import app.norvator.tv.norvator.model.tvapi.provision.BrandingProperties
import app.norvator.tv.norvator.model.tvapi.provision.LegacySystemParams
import app.norvator.tv.norvator.model.tvapi.provision.Provision
import app.norvator.tv.norvator.model.tvapi.provision.SystemPropertiesParams
import app.norvator.tv.norvator.model.tvapi.response.LanguageResponse
import app.norvator.tv.norvator.model.tvapi.response.MergedProvisionModel
import app.norvator.tv.norvator.model.tvapi.response.MergedProvisionResponse
import app.norvator.tv.norvator.model.tvapi.response.MessageQueueResponse
import app.norvator.tv.norvator.model.tvapi.response.SystemResponse
import app.norvator.tv.norvator.model.tvapi.response.UiStructureResponse
import app.norvator.tv.norvator.model.tvapi.response.WellKnownResponse
import app.tracking.AnalyticsTracker
import app.translations.TranslationsFetcher
import app.userlabel.UserLabelMapper

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ixdetro.jsonmerger.JsonMerger

import java.util.Locale

import kotlinx.coroutines.flow.MutableStateFlow

import org.json.JSONObject

class ProvisionProcessor(
    private val sharedPrefs: UserPrefs,
    private val messageQueue: NotifyClient,
    private val gson: Gson,
    private val jsonMerger: JsonMerger,
    private val translationsUseCase: TranslationsFetcher,
    private val translator: Translator,
    private val appsFlyerManager: AnalyticsTracker,
    private val flavorConstants: FeatureConfig,
    private val mutableAppLocale: MutableStateFlow<Locale>,
) {
    /**
     * Hash of the merged provision string from the last applied merge; 0 means nothing has been
     * applied since construction or the last reset.
     */
    private var lastMergedJsonHash: Int = 0
    /**
     * Hash of the cloud settings string from the last applied merge; null cloud settings also hash
     * as 0.
     */
    private var lastSettingsJsonHash: Int = 0

    private fun updateAppsFlyerTracking() {
        // Anonymization is the inverse of the stored tracking flag, so tracking allowed means not
        // anonymized.
        appsFlyerManager.setAnonymizeUser(!sharedPrefs.isTrackingAllowed)
    }

    /**
     * Called by processProvision so the next mergeProvision compares against 0 instead of the
     * previous input's hashes.
     */
    private fun resetMergeHashes() {
        lastMergedJsonHash = 0
        lastSettingsJsonHash = 0
    }

    // Falls back to the next available language when no translations are found for the current one.
    private tailrec suspend fun loadTranslations(currentLang: String, version: String?, languages: Iterator<String>) {
        // When the stored translations already match this language and version, nothing is fetched
        // and no locale is saved.
        if (translationsUseCase.isUpToDate(currentLang, version)) {
            return
        }

        // A non-null fetch result counts as success, and only then does the language become the
        // app locale.
        if (translationsUseCase.fetchTranslations(currentLang) != null) {
            saveAppLocale(currentLang)
        } else if (languages.hasNext()) {
            // Each failed language moves to the next one in the iterator; when it is exhausted
            // nothing is saved and the current locale stays. tailrec turns this into a loop.
            loadTranslations(languages.next(), version, languages)
        }
    }

    /**
     * Tries, in order: the saved locale with language and country (skipped when
     * preferDeviceLocale), the device language and country, the device language alone, and finally
     * the last supported code. For example, with supported de-DE and en-GB and device de-AT, the
     * language-only step returns de-DE. A match is returned as Locale.toString(), not as the
     * original string, and an empty list with no match throws NoSuchElementException from last().
     */
    private fun resolveLocaleCode(supported: List<String>, preferDeviceLocale: Boolean): String {
        val supportedLocales = supported.map { it.toLocale() }

        val savedLocale = sharedPrefs.languageCode?.takeIf { it.isNotBlank() }?.toLocale()

        val deviceLocale = getDeviceLocale()

        val matched = when {
            !preferDeviceLocale && savedLocale != null -> savedLocale.let { findMatchingLocale(supportedLocales, it.language, it.country) }
            else -> null
        } ?: findMatchingLocale(supportedLocales, deviceLocale.language, deviceLocale.country)
        ?: findMatchingLocale(supportedLocales, deviceLocale.language, null)

        return matched?.toString() ?: supported.last()
    }

    /**
     * Uses the first configured system locale, falling back to the JVM default when the list is
     * empty.
     */
    private fun getDeviceLocale(): Locale = ConfigurationCompat.getLocales(Resources.getSystem().configuration).takeIf { it.size() >= 1 }?.get(0) ?: Locale.getDefault()

    /**
     * Codes without an ISO-3 form are kept as given, and duplicates that map to the same code are
     * removed.
     */
    private fun normalizeLanguageCodes(raw: List<String>): List<String> = raw.map { it.toIso3LanguageCode() ?: it }.distinct()

    /**
     * A null country matches any country for the given language.
     */
    private fun findMatchingLocale(locales: List<Locale>, language: String, country: String?): Locale? = locales.find { it.language == language && (country == null || it.country == country) }

    private suspend fun saveAppLocale(locale: String) {

        val localeObj = locale.toLocale()

        // Skips only when both the stored code and the emitted language already match; otherwise
        // the pref and the flow are both updated.
        if (sharedPrefs.languageCode == locale && mutableAppLocale.value.language == localeObj.language) {
            return
        }
        sharedPrefs.setLanguageCode(locale)
        mutableAppLocale.emit(localeObj)
    }

    /**
     * The stored language code is the first translation candidate, so a locale saved earlier in
     * applySystemResponse is tried first.
     */
    private suspend fun applyLanguageResponse(language: LanguageResponse) {
        val currentLang = sharedPrefs.languageCode
        val version = sharedPrefs.translationsVersion

        sharedPrefs.setTranslationsUrl(language.url)

        sharedPrefs.setCountryFlagsBaseUrl(language.countryFlagsBaseUrl)

        sharedPrefs.setStrings(normalizeLanguageCodes(language.preferredAudio.orEmpty()))

        loadTranslations(currentLang, version, language.available.iterator())
    }

    /**
     * A null receiver is allowed and stores empty maps and a null terms URL, which clears any
     * earlier branding values.
     */
    private fun BrandingProperties?.applyBranding() {
        val webLinks = this?.operatorWebLinks.orEmpty()
        sharedPrefs.setPreferencesMap(this?.labelVariables.orEmpty())
        sharedPrefs.setHeaders(webLinks)
        sharedPrefs.setTncUrl(this?.labelVariables?.get(TNC_URL))
    }

    private suspend fun applyAvailableLanguages(languages: List<String>?, preferDeviceLocale: Boolean) {
        // Tags are always written, as an empty list when null, but a locale is resolved only when
        // a list is present.
        sharedPrefs.setTags(languages.orEmpty())
        languages ?: return
        val code = resolveLocaleCode(languages, preferDeviceLocale)
        saveAppLocale(code)
    }

    private fun applyLegacyParams(legacyParams: LegacySystemParams) {
        sharedPrefs.setChannels(legacyParams.supportedPvrVariants.parseNpvrTypes())
        // A missing or non-numeric minVersion is stored as 0.
        sharedPrefs.setMinVersionCode(legacyParams.minVersion?.toIntOrNull() ?: 0)
        sharedPrefs.setCallCenterNumber(legacyParams.callCenterNumber)
        sharedPrefs.setSmartViewReceiverId(legacyParams.smartViewReceiverId)
        sharedPrefs.setErrorInterval(legacyParams.errorInterval ?: 0)
        // Missing error interval defaults to 0 and missing parental level to 1.
        sharedPrefs.setPgDefaultLevel(legacyParams.pgDefaultLevel ?: 1)
    }

    private fun applyMessageQueue(messageQueueParams: MessageQueueResponse?) {
        messageQueue.apply {
            // A null response turns both flags off and leaves the socket URL as it was.
            setActive(messageQueueParams?.noRetransmission ?: false)
            setPaused(messageQueueParams?.noBuffering ?: false)
            messageQueueParams?.webSocket?.let { setUrl(it) }
        }
    }

    private fun applySystemParams(parameters: SystemPropertiesParams?) {
        parameters.applySmartlibParams()
        sharedPrefs.setMembersEnabled(parameters?.areMembersEnabled == true)
        sharedPrefs.setCsatBaseUrl(parameters?.csatBaseUrl)
        // Missing values fall back to fixed defaults: -1 for the QoS interval, 30/30/15/15 for the
        // VOD, catch-up, PVR and EPG cue points, 0 for cache validity, and getQualityLevels() for
        // the bitrates.
        sharedPrefs.setQosPingInterval(parameters?.qosPingInterval ?: -1)
        sharedPrefs.setAssetCuePoints(
            AssetCuePoints(
                parameters?.vodCuePoint ?: 30L,
                parameters?.catchupCuePoint ?: 30L,
                parameters?.pvrCuePoint ?: 15L,
                parameters?.epgCuePoint ?: 15L,
            )
        )
        sharedPrefs.setCacheValiditySeconds(parameters?.cacheValiditySeconds ?: 0)
        sharedPrefs.setIds(parameters?.d2gBitrates ?: getQualityLevels())
        sharedPrefs.setStrictFfwdEnabled(parameters?.strictFFWDEnabled ?: false)
    }

    private fun SystemPropertiesParams?.applySmartlibParams() {
        // Missing values become disabled, a null service, log level -1 and null domain names.
        sharedPrefs.setSmartlibEnabled(this?.smartlibEnabled ?: false)
        sharedPrefs.setSmartlibService(this?.smartlibService)
        sharedPrefs.setSmartlibLogLevel(this?.smartlibLogLevel ?: -1)
        sharedPrefs.setSmartlibDomainNames(this?.smartlibDomainNames)
    }

    private suspend fun applySystemResponse(systemDto: SystemResponse, preferDeviceLocale: Boolean = false) {
        val language = systemDto.language

        // The locale is resolved before applyLanguageResponse runs, so translation loading starts
        // with the newly chosen code.
        applyAvailableLanguages(language?.available, preferDeviceLocale)

        applySystemParams(systemDto.parameters)

        applyMessageQueue(systemDto.messageQueue)

        // Legacy params are optional, and when they are absent the values already stored stay
        // untouched.
        systemDto.legacyParams?.let { applyLegacyParams(it) }

        language?.let {
            applyLanguageResponse(it)
        }
    }

    private fun applyUiStructure(uiStructure: UiStructureResponse?) {
        sharedPrefs.setDiscoveryPageName(uiStructure?.discoveryPageName)
        // Missing UI fields fall back to fixed component and collection names; EPG day ranges
        // default to 0.
        sharedPrefs.setOnDemandComponentId(uiStructure?.onDemandComponentId ?: "ondemand")
        applyWellKnown(uiStructure?.wellKnown)
        sharedPrefs.setAssetLabels(uiStructure?.assetLabels.orEmpty())
        sharedPrefs.setUserLabels(uiStructure?.userLabels.orEmpty().map(UserLabelMapper))

        sharedPrefs.setFutureDays(uiStructure?.epg?.futureDays ?: 0)
        sharedPrefs.setPastDays(uiStructure?.epg?.pastDays ?: 0)
    }

    private fun applyWellKnown(wellKnown: WellKnownResponse?) {
        sharedPrefs.setRelatedCollection(wellKnown?.relatedCollection ?: "related")
        sharedPrefs.setEpisodesCollection(wellKnown?.episodesCollection ?: "episodes")
        sharedPrefs.setEpgCollection(wellKnown?.epgCollection ?: "epg")
        sharedPrefs.setSuggestionsQuery(wellKnown?.suggestionsQuery ?: "suggestions")
        sharedPrefs.setLivetvCollection(wellKnown?.livetvCollection ?: "livetv")
    }

    suspend fun mergeProvision(defaultJson: JSONObject, optionalJson: JSONObject, cloudSettings: JsonObject?): MergedProvisionModel {
        val mergedJson = jsonMerger.merge(defaultJson, optionalJson)
        val mergedJsonHash = mergedJson.toString().hashCode()
        val settingsHash = cloudSettings?.toString()?.hashCode() ?: 0
        // The response is parsed before the hash check, so even a skipped call returns a model
        // built from the current input.
        val response = gson.fromJson(mergedJson.toString(), MergedProvisionResponse::class.java)

        // Settings are only reapplied when the merged provision or the cloud settings changed.
        if (lastMergedJsonHash == mergedJsonHash && lastSettingsJsonHash == settingsHash) {
            return response.toModel(response.ui.toUiStructure())
        }
        // The hashes are recorded before the settings are applied, so from this point on this
        // input counts as applied.
        lastMergedJsonHash = mergedJsonHash
        lastSettingsJsonHash = settingsHash

        applySystemResponse(response.system)
        response.branding.applyBranding()
        applyUiStructure(response.ui)
        // Consent data is mapped from the provision's consent block paired with the cloud
        // settings, and ConsentSyncer writes the resulting options to prefs.
        val consentData = ConsentDataMapper().map(response.consent to cloudSettings)
        ConsentSyncer(response.system.parameters, consentData?.options, sharedPrefs).applyConsents()

        // Runs after the consent step, so anonymization reflects the tracking flag as stored at
        // that point.
        updateAppsFlyerTracking()
        return response.toModel(response.ui.toUiStructure())
    }

    /**
     * A null UI response is mapped as a default-constructed one, and a new mapper is created on
     * every call.
     */
    private fun UiStructureResponse?.toUiStructure(): UiStructure = UiStructureMapper(translator, flavorConstants).convert(this ?: UiStructureResponse())

    suspend fun processProvision(provision: Provision) {
        // Clearing the hashes first means the next mergeProvision normally reapplies all settings,
        // even for unchanged input.
        resetMergeHashes()

        provision.apply {
            system?.let {
                // Unlike mergeProvision, this path prefers the device locale over the saved one.
                applySystemResponse(it, preferDeviceLocale = true)
            }

            system?.language?.let {
                applyLanguageResponse(it)
            }

            branding.applyBranding()
        }
    }

    companion object {
        /**
         * Key looked up in the branding label variables to get the terms-and-conditions URL.
         */
        private const val TNC_URL = "TNC_URL"
    }
}
