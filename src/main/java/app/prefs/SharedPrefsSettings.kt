/*
 * Stores every UserPrefs value in one private SharedPreferences file: scalars under their own
 * keys, lists as comma-joined strings, enums by constant name, and objects and maps as Gson JSON.
 * Every write goes through a put helper or an edit block with commit = true, so the value is on
 * disk before the call returns. Many members are aliases: several getters read one key and several
 * setters write one, so changing a key name changes all of them. clearUserData, clearCache and the
 * PIN methods reset groups of keys together, with one commit per group.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.core.content.edit
import app.common.Translator
import app.config.FeatureConfig
import app.asset.getQualityLevels
import app.remote.RemoteClient
import app.vellaro.RecordingKind
import app.norvator.tv.norvator.model.asset.UserLabel
import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import app.norvator.tv.norvator.model.login.PairHash
import app.norvator.tv.norvator.model.tvapi.AssetCuePoints
import app.norvator.tv.norvator.model.tvapi.DeviceEntry
import app.norvator.tv.norvator.model.tvapi.TvApiStopMarker
import app.norvator.tv.norvator.model.tvapi.response.AssetLabelResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * The UserPrefs kept in one SharedPreferences file. A value written under one name and read under
 * another (setWifiOnly / isDownloadOnlyOnWifi, setCacheValiditySeconds / the cache durations ...)
 * shares one key. Defaults are the values the provision processing writes when the server sends
 * nothing.
 */
class SharedPrefsSettings(context: Context, private val flavorConstants: FeatureConfig) : UserPrefs {

    /**
     * Opened once per instance; every helper below reads and writes this file.
     */
    override val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Also serves callers through UserPrefs; here it converts the JSON-stored values.
     */
    override val gson: Gson = Gson()

    /**
     * commit = true makes the androidx edit helper call commit() instead of apply(), so the disk
     * write happens on the calling thread. A null value removes the key, as SharedPreferences
     * treats putString with null like remove.
     */
    private fun putString(key: String, value: String?) = sharedPreferences.edit(commit = true) { putString(key, value) }
    private fun putInt(key: String, value: Int) = sharedPreferences.edit(commit = true) { putInt(key, value) }
    private fun putLong(key: String, value: Long) = sharedPreferences.edit(commit = true) { putLong(key, value) }
    private fun putBoolean(key: String, value: Boolean) = sharedPreferences.edit(commit = true) { putBoolean(key, value) }
    /**
     * A null object removes the key through putString; any other value is stored as its Gson JSON
     * text.
     */
    private fun putJson(key: String, value: Any?) = putString(key, value?.let { gson.toJson(it) })
    /**
     * These readers return the given default when the key is absent; string returns null.
     */
    private fun string(key: String): String? = sharedPreferences.getString(key, null)
    private fun int(key: String, default: Int = 0) = sharedPreferences.getInt(key, default)
    private fun long(key: String, default: Long = 0L) = sharedPreferences.getLong(key, default)
    private fun boolean(key: String, default: Boolean = false) = sharedPreferences.getBoolean(key, default)
    /**
     * A missing or blank value gives null. If the stored text is not valid JSON for the type, Gson
     * throws and the exception reaches the caller.
     */
    private fun <T> json(key: String, type: Type): T? =
        string(key)?.takeIf { it.isNotBlank() }?.let { gson.fromJson<T>(it, type) }
    /**
     * Removes all the given keys in a single commit.
     */
    private fun remove(vararg keys: String) = sharedPreferences.edit(commit = true) { keys.forEach { remove(it) } }

