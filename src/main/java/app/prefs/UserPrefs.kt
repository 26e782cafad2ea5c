/*
 * Declares a single contract for reading and writing stored account, session, provisioning,
 * consent, member and screen settings. Implementations supply every member except a few defaults,
 * and expose the SharedPreferences they keep values in. The default functions let callers pass a
 * reader lambda over these prefs. withPrefs and getAsync run that reader once on Dispatchers.IO.
 * observePrefs and subscribe turn it into a Flow that emits the first result and then re-reads
 * after every change to that SharedPreferences instance, emitting only results that differ from
 * the last one emitted.
 */
package app.prefs

import android.content.SharedPreferences

import app.vellaro.RecordingKind
import app.remote.RemoteClient
import app.common.Translator
import app.norvator.tv.norvator.model.asset.UserLabel
import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import app.norvator.tv.norvator.model.login.PairHash
import app.norvator.tv.norvator.model.tvapi.AssetCuePoints
import app.norvator.tv.norvator.model.tvapi.DeviceEntry
import app.norvator.tv.norvator.model.tvapi.TvApiStopMarker
import app.norvator.tv.norvator.model.tvapi.response.AssetLabelResponse

import com.google.gson.Gson

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Only language and the four generic helpers at the end have bodies here, so an implementation
 * must provide storage or logic for every other property, setter and query.
 */
