package app.config

import app.norvator.tv.norvator.ds.models.stream.PlayerTypes

/**
 * Read-only view of the build flags. BaseFeatureFlags backs each property with a protected field,
 * so an implementation changes a feature through that field or by overriding the getter.
 */
interface FeatureConfig {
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
}