    // Lists and objects
    override val ids: List<Int> by intListPref("d2g_bitrates", getQualityLevels())
    /**
     * Stored comma-joined, e.g. [1, 2, 3] becomes "1,2,3"; null removes the key.
     */
    override fun setIds(value: List<Int>?) = putString("d2g_bitrates", value?.joinToString(","))
    override val strings: List<String> by stringListPref("preferred_audio")
    override fun setStrings(value: List<String>?) = putString("preferred_audio", value?.joinToString(","))
    /**
     * Read fresh on every access as a new list, so changing the returned list does not change what
     * is stored.
     */
    override val tags: MutableList<String> get() = stringListGet("languages")
    override fun setTags(value: List<String>?) = putString("languages", value?.joinToString(","))
    /**
     * A missing or blank value gives an empty list; "en,de" gives ["en", "de"]. Because elements
     * are split on commas, an element that contains a comma comes back as two.
     */
    private fun stringListGet(key: String) = string(key)?.takeIf { it.isNotBlank() }?.split(",")?.toMutableList() ?: mutableListOf()
    /**
     * A missing or blank value gives a new empty map.
     */
    override val preferencesMap: MutableMap<String, String>
        get() = json<MutableMap<String, String>>("label_variables", STRING_MAP) ?: mutableMapOf()
    override fun setPreferencesMap(value: Map<String, String>?) = putJson("label_variables", value)
    override fun setExtras(value: Map<String, String>?) = putJson("extras", value)
    /**
     * Writes "web_links", the same key that webLinks, hasKey and fetchForKey read.
     */
    override fun setHeaders(value: Map<String, String>) = putJson("web_links", value)
    private val webLinks: Map<String, String> get() = json<Map<String, String>>("web_links", STRING_MAP).orEmpty()
    /**
     * Checks only the stored web-links map, not the preference keys.
     */
    override fun hasKey(key: String): Boolean = webLinks.containsKey(key)
    /**
     * Gives null when the key is not in the map; otherwise the stored value goes through the
     * translator.
     */
    override suspend fun fetchForKey(translator: Translator, key: String): String? =
        webLinks[key]?.let { translator.translateSuspend(it) }
    override suspend fun fetchValue(client: RemoteClient, key: String): String = fetchForKey(client, key).orEmpty()
    /**
     * The TypeToken keeps the element type, which a plain List class would lose to type erasure.
     */
    override val userLabels: List<UserLabel>
        get() = json<List<UserLabel>>("user_labels", object : TypeToken<List<UserLabel>>() {}.type).orEmpty()
    override fun setUserLabels(value: List<UserLabel>?) = putJson("user_labels", value)
    override val assetLabels: List<AssetLabelResponse>
        get() = json<List<AssetLabelResponse>>("asset_labels", object : TypeToken<List<AssetLabelResponse>>() {}.type).orEmpty()
    /**
     * Reads the same key as assetLabels.
     */
    override val assetLabels2: List<AssetLabelResponse> get() = assetLabels
    override fun setAssetLabels(value: List<AssetLabelResponse>?) = putJson("asset_labels", value)
    override val assetCuePoints: AssetCuePoints
        get() = json<AssetCuePoints>("cue_points", AssetCuePoints::class.java) ?: AssetCuePoints(30L, 30L, 15L, 15L)
    override fun getAssetCuePoints2(): AssetCuePoints = assetCuePoints
    override fun setAssetCuePoints(value: AssetCuePoints?) = putJson("cue_points", value)
    override fun setCuePointCount(value: Int) = putInt("cue_point_count", value)
    override val deviceEntry: DeviceEntry
        get() = json<DeviceEntry>("device_entry", DeviceEntry::class.java) ?: gson.fromJson("{}", DeviceEntry::class.java)
    override fun setDeviceEntry(value: DeviceEntry?) = putJson("device_entry", value)
    override val tvApiStopMarker: TvApiStopMarker
        get() = json<TvApiStopMarker>("stop_marker", TvApiStopMarker::class.java) ?: gson.fromJson("{}", TvApiStopMarker::class.java)
    override fun setTVApiStopMarker(value: TvApiStopMarker?) = putJson("stop_marker", value)
    override val channels: List<RecordingKind>
        get() = stringListGet("pvr_variants").mapNotNull { name -> RecordingKind.values().find { it.name == name } }
    /**
     * Stored by constant name, comma-joined; null removes the key.
     */
    override fun setChannels(value: List<RecordingKind>?) = putString("pvr_variants", value?.joinToString(",") { it.name })
    override val recordingKind: RecordingKind
        get() = string("recording_kind")?.let { name -> RecordingKind.values().find { it.name == name } } ?: RecordingKind.NONE
    override val selectedRecordingKind: RecordingKind get() = recordingKind
    override var authenticationApi: AuthenticationApi
        get() = string("authentication_api")?.let { name -> AuthenticationApi.values().find { it.name == name } } ?: AuthenticationApi.SAPI
        set(value) = putString("authentication_api", value.name)
    override val authenticationApi2: AuthenticationApi get() = authenticationApi