interface UserPrefs {
    val ids: List<Int>
    val strings: List<String>
    val preferencesMap: MutableMap<String, String>
    val tags: MutableList<String>
    val userLabels: List<UserLabel>
    val gson: Gson
    val maxAge: Int
    val deviceEntry: DeviceEntry
    val timeZone: String
    var authenticationApi: AuthenticationApi
    val assetLabels: List<AssetLabelResponse>
    val tvApiStopMarker: TvApiStopMarker
    val assetCuePoints: AssetCuePoints
    /**
     * observePrefs registers its change listener on this instance, so only writes to this
     * SharedPreferences trigger re-reads in observing flows; a value an implementation keeps
     * anywhere else never causes an emission by itself.
     */
    val sharedPreferences: SharedPreferences
    var resellerId: String
    val oauthToken: String
    val authToken: String
    var userLogin: String
    val expiryTime: Long
    val region: String
    val sessionKey: String
    val languageCode: String
    /**
     * The default getter just returns languageCode, so unless an implementation overrides it,
     * language and languageCode always read the same value.
     */
    val language: String get() = languageCode
    val profileId: String
    val accessToken: String
    val countryCode: String
    val password: String
    val userId: String
    val userGUID: String
    val appName: String
    val token: String
    val secretKey: String
    val credential: String
    val sessionId: String
    val refreshToken: String
    val tokenType: String
    val customerId: String
    val locale: String
    val batteryOptimized: Boolean
    val pinCode: String
    var deviceId: String
    val isConnected: Boolean
    val platform: String
    val zone: String
    val brand: String
    val lastError: String
    val retryCount: Int
    val count: Int
    val position: Int
    val limit: Int
    val channels: List<RecordingKind>
    val recordingKind: RecordingKind
    val nickname: String
    val lastUpdate: Long
    val lastLogin: Long
    val lastRefresh: Long
    val deviceLanguage: String
    val sessionCount: Int
    val email: String
    val pageSize: Int
    val cacheTimestamp: Long
    val timeOffset: Int
    val quality: Int
    val channelId: String
    val accessCount: Int
    val sessionStart: Long
    val volume: Int
    val updatedAt: Long
    val firebaseInstanceId: String?
    var userName: String?
    val stationId: String
    val stationName: String
    fun setIds(value: List<Int>?)
    fun setStrings(value: List<String>?)
    fun setTags(value: List<String>?)
    fun setPreferencesMap(value: Map<String, String>?)
    fun setExtras(value: Map<String, String>?)
    fun setDeviceEntry(value: DeviceEntry?)
    fun setAuthToken(value: String?)
    fun setRetryCount(value: Int)
    fun setNotificationToken(value: String?)
    /** Push messages are handled; on unless switched off. */
    val isPushEnabled: Boolean
    /** Plain push notifications are silenced. */
    val isMuted: Boolean
    /** The notification channel push messages are shown in. */
    val channelName: String
    fun setPagePosition(value: Int)
    fun setMaxRetries(value: Int)
    fun setUserAgent(value: String?)
    fun setFirebaseToken(value: String?)
    fun setAppName(value: String?)
    fun setVersionCode(value: Int)
    fun setCountryCode(value: String?)
    fun setPageSize(value: Int)
    fun setUserLabels(value: List<UserLabel>?)
    fun setCuePointCount(value: Int)
    fun setAssetCuePoints(value: AssetCuePoints?)
    fun setChannels(value: List<RecordingKind>?)
    fun setCredentials(value: String?)
    fun setPairHash(pairHash: PairHash?, action: Int)
    fun setDeviceToken(value: String?)
    fun setAssetLabels(value: List<AssetLabelResponse>?)
    fun setLastLogin(value: Long)
    fun setAccessToken(value: String?)
    fun setTokenType(value: String?)
    fun setQuality(value: Int)
    fun setNickname(value: String?)
    fun setChannelId(value: String?)
    fun setPlatform(value: String?)
    fun setLanguageCode(value: String?)
    fun setDebugging(value: Boolean)
    fun setIntroEnabled(value: Boolean)
    fun setZone(value: String?)
    fun setPinCode(value: String?)
    fun setAvatarUrl(value: String?)
    fun setEpgOnly(value: Boolean)
    fun setBrand(value: String?)
    fun setProfileId(value: String?)
    fun setFirebaseInstanceId(value: String?)
    fun setSecretKey(value: String?)
    fun setEmail(value: String?)
    fun setSessionId(value: String?)
    fun setRefreshToken(value: String?)
    fun setAppVersion(value: String?)
    fun setDeviceName(value: String?)
    fun setLastRefresh(value: Long)
    fun setSsoToken(value: String?)
    fun setSerial(value: String?)
    fun setExpiry(value: Long)
    fun setDeviceType(value: Int)
    fun setTVApiStopMarker(value: TvApiStopMarker?)
    fun setIndex(value: Int)
    fun setTokenExpiry(value: Long)
    fun setLocale(value: String?)
    fun setLimit(value: Int)
    fun setDrmEnabled(value: Boolean)
    fun clearSession()
    fun clearCache()
    fun setUserGUID(value: String?)
    fun setLastError(value: String?)
    fun setStationName(value: String?)
    fun setRegion(value: String?)
    fun setOffset(value: Int)
    fun setRemember(value: Boolean)
    fun setCustomerId(value: String?)
    fun setStationId(value: String?)
    fun setVolume(value: Int)
    fun clearAll()
    fun reset()
    fun setAllower(value: Boolean)
    fun setDialogText(value: String)
    fun setShowSubtitles(value: Boolean)
    fun setConnected(value: Boolean)
    fun setBatteryOptimized(value: Boolean)
    fun setLoggedIn(value: Boolean)
    fun setPremium(value: Boolean)
    fun setAdult(value: Boolean)
    fun setOffline(value: Boolean)
    fun setBuffering(value: Boolean)
    fun setDialogOpen(value: Boolean)
    fun setTrailerPlaying(value: Boolean)
    fun setPlayerInitialized(value: Boolean)
    fun setNetworkAvailable(value: Boolean)
    fun setTimeZone(value: String?)
    fun contains(key: String): Boolean
    suspend fun fetchValue(client: RemoteClient, key: String): String
    fun isLoggedIn(): Boolean
    fun isSpamming(): Boolean
    fun isSession(): Boolean
    fun isNetworkAvailable(): Boolean
    fun isChannel(): Boolean
    fun logout()
    fun isExpired(): Boolean
    fun isPremium(): Boolean
    fun isPlayerInitialized(): Boolean
    fun isAdult(): Boolean
    fun isTrailerPlaying(): Boolean
    fun isOffline(): Boolean
    fun isOnline(): Boolean
    fun isDevice(): Boolean
    fun isControllerInitialized(): Boolean
    fun isBuffering(): Boolean
    fun isDialogOpen(): Boolean

