package app.config

import app.norvator.tv.norvator.ds.models.stream.PlayerTypes

/**
 * Read-only view of the build flags. BaseFeatureFlags backs each property with a protected field,
 * so an implementation changes a feature through that field or by overriding the getter.
 */
interface FeatureConfig {
    /** Whether the channel filters start with "only available" rather than "all preferences". */
    fun useAvailabilityFilter(): Boolean = true

    val isFeatureTipSettings: Boolean
    val smartviewChannelId: String
    val isFeatureTips: Boolean
    val isFacebookAnalytics: Boolean
    val appName: String
    val createAccountUrl: String
    val appsFlyerKey: String
    val isDemoUsers: Boolean
    val isBottomZapVisible: Boolean
    /**
     * Zero in BaseFeatureFlags unless a subclass assigns MIN_SUPPORTED_AGE.
     */
    val minSupportedAge: Int
    val isSms: Boolean
    val isFeatureRenting: Boolean
    val forgotPwdUrl: String
    val brandName: String
    val isUsabilla: Boolean
    val isFeatureTipEpgDetailsRecording: Boolean
    val supportUrl: String
    val msisdnBaseUrl: String
    val isDrasaVo: Boolean
    val serverUrl: String
    val isFeatureTipTvguideFav: Boolean
    val isAppsFlayer: Boolean
    val termsUrl: String
    val isQrPair: Boolean
    val isFeatureQualitySelectionShowResolution: Boolean
    /**
     * BaseFeatureFlags fixes this to EXO2 unless a subclass overrides the getter.
     */
    val playerMode: PlayerTypes
    val isCustomBranding: Boolean
    val isDownloadToGo: Boolean
    val isFeatureCasting: Boolean
    val isFollowAnalytics: Boolean
    val isFeatureFcm: Boolean
    val isLogoOnSplash: Boolean
    val privacyUrl: String
    val isFirebase: Boolean
    val helpUrl: String
    val isFeatureParentalControl: Boolean
    val isFeaturePvr: Boolean
    val tvapiEndpoint: String
    val isInAppPurchase: Boolean
    val operatorName: String
    val isSso: Boolean
    val isFeatureStats: Boolean
    val isFeatureChromecast: Boolean
    val platformName: String
    val isFeatureNpvrSeries: Boolean
    val isFeatureTipChromecast: Boolean
    val defaultLanguage: String
    val isFeatureParentalGuidance: Boolean
    val isPassLogin: Boolean
    val deviceType: String
    val isFeatureSmartview: Boolean
    val isFeatureTipEpgDetailsReminder: Boolean
    val isDigitLogin: Boolean
    val isFeatureIntroduction: Boolean

    // Set by the flavor (AppConfig).
    val appNameIdx: String
    val appNameFcm: String
    val gcmSenderId: String
    val customUa: String
    val chromecastReceiverAppId: String
    val isFeatureOperatorFcm: Boolean
    val isFeatureParentalControlLoggedOut: Boolean
    val aboutEditor: String
    val aboutHeadOffice: String
    val aboutElectronicAddress: String
    val aboutHostingServiceProvider: String

    // Backed by BaseFeatureFlags fields.
    val ssoBaseUrl: String
    fun isFeatureSafetyNet(): Boolean
    fun getDiscoveryPageName(): String
    fun getMyAccountUrl(): String
    fun getUsabillaId(): String
    fun isLocationEnabled(): Boolean

    // Other names callers read the values above under.
    val appId: String get() = appNameIdx
    val appKey: String get() = appNameIdx
    val brandId: String get() = appNameIdx
    fun authBrandId(): String = brandId
    fun getBrandKey(): String = brandId
    // The IDX address: its session cookie marks a SAPI login; developer ids are appended to the prefix.
    val url: String get() = serverUrl
    val baseUrlPrefix: String get() = ssoBaseUrl
    fun appName(): String = appName
    // Age rating icons are shown only for ages above this one.
    fun minimumIconValue(): Int = minSupportedAge
    val forgotPasswordUrl: String get() = forgotPwdUrl
    fun getPrivacyPolicyUrl(): String = privacyUrl
    fun isFeatureM7Fcm(): Boolean = isFeatureOperatorFcm
    fun isSmartViewEnabled(): Boolean = isFeatureSmartview
    fun isFlavorEnabled(): Boolean = isLogoOnSplash
    // The flag DI hands out as the parental control feature.
    fun isFeatureEnabled(): Boolean = isFeatureParentalControl
    // The login screens let the user go back to the login-type choice.
    fun isBackAllowed(): Boolean = true
}