    // Session and user, mostly written from the TV API login result
    override val ssoToken: String? get() = string("sso_token")
    /**
     * Null removes the token, which ends isSessionValid and every login check below.
     */
    override fun setSsoToken(value: String?) = putString("sso_token", value)
    override fun getSessionToken(): String? = ssoToken
    override val sessionKey: String get() = ssoToken.orEmpty()
    /**
     * A session counts as valid when the SSO token is present and not blank; the getters below are
     * aliases of this.
     */
    override val isSessionValid: Boolean get() = !ssoToken.isNullOrBlank()
    override fun getSessionFlag(): Boolean = isSessionValid
    override fun isSession(): Boolean = isSessionValid
    override fun isLoggedIn(): Boolean = isSessionValid
    /**
     * Only false has an effect, clearing the token; true leaves everything as it is.
     */
    override fun setLoggedIn(value: Boolean) { if (!value) setSsoToken(null) }
    override val isRemember: Boolean get() = boolean("remember")
    override fun setRemember(value: Boolean) = putBoolean("remember", value)
    override val isAutoLogin: Boolean get() = isRemember
    /**
     * Follows the "members_enabled" provision flag, not a login state.
     */
    override val isLoginEnabled: Boolean get() = isMembersEnabled()
    override var lastLoginTime: Long by longPref("last_login_time")
    override val lastLogin: Long get() = lastLoginTime
    override fun setLastLogin(value: Long) { lastLoginTime = value }
    /**
     * "-1" when absent. The same key is read by lastUserId (null when absent) and savedSerial, and
     * written by setPairHash.
     */
    override val userId: String by stringPref("user_id", "-1")
    override fun userId(): String = userId
    override val lastUserId: String? get() = string("user_id")
    /**
     * setPairHash also writes this key with the paired login.
     */
    override var userName: String? by stringPref("user_name", null)
    override val nickname: String by stringPref("nickname", "")
    override fun setNickname(value: String?) = putString("nickname", value)
    override var userLogin: String by stringPref("user_login", "")
    override var userGuid: String? by stringPref("user_guid", null)
    override val userGUID: String get() = userGuid.orEmpty()
    override fun setUserGUID(value: String?) { userGuid = value }
    override var resellerId: String by stringPref("reseller_id", "")
    override var brandName: String? by stringPref("brand_name", null)
    override val brand: String get() = brandName.orEmpty()
    override fun setBrand(value: String?) { brandName = value }
    override var communityName: String? by stringPref("community_name", null)
    override val community: String get() = communityName.orEmpty()
    /**
     * Shares "language_code" with setLanguageCode.
     */
    override var lang: String by stringPref("language_code", "")
    override val languageCode: String get() = lang
    override fun setLanguageCode(value: String?) = putString("language_code", value)
    /**
     * isConsentGiven and setConsentUpdated read and write this same value.
     */
    override var hasConsentBeenGiven: Boolean by booleanPref("consent_given")
    override val isConsentGiven: Boolean get() = hasConsentBeenGiven
    override fun setConsentUpdated(value: Boolean) { hasConsentBeenGiven = value }
    override var isDemo: Boolean by booleanPref("demo")
    override fun isDemoAccount(): Boolean = isDemo
    /**
     * Only 1 sets the demo flag; 0, 2 or any other value clears it.
     */
    override fun setDemoFlag(value: Int) { isDemo = value == 1 }
    override fun isFeatureEnabled(): Boolean = isDemo
    override var userStatus: String? by stringPref("user_status", null)
    /**
     * This default applies while the key is unset; getTimerStart returns the same value.
     */
    override var fingerprintTimeout: Long by longPref("fingerprint_timeout", 120_000L)
    override fun getTimerStart(): Long = fingerprintTimeout
    override var fingerprintKey: String? by stringPref("fingerprint_key", null)
    override fun getEncryptedKey(): String? = fingerprintKey
    override var fingerprintIsAliveUrl: String? by stringPref("fingerprint_url", null)
    override fun getFingerprintUrl(): String? = fingerprintIsAliveUrl
    override var fingerprintKeyGenDate: Long by longPref("fingerprint_key_date")
    // SessionHandler writes the session's four fingerprint values, each read by one getter: the "server
    // time" is the key's generation date, which FingerprintRepository compares with a file's keyDate.
    override fun getServerTime(): Long = fingerprintKeyGenDate
    /**
     * userAccountId and accountUuid both read this "account_id" value.
     */
    override var userSubscriberId: String? by stringPref("account_id", null)
    override val userAccountId: String? get() = userSubscriberId
    override fun accountUuid(): String? = userSubscriberId
    override fun getLoginToken(): String? = string("credentials")
    override val credential: String get() = getLoginToken().orEmpty()
    override fun setCredentials(value: String?) = putString("credentials", value)
    override var deviceId: String by stringPref("device_id", "")
    override val environment: String get() = string("environment").orEmpty()
    override fun setEnvironment(value: String?) = putString("environment", value)
    /**
     * A missing or blank URL falls back to the flavour's server URL; setting null removes the key,
     * so the fallback applies again.
     */
    override var baseUrl: String?
        get() = string("base_url")?.takeIf { it.isNotBlank() } ?: flavorConstants.serverUrl
        set(value) = putString("base_url", value)
    /**
     * Reads "member_id", so the profile and member ids are always the same value.
     */
    override val profileId: String get() = getMemberId()
    override fun setProfileId(value: String?) = putString("member_id", value)
    override fun getZenvotoId(): String? = string("zenvoto_id")
    override val zenvotoConfig: String get() = string("zenvoto_config").orEmpty()
    override val isZenvotoEnabled: Boolean get() = boolean("zenvoto_enabled")
    override val firebaseInstanceId: String? get() = string("firebase_instance_id")
    override fun setFirebaseInstanceId(value: String?) = putString("firebase_instance_id", value)
    override fun getFcmToken(): String? = string("fcm_token")
    override fun setFirebaseToken(value: String?) = putString("fcm_token", value)
    /**
     * A null part appears as the text "null": guid "g" with no status gives "g/null".
     */
    override fun entitlementsKey(): String = "$userGuid/$userStatus"