    // Session values written from the TV API login result and read under the names below.
    var brandName: String?
    var communityName: String?
    val community: String
    var userGuid: String?
    var lang: String
    var hasConsentBeenGiven: Boolean
    val isConsentGiven: Boolean
    var isDemo: Boolean
    fun isDemoAccount(): Boolean
    fun setDemoFlag(value: Int)
    fun isFeatureEnabled(): Boolean
    var userStatus: String?
    var fingerprintTimeout: Long
    fun getTimerStart(): Long
    var fingerprintKey: String?
    fun getEncryptedKey(): String?
    var fingerprintIsAliveUrl: String?
    fun getFingerprintUrl(): String?
    var fingerprintKeyGenDate: Long
    fun getServerTime(): Long
    var userSubscriberId: String?
    val userAccountId: String?
    fun accountUuid(): String?
    fun userId(): String
    var lastLoginTime: Long
    val ssoToken: String?
    fun getSessionToken(): String?
    val isSessionValid: Boolean
    fun getSessionFlag(): Boolean
    val isLoginEnabled: Boolean
    val isAutoLogin: Boolean
    val isRemember: Boolean
    fun getLoginToken(): String?
    val authenticationApi2: AuthenticationApi
    fun clearUserData()
    fun entitlementsKey(): String
    var baseUrl: String?
    val environment: String
    fun setEnvironment(value: String?)
    fun getZenvotoId(): String?
    val lastUserId: String?
    val zenvotoConfig: String
    val isZenvotoEnabled: Boolean
    fun getFcmToken(): String?

    // Legacy (IDX) pairing.
    fun savePairHash(pairHash: PairHash, deviceId: Int)
    val savedSecret: String?
    val savedSerial: String?
    val pairToken: String?
    fun getSapiToken(): String?

    // Values taken from the provision.
    val translationsVersion: String?
    fun getTranslationsUrl(): String?
    fun setTranslationsUrl(value: String?)
    fun setCountryFlagsBaseUrl(value: String?)
    val selectedCode: String?
    fun setHeaders(value: Map<String, String>)
    fun hasKey(key: String): Boolean
    suspend fun fetchForKey(translator: Translator, key: String): String?
    fun setTncUrl(value: String?)
    fun setMinVersionCode(value: Int)
    fun getMinVersionCode(): Int
    fun setCallCenterNumber(value: String?)
    val smartViewReceiverId: String
    fun setSmartViewReceiverId(value: String?)
    fun setErrorInterval(value: Int)
    fun errorReportIntervalSeconds(): Long
    fun getErrorInterval2(): Int
    fun setPgDefaultLevel(value: Int)
    fun getParentalGuidanceAge(): Int
    fun setMembersEnabled(value: Boolean)
    fun isMembersEnabled(): Boolean
    fun getMembersEnabled(): Boolean
    fun setCsatBaseUrl(value: String?)
    fun setQosPingInterval(value: Int)
    fun getQosPingInterval(): Int
    fun setCacheValiditySeconds(value: Int)
    val bookmarkExpiry: Int
    val cacheTime: Int
    val inboxExpiration: Int
    fun cacheDuration(): Int
    fun devicesCacheDuration(): Int
    fun reminderCacheDuration(): Int
    fun settingsCacheDuration(): Int
    fun getMarkersCacheSeconds(): Int
    fun getRecordingsExpiryTime(): Int
    fun setStrictFfwdEnabled(value: Boolean)
    fun isSeekRestricted(): Boolean
    fun setSmartlibEnabled(value: Boolean)
    fun isSmartLibEnabled(): Boolean
    fun setSmartlibService(value: String?)
    fun smartLibAnalyticsUrl(): String?
    fun setSmartlibLogLevel(value: Int)
    fun smartLibLogLevel(): Int
    fun setSmartlibDomainNames(value: String?)
    fun smartLibDomainNames(): String?
    fun setDiscoveryPageName(value: String?)
    fun setOnDemandComponentId(value: String)
    fun getOnDemandComponentId(): String
    fun setRelatedCollection(value: String)
    fun getRelatedCollectionName(): String
    fun setEpisodesCollection(value: String)
    fun getEpisodesCollectionName(): String
    fun setEpgCollection(value: String)
    fun setSuggestionsQuery(value: String)
    fun assetsQuery(): String
    fun setLivetvCollection(value: String)
    fun getLiveTvCollectionName(): String
    fun setFutureDays(value: Int)
    fun futureDays(): Int
    fun setPastDays(value: Int)
    fun pastDays(): Int
    val assetLabels2: List<AssetLabelResponse>
    fun getAssetCuePoints2(): AssetCuePoints
    val selectedRecordingKind: RecordingKind

    // Consents.
    fun isConsentEnabled(): Boolean
    fun setConsentEnabled(value: Boolean)
    val isConsentRequired: Boolean
    fun setConsentUpdated(value: Boolean)
    fun setQosConsent(value: Boolean)
    fun isQosEnabled(): Boolean
    fun setFirebaseConsent(value: Boolean)
    fun isFirebaseEnabled2(): Boolean
    fun setAppsflyerConsent(value: Boolean)
    val isTrackingAllowed: Boolean
    val isOptInSettled: Boolean
    fun setOptInSettled(value: Boolean)