    // Legacy (IDX) pairing: the pair hash keeps the secret and the login (user id)
    override fun savePairHash(pairHash: PairHash, deviceId: Int) = setPairHash(pairHash, deviceId)
    /**
     * Writes all four values in one commit. A null pairHash removes the secret and "user_id",
     * leaves "user_name" unchanged, and still stores the action.
     */
    override fun setPairHash(pairHash: PairHash?, action: Int) = sharedPreferences.edit(commit = true) {
        putString("pair_secret", pairHash?.secret)
        putString("user_id", pairHash?.login)
        // The paired login is the user the login flow signs in (LoginPresenter.showLoginDialog reads it as userName).
        pairHash?.login?.let { putString("user_name", it) }
        // savePairHash passes its deviceId here as the action.
        putInt("pair_action", action)
    }
    override val savedSecret: String? get() = string("pair_secret")
    // The paired login: LoginPresenter saves a pairing's id as its login (PairHash(secret = secret, login = id)),
    // and sessionCount sends it with the secret.
    override val savedSerial: String? get() = string("user_id")
    /**
     * pairToken and getSapiToken both return the stored pair secret.
     */
    override val pairToken: String? get() = savedSecret
    override fun getSapiToken(): String? = savedSecret

    /**
     * Removing "member_id" makes getMemberId and profileId return "-1" again.
     */
    override fun clearUserData() = remove(
        "member_id", "user_name", "user_login", "user_guid", "reseller_id", "brand_name", "community_name",
        "user_status", "fingerprint_key", "fingerprint_url", "fingerprint_key_date", "account_id", "zenvoto_id",
    )

    /**
     * Runs two commits: first the user data, then the session, pairing and login keys. Provision
     * values, consents and settings stay.
     */
    override fun clearCache() {
        clearUserData()
        remove("sso_token", "pair_secret", "user_id", "credentials", "last_login_time", "consent_given", "demo", "environment")
    }

    /**
     * Logout and reset clear exactly the same keys as clearCache.
     */
    override fun logout() = clearCache()
    override fun reset() = clearCache()

    // Provision
    override val translationsVersion: String? get() = getTranslationsUrl()
    /**
     * translationsVersion returns this same stored URL.
     */
    override fun getTranslationsUrl(): String? = string("translations_url")
    override fun setTranslationsUrl(value: String?) = putString("translations_url", value)
    /**
     * Reads the stored country-flags URL.
     */
    override val selectedCode: String? get() = string("country_flags_url")
    override fun setCountryFlagsBaseUrl(value: String?) = putString("country_flags_url", value)
    override fun setTncUrl(value: String?) = putString("tnc_url", value)
    override fun setMinVersionCode(value: Int) = putInt("min_version", value)
    override fun getMinVersionCode(): Int = int("min_version")
    override fun setVersionCode(value: Int) = putInt("version_code", value)
    override fun setCallCenterNumber(value: String?) = putString("call_center_number", value)
    override val smartViewReceiverId: String get() = string("smartview_receiver_id").orEmpty()
    override fun setSmartViewReceiverId(value: String?) = putString("smartview_receiver_id", value)
    override fun setErrorInterval(value: Int) = putInt("error_interval", value)
    override fun getErrorInterval2(): Int = int("error_interval")
    /**
     * The stored value widened to Long; it is not converted.
     */
    override fun errorReportIntervalSeconds(): Long = getErrorInterval2().toLong()
    override fun setPgDefaultLevel(value: Int) = putInt("pg_level", value)
    /**
     * 1 while unset; maxAge returns the same value.
     */
    override fun getParentalGuidanceAge(): Int = int("pg_level", 1)
    override val maxAge: Int get() = getParentalGuidanceAge()
    override fun setMembersEnabled(value: Boolean) = putBoolean("members_enabled", value)
    override fun isMembersEnabled(): Boolean = boolean("members_enabled")
    override fun getMembersEnabled(): Boolean = isMembersEnabled()
    override fun setCsatBaseUrl(value: String?) = putString("csat_base_url", value)
    override fun setQosPingInterval(value: Int) = putInt("qos_ping_interval", value)
    /**
     * -1 while unset.
     */
    override fun getQosPingInterval(): Int = int("qos_ping_interval", -1)
    /**
     * This one key supplies every cache duration and expiry below, so one provision value sets
     * them all.
     */
    override fun setCacheValiditySeconds(value: Int) = putInt("cache_validity", value)
    private val cacheValidity: Int get() = int("cache_validity")
    override val expiryTime: Long get() = cacheValidity.toLong()
    override val bookmarkExpiry: Int get() = cacheValidity
    override val cacheTime: Int get() = cacheValidity
    override val inboxExpiration: Int get() = cacheValidity
    override fun cacheDuration(): Int = cacheValidity
    override fun devicesCacheDuration(): Int = cacheValidity
    override fun reminderCacheDuration(): Int = cacheValidity
    override fun settingsCacheDuration(): Int = cacheValidity
    override fun getMarkersCacheSeconds(): Int = cacheValidity
    override fun getRecordingsExpiryTime(): Int = cacheValidity
    override fun setStrictFfwdEnabled(value: Boolean) = putBoolean("strict_ffwd", value)
    /**
     * Follows the "strict_ffwd" flag written by setStrictFfwdEnabled.
     */
    override fun isSeekRestricted(): Boolean = boolean("strict_ffwd")
    override fun setSmartlibEnabled(value: Boolean) = putBoolean("smartlib_enabled", value)
    override fun isSmartLibEnabled(): Boolean = boolean("smartlib_enabled")
    override fun setSmartlibService(value: String?) = putString("smartlib_service", value)
    override fun smartLibAnalyticsUrl(): String? = string("smartlib_service")
    override fun setSmartlibLogLevel(value: Int) = putInt("smartlib_log_level", value)
    /**
     * -1 while unset.
     */
    override fun smartLibLogLevel(): Int = int("smartlib_log_level", -1)
    override fun setSmartlibDomainNames(value: String?) = putString("smartlib_domains", value)
    override fun smartLibDomainNames(): String? = string("smartlib_domains")
    override fun setDiscoveryPageName(value: String?) = putString("discovery_page", value)
    override fun setOnDemandComponentId(value: String) = putString("on_demand_component", value)
    /**
     * Each collection and query name falls back to its fixed default while unset.
     */
    override fun getOnDemandComponentId(): String = string("on_demand_component") ?: "ondemand"
    override fun setRelatedCollection(value: String) = putString("related_collection", value)
    override fun getRelatedCollectionName(): String = string("related_collection") ?: "related"
    override fun setEpisodesCollection(value: String) = putString("episodes_collection", value)
    override fun getEpisodesCollectionName(): String = string("episodes_collection") ?: "episodes"
    override fun setEpgCollection(value: String) = putString("epg_collection", value)
    override fun setSuggestionsQuery(value: String) = putString("suggestions_query", value)
    override fun assetsQuery(): String = string("suggestions_query") ?: "suggestions"
    override fun setLivetvCollection(value: String) = putString("livetv_collection", value)
    override fun getLiveTvCollectionName(): String = string("livetv_collection") ?: "livetv"
    override fun setFutureDays(value: Int) = putInt("future_days", value)
    override fun futureDays(): Int = int("future_days")
    override fun setPastDays(value: Int) = putInt("past_days", value)
    override fun pastDays(): Int = int("past_days")

    // Consents
    override fun isConsentEnabled(): Boolean = boolean("consent_enabled")
    /**
     * isConsentRequired returns this same flag.
     */
    override fun setConsentEnabled(value: Boolean) = putBoolean("consent_enabled", value)
    override val isConsentRequired: Boolean get() = isConsentEnabled()
    override fun setQosConsent(value: Boolean) = putBoolean("qos_consent", value)
    override fun isQosEnabled(): Boolean = boolean("qos_consent")
    override fun setFirebaseConsent(value: Boolean) = putBoolean("firebase_consent", value)
    override fun isFirebaseEnabled2(): Boolean = boolean("firebase_consent")
    override fun setAppsflyerConsent(value: Boolean) = putBoolean("appsflyer_consent", value)
    /**
     * Reads the flag written by setAppsflyerConsent.
     */
    override val isTrackingAllowed: Boolean get() = boolean("appsflyer_consent")
    override val isOptInSettled: Boolean get() = boolean("opt_in_settled")
    override fun setOptInSettled(value: Boolean) = putBoolean("opt_in_settled", value)