    // Members and the parental PIN.
    fun setMemberId(value: String)
    fun getMemberId(): String
    fun getSelectedMemberId(): String
    var maxMembers: Int
    fun getMembersPreference(): Int
    val verifyPinTime: Long
    fun getWrongAttempts(): Int
    fun getLastWrongTime(): Long
    fun resetState()

    // Downloads, developer options, SmartView and other screen settings.
    fun setWifiOnly(value: Boolean)
    fun isWifiOnly(): Boolean
    val isDownloadOnlyOnWifi: Boolean
    fun isDownloadOverMobileAllowed(): Boolean
    fun setUsageLevel(value: Int)
    fun getUsageLevel(): Int
    var isWeblate: Boolean
    var isKeywords: Boolean
    val isShowTranslationKeys: Boolean
    var smartViewPromptCount: Int
    fun smartViewPromptCount(): Int
    var smartViewLastPromptTime: Long
    fun lastSmartViewPromptTime(): Long
    fun setLastSmartViewPromptTime(value: Long)
    fun shouldShowIntroduction(): Boolean
    fun prettyName(): String
    fun autotype(): String
    fun isDescriptionItalic(): Boolean
    fun showFavourites(): Boolean
    val castAppId: String?
    // Developer overrides (IdConfigDialog, QosDialog); null goes back to the flavor value.
    var chromecastId: String?
    var usabillaId: String?
    var showStatistics: Boolean
    fun getCastReceiverAppId(): String
    fun saveHasPickAndMixDeals(value: Boolean)
    fun isPurchaseAllowed(): Boolean
    fun saveChannelLogoUrl(value: String)

    // The reader runs with these prefs as receiver; same as observePrefs and withPrefs.
    fun <T> subscribe(prefs: UserPrefs.() -> T): Flow<T> = observePrefs(prefs)

    /**
     * A function type with receiver, UserPrefs.() -> T, is accepted where (UserPrefs) -> T is
     * expected, so the lambda is forwarded unchanged and behaves exactly like withPrefs.
     */
    suspend fun <T> getAsync(prefs: UserPrefs.() -> T): T = withPrefs(prefs)

    /**
     * The caller suspends while the reader runs on Dispatchers.IO and gets its result back as is;
     * an exception thrown by the reader propagates to the caller.
     */
    suspend fun <T> withPrefs(prefs: (UserPrefs) -> T): T = withContext(Dispatchers.IO) {
        prefs(this@UserPrefs)
    }

    // Emits the current value, then re-reads it on every preference change and emits it when it differs.
    fun <T> observePrefs(prefs: (UserPrefs) -> T): Flow<T> = callbackFlow {
        // Holds the last emitted result. Comparison uses equals, so a reader that builds a new but
        // equal object, such as a list [1, 2] read again after an unrelated key changes, emits
        // nothing. A type without structural equality, such as an array, counts as different on
        // every change and is emitted each time.
        var last: T? = null
        // Reads run one at a time, so each one sees the value the previous one left in last.
        val readLock = Mutex()

        // Both callback arguments are ignored, so a change to any key re-runs the whole reader.
        // The read is moved to Dispatchers.IO in a coroutine launched in the producer scope, so
        // pending reads are cancelled together with the flow.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ ->
            launch(Dispatchers.IO) {
                // Without the lock, two changes in quick succession could read and compare
                // concurrently. Both could then pass the check against the same old last value,
                // and a stale result could be sent after a newer one.
                readLock.withLock {
                    val value = prefs(this@UserPrefs)
                    if (value != last) {
                        last = value
                        // send is called while the lock is held. If the collector is slow and the
                        // channel buffer fills, send suspends, and every later change-triggered
                        // read waits behind it.
                        send(value)
                    }
                }
            }
        }

        // The listener is registered before the first read so that a change made during that read
        // is not lost. Because the lock is held, a read the listener launches meanwhile waits
        // until last holds the first result. It then compares against that result and emits the
        // newer value only if it differs.
        readLock.withLock {
            sharedPreferences.registerOnSharedPreferenceChangeListener(listener)

            // The first result is always sent, even when it is null, and it becomes the baseline
            // for later comparisons. Like later reads, it runs on Dispatchers.IO.
            last = withContext(Dispatchers.IO) {
                prefs(this@UserPrefs).also { send(it) }
            }
        }

        // Keeps the producer open until the collector stops. Only then is the listener removed, so
        // no further changes start reads for this collector.
        awaitClose {
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener)
        }
    }
}