    // Members; "-1" is no member
    override fun setMemberId(value: String) = putString("member_id", value)
    /**
     * "-1", meaning no member, when unset or after clearUserData.
     */
    override fun getMemberId(): String = string("member_id") ?: "-1"
    override fun getSelectedMemberId(): String = getMemberId()
    /**
     * getMembersPreference returns this value.
     */
    override var maxMembers: Int by intPref("max_members")
    override fun getMembersPreference(): Int = maxMembers

    // Parental PIN: a wrong PIN ends the grace period and counts an attempt, resetState restarts
    // the count once the lock-out begins, a right PIN (clearAll) starts the grace period.
    override val verifyPinTime: Long get() = long("pin_verify_time")
    /**
     * 0 while unset; resetState and clearAll set it back to 0.
     */
    override fun getWrongAttempts(): Int = int("pin_wrong_attempts")
    override fun getLastWrongTime(): Long = long("pin_last_wrong_time")
    /**
     * In one commit: the verify time goes to 0, the attempt count rises by one (e.g. 2 becomes 3),
     * and the last wrong time becomes now.
     */
    override fun clearSession() = sharedPreferences.edit(commit = true) {
        putLong("pin_verify_time", 0L)
        // Reads the committed count before the write, so each call adds exactly one.
        putInt("pin_wrong_attempts", getWrongAttempts() + 1)
        putLong("pin_last_wrong_time", System.currentTimeMillis())
    }
    /**
     * Resets only the count and leaves the last wrong time in place.
     */
    override fun resetState() = putInt("pin_wrong_attempts", 0)
    /**
     * In one commit: the count and the last wrong time are cleared, and the verify time becomes
     * now.
     */
    override fun clearAll() = sharedPreferences.edit(commit = true) {
        putInt("pin_wrong_attempts", 0)
        putLong("pin_last_wrong_time", 0L)
        putLong("pin_verify_time", System.currentTimeMillis())
    }
    override val pinCode: String get() = string("pin_code").orEmpty()
    override fun setPinCode(value: String?) = putString("pin_code", value)

    // Downloads and playback
    override fun setWifiOnly(value: Boolean) = putBoolean("download_wifi_only", value)
    /**
     * True while unset, so downloads are Wi-Fi only until the user changes it.
     */
    override fun isWifiOnly(): Boolean = boolean("download_wifi_only", true)
    override val isDownloadOnlyOnWifi: Boolean get() = isWifiOnly()
    /**
     * The negation of isWifiOnly, so it is false while unset.
     */
    override fun isDownloadOverMobileAllowed(): Boolean = !isWifiOnly()
    override fun setUsageLevel(value: Int) = putInt("usage_level", value)
    /**
     * -1 while unset.
     */
    override fun getUsageLevel(): Int = int("usage_level", -1)
    override val quality: Int get() = int("quality")
    override fun setQuality(value: Int) = putInt("quality", value)
    override fun setDrmEnabled(value: Boolean) = putBoolean("drm_enabled", value)
    override fun setShowSubtitles(value: Boolean) = putBoolean("show_subtitles", value)
    override fun setEpgOnly(value: Boolean) = putBoolean("epg_only", value)
    override val volume: Int get() = int("volume")
    override fun setVolume(value: Int) = putInt("volume", value)

    // Developer options, SmartView, screens
    override var isWeblate: Boolean by booleanPref("weblate")
    override var isKeywords: Boolean by booleanPref("show_keys")
    /**
     * Returns the same value as isKeywords.
     */
    override val isShowTranslationKeys: Boolean get() = isKeywords
    override fun setDebugging(value: Boolean) = putBoolean("debugging", value)
    override var smartViewPromptCount: Int by intPref("smartview_prompt_count")
    /**
     * Both forms return the same stored count.
     */
    override fun smartViewPromptCount(): Int = smartViewPromptCount
    override var smartViewLastPromptTime: Long by longPref("smartview_prompt_time")
    override fun lastSmartViewPromptTime(): Long = smartViewLastPromptTime
    override fun setLastSmartViewPromptTime(value: Long) { smartViewLastPromptTime = value }
    override fun setIntroEnabled(value: Boolean) = putBoolean("intro_enabled", value)
    /**
     * True while unset.
     */
    override fun shouldShowIntroduction(): Boolean = boolean("intro_enabled", true)
    override fun isDescriptionItalic(): Boolean = boolean("description_italic")
    override fun showFavourites(): Boolean = boolean("show_favourites", true)
    /**
     * Falls back to the flavour's receiver app id while unset; chromecastId names the same key.
     */
    override val castAppId: String? get() = string("cast_app_id") ?: flavorConstants.chromecastReceiverAppId
    override fun getCastReceiverAppId(): String = castAppId.orEmpty()
    override var chromecastId: String? by stringPref("cast_app_id", null)
    override var usabillaId: String? by stringPref("usabilla_id", null)
    override var showStatistics: Boolean by booleanPref("show_statistics")
    override fun saveHasPickAndMixDeals(value: Boolean) = putBoolean("pick_and_mix_deals", value)
    /**
     * Reads the flag written by saveHasPickAndMixDeals.
     */
    override fun isPurchaseAllowed(): Boolean = boolean("pick_and_mix_deals")
    override fun saveChannelLogoUrl(value: String) = putString("channel_logo_url", value)

    // Plain stored values
    override val timeZone: String get() = string("time_zone").orEmpty()
    override fun setTimeZone(value: String?) = putString("time_zone", value)
    override val oauthToken: String get() = string("oauth_token").orEmpty()
    override val authToken: String get() = string("auth_token").orEmpty()
    override fun setAuthToken(value: String?) = putString("auth_token", value)
    override val region: String get() = string("region").orEmpty()
    override fun setRegion(value: String?) = putString("region", value)
    override val accessToken: String get() = string("access_token").orEmpty()
    override fun setAccessToken(value: String?) = putString("access_token", value)
    override val countryCode: String get() = string("country_code").orEmpty()
    override fun setCountryCode(value: String?) = putString("country_code", value)
    override val password: String get() = string("password").orEmpty()
    /**
     * Falls back to the flavour's app name while unset; channelName returns this same value.
     */
    override val appName: String get() = string("app_name") ?: flavorConstants.appName
    override fun setAppName(value: String?) = putString("app_name", value)
    override val token: String get() = string("token").orEmpty()
    override val secretKey: String get() = string("secret_key").orEmpty()
    override fun setSecretKey(value: String?) = putString("secret_key", value)
    override val sessionId: String get() = string("session_id").orEmpty()
    override fun setSessionId(value: String?) = putString("session_id", value)
    override val refreshToken: String get() = string("refresh_token").orEmpty()
    override fun setRefreshToken(value: String?) = putString("refresh_token", value)
    override val tokenType: String get() = string("token_type").orEmpty()
    override fun setTokenType(value: String?) = putString("token_type", value)
    override val customerId: String get() = string("customer_id").orEmpty()
    override fun setCustomerId(value: String?) = putString("customer_id", value)
    override val locale: String get() = string("locale").orEmpty()
    override fun setLocale(value: String?) = putString("locale", value)
    override val batteryOptimized: Boolean get() = boolean("battery_optimized")
    override fun setBatteryOptimized(value: Boolean) = putBoolean("battery_optimized", value)
    override val isConnected: Boolean get() = boolean("connected")
    override fun setConnected(value: Boolean) = putBoolean("connected", value)
    override val platform: String get() = string("platform").orEmpty()
    override fun setPlatform(value: String?) = putString("platform", value)
    override val zone: String get() = string("zone").orEmpty()
    override fun setZone(value: String?) = putString("zone", value)
    override val lastError: String get() = string("last_error").orEmpty()
    override fun setLastError(value: String?) = putString("last_error", value)
    override val retryCount: Int get() = int("retry_count")
    override fun setRetryCount(value: Int) = putInt("retry_count", value)
    override fun setMaxRetries(value: Int) = putInt("max_retries", value)
    override val count: Int get() = int("count")
    override val position: Int get() = int("page_position")
    override fun setPagePosition(value: Int) = putInt("page_position", value)
    override fun setIndex(value: Int) = putInt("index", value)
    override fun setOffset(value: Int) = putInt("offset", value)
    override val limit: Int get() = int("limit")
    override fun setLimit(value: Int) = putInt("limit", value)
    override val pageSize: Int get() = int("page_size")
    override fun setPageSize(value: Int) = putInt("page_size", value)
    override val lastUpdate: Long get() = long("last_update")
    override val lastRefresh: Long get() = long("last_refresh")
    override fun setLastRefresh(value: Long) = putLong("last_refresh", value)
    override val deviceLanguage: String get() = string("device_language").orEmpty()
    override val sessionCount: Int get() = int("session_count")
    override val email: String get() = string("email").orEmpty()
    override fun setEmail(value: String?) = putString("email", value)
    override val cacheTimestamp: Long get() = long("cache_timestamp")
    override val timeOffset: Int get() = int("time_offset")
    override val channelId: String get() = string("channel_id").orEmpty()
    override fun setChannelId(value: String?) = putString("channel_id", value)
    override val accessCount: Int get() = int("access_count")
    override val sessionStart: Long get() = long("session_start")
    override val updatedAt: Long get() = long("updated_at")
    override val stationId: String get() = string("station_id").orEmpty()
    override fun setStationId(value: String?) = putString("station_id", value)
    override val stationName: String get() = string("station_name").orEmpty()
    override fun setStationName(value: String?) = putString("station_name", value)
    override fun setNotificationToken(value: String?) = putString("notification_token", value)
    override val isPushEnabled: Boolean get() = boolean("push_enabled", true)
    override val isMuted: Boolean get() = boolean("push_muted")
    override val channelName: String get() = appName
    override fun setUserAgent(value: String?) = putString("user_agent", value)
    override fun setDeviceToken(value: String?) = putString("device_token", value)
    override fun setAvatarUrl(value: String?) = putString("avatar_url", value)
    override fun setAppVersion(value: String?) = putString("app_version", value)
    override fun setDeviceName(value: String?) = putString("device_name", value)
    /**
     * Without a stored name, uses the device manufacturer and model joined by a space.
     */
    override fun prettyName(): String = string("device_name") ?: "${Build.MANUFACTURER} ${Build.MODEL}"
    // The pairing type the IDX challenge is sent with; createPairHash sends "nl" too.
    override fun autotype(): String = string("autotype") ?: "nl"
    override fun setSerial(value: String?) = putString("serial", value)
    override fun setDeviceType(value: Int) = putInt("device_type", value)
    override fun setExpiry(value: Long) = putLong("expiry", value)
    override fun setTokenExpiry(value: Long) = putLong("token_expiry", value)
    /**
     * False while unset or 0; otherwise true once the stored epoch milliseconds lie before the
     * current time.
     */
    override fun isExpired(): Boolean = long("token_expiry").let { it > 0 && it < System.currentTimeMillis() }
    override fun setAllower(value: Boolean) = putBoolean("allower", value)
    override fun setDialogText(value: String) = putString("dialog_text", value)
    /**
     * Checks any key in the file, unlike hasKey, which checks only the web-links map.
     */
    override fun contains(key: String): Boolean = sharedPreferences.contains(key)
    override fun isSpamming(): Boolean = boolean("spamming")
    override fun isChannel(): Boolean = boolean("channel")
    override fun isDevice(): Boolean = boolean("device")
    override fun isControllerInitialized(): Boolean = boolean("controller_initialized")
    override fun setNetworkAvailable(value: Boolean) = putBoolean("network_available", value)
    /**
     * True while unset; isOnline returns the same value.
     */
    override fun isNetworkAvailable(): Boolean = boolean("network_available", true)
    override fun isOnline(): Boolean = isNetworkAvailable()
    override fun setPremium(value: Boolean) = putBoolean("premium", value)
    override fun isPremium(): Boolean = boolean("premium")
    override fun setAdult(value: Boolean) = putBoolean("adult", value)
    override fun isAdult(): Boolean = boolean("adult")
    override fun setOffline(value: Boolean) = putBoolean("offline", value)
    override fun isOffline(): Boolean = boolean("offline")
    override fun setBuffering(value: Boolean) = putBoolean("buffering", value)
    override fun isBuffering(): Boolean = boolean("buffering")
    override fun setDialogOpen(value: Boolean) = putBoolean("dialog_open", value)
    override fun isDialogOpen(): Boolean = boolean("dialog_open")
    override fun setTrailerPlaying(value: Boolean) = putBoolean("trailer_playing", value)
    override fun isTrailerPlaying(): Boolean = boolean("trailer_playing")
    override fun setPlayerInitialized(value: Boolean) = putBoolean("player_initialized", value)
    override fun isPlayerInitialized(): Boolean = boolean("player_initialized")

    companion object {
        private const val PREFS_NAME = "user_prefs"
        // Built once and shared by every string-map read, since the TypeToken keeps the generic
        // key and value types.
        private val STRING_MAP: Type = object : TypeToken<MutableMap<String, String>>() {}.type
    }
}
