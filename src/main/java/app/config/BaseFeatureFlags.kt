/*
 * Supplies the default values behind FeatureConfig. Upper-case fields hold each flag, URL or
 * constant, and the overriding getters below expose them under the interface's names. Getters are
 * evaluated on every read, so a subclass that reassigns a protected var changes what callers see
 * from then on. Private vars can only be written inside this class, and nothing here writes them,
 * so their getters always report the values set here. The server addresses go through
 * serverSetting, which checks a JVM system property on each read before falling back to the
 * built-in value. The class stays abstract because members such as appName, appNameIdx and the
 * about fields are left to a subclass.
 */
package app.config

import app.norvator.tv.norvator.ds.models.stream.PlayerTypes

/**
 * Keeps the inspections from flagging the upper-case names of ordinary properties and the
 * non-const constants.
 */
@Suppress("PropertyName", "ConstPropertyName")
abstract class BaseFeatureFlags : FeatureConfig {
    /**
     * Built-in default for both serverUrl and ssoBaseUrl, each of which can be redirected
     * separately by its own system property.
     */
    private val kServerURL: String = "https://idx.provider.example/idx/"
    /**
     * Backs helpUrl. Being a protected val, a subclass can read it but cannot reassign it.
     */
    protected val faqURL = ""
    private val DISCOVERY_PAGE_NAME = ""
    /**
     * Returned unchanged by playerMode. Being private, no flavor can switch the player type
     * through this field.
     */
    private val PLAYER_MODE = PlayerTypes.EXO2
    /**
     * Like every private var in this block, only this class could assign it. No code here does, so
     * the getter that reads it always reports this initial value.
     */
    private var FEATURE_MY_ACCOUNT_IN_OTHERS_SECTION_DRAWER: Boolean = false
    protected var FEATURE_GEOLOCATION: Boolean = false
    protected var FEATURE_DRAWER_ICONS: Boolean = false
    private var FEATURE_APP_LOGO_ON_HOMEPAGE: Boolean = false
    protected var ACCENTED_ROWS_ON_HOMEPAGE: Boolean = false
    /**
     * Read by isFeatureSafetyNet(). Subclasses cannot change it.
     */
    private val FEATURE_SAFETY_NET = true
    // always false; the parental control getter is still evaluated
    protected val FEATURE_ADULT_EPG = isFeatureParentalControl && false
    /**
     * Computed once at construction, like the line above, so toggling FEATURE_PARENTAL_CONTROL
     * later has no effect on it.
     */
    protected val FEATURE_ADULT_VOD = isFeatureParentalControl && false
    /**
     * Backs isFeatureParentalGuidance. It is a stored value, not a live getter, so it stays false
     * for the object's lifetime.
     */
    private val FEATURE_PARENTAL_GUIDANCE = isFeatureParentalControl && false
    private var MIN_SUPPORTED_AGE: Int = 0
    protected var SHOULD_DISPLAY_SEASON_AND_EPISODE_DETAILS: Boolean = false
    private val CREATE_ACCOUNT_URL = ""
    private val FORGOT_PWD_URL = ""
    private val MY_ACCOUNT_URL = ""

    /**
     * Protected vars from here on are the switches a subclass may reassign, for example in its
     * init block. The matching getters pick up the new value on the next read.
     */
    protected var FACEBOOK_ANALYTICS: Boolean = false
    private var FIREBASE: Boolean = false
    protected var APPS_FLAYER: Boolean = false
    protected var FOLLOW_ANALITICS: Boolean = false

    protected var SMS: Boolean = false
    protected var USABILLA: Boolean = false

    /**
     * All tip flags are protected vals that start true. A subclass cannot reassign them, so
     * changing one means overriding its getter.
     */
    protected val FEATURE_TIPS: Boolean = true
    protected val FEATURE_TIP_CHROMECAST: Boolean = true
    protected val FEATURE_TIP_EPG_DETAILS_REMINDER: Boolean = true
    protected val FEATURE_TIP_EPG_DETAILS_RECORDING: Boolean = true
    protected val FEATURE_TIP_VOD_DETAILS_FAV: Boolean = true
    protected val FEATURE_TIP_MYACCOUNT_REMOVE_CONTENT: Boolean = true
    protected val FEATURE_TIP_LIVETV_FILTER: Boolean = true
    protected val FEATURE_TIP_TVGUIDE_FAV: Boolean = true
    protected val FEATURE_TIP_REPLAY: Boolean = true
    protected val FEATURE_TIP_TVOD: Boolean = true
    protected val FEATURE_TIP_SVOD: Boolean = true
    protected val FEATURE_TIP_MYACCOUNT: Boolean = true
    protected val FEATURE_TIP_SETTINGS: Boolean = true

    /**
     * Default for msisdnBaseUrl. It is used only when the "msisdn.url" property is absent or
     * blank.
     */
    protected val MSISDN_BASE_URL = ""

    private var DEMO_USERS: Boolean = false

    private var FEATURE_M7_FCM: Boolean = false
    private val SPLASH_OPEN_X_BANNER_TIME: Long = 4000L
    private val MIN_APP_VERSION = 1
    private var FREE_REGISTRATION: Boolean = false

    private var FEATURE_DISCOVERY = false
    private val SMARTVIEW_CHANNEL_ID = "com.provider.smartview"

    protected var HIDE_NORVATOR_ERROR_CODE = false
    private var VOD_FEED_IN_MAIN_MENU: Boolean = false
    protected var DOWNLOAD_TO_GO: Boolean = false
    private var QR_PAIR: Boolean = false

    protected var HIDE_CATEGORY_INDICATORS_ON_MAIN_MENU: Boolean = false
    protected val USABILLA_ID = ""
    protected val APPS_FLAYER_KEY = ""

    protected var FEATURE_VOYO: Boolean = false
    protected var FEATURE_ANTENA: Boolean = false
    /**
     * Fallback for tvapiEndpoint when the "tvapi.endpoint" property is unset.
     */
    protected val TVAPI_ENDPOINT = "https://tvapi.provider.example/v1/"
    private var FEATURE_TV_LIVE: Boolean = false
    private var FEATURE_REPLAY: Boolean = false
    private var FEATURE_TV_GUIDE: Boolean = false
    private var FEATURE_REPLAY_PAGE: Boolean = false
    private var FEATURE_NPVR_SERIES: Boolean = false
    private var FEATURE_EXCLUDE_PIN_PROTECTED_FROM_REPLAY = false
    protected var FEATURE_WORKAROUND_TO_BLOCK_NPVR_REPLAY_CASTING = false
    private var FEATURE_TVOD: Boolean = false
    private var FEATURE_SVOD: Boolean = false
    private var FEATURE_IS_PLAYBACK_OF_ADULT_CONTENT_BLOCKED: Boolean = false
    private var FEATURE_SHOW_ONLY_SUBSCRIBED_CHANNEL_LIST: Boolean = false
    protected var FEATURE_RENTING: Boolean = false
    protected var FEATURE_LANDSCAPE_EPG_POSTERS: Boolean = false
    /**
     * Read by isFeatureCasting. It is independent of FEATURE_CHROMECAST, which backs
     * isFeatureChromecast.
     */
    protected val FEATURE_CASTING = true
    protected val INTRODUCTION_PAGE_COUNT: Int = 3
    protected var FEATURE_QUALITY_SELECTION_SHOW_RESOLUTION: Boolean = false
    private var FEATURE_QUALITY_SELECTION: Boolean = false
    protected var FEATURE_QUALITY_SELECTION_STATIC_ICON: Boolean = false
    protected val IS_BOTTOM_ZAP_VISIBLE: Boolean = true
    protected var FEATURE_CATCHUP: Boolean = false
    private var FEATURE_SMARTVIEW: Boolean = false
    protected var SPEEDTEST: Boolean = false
    protected var SMARTLIB: Boolean = false
    protected var AD_IN_PLAYER: Boolean = false
    private var FEATURE_STATS: Boolean = false
    private var FEATURE_RESTART: Boolean = false
    private var FEATURE_PVR: Boolean = false
    private var FEATURE_SPLASH_OPEN_X_BANNER: Boolean = false
    protected var FEATURE_SUBSCRIPTION_PAGE: Boolean = false
    private var FEATURE_CHROMECAST: Boolean = false
    private var FEATURE_STB: Boolean = false
    protected var IN_APP_PURHCASE: Boolean = false
    private var SSO: Boolean = false
    protected var PASS_LOGIN: Boolean = false
    protected var DIGIT_LOGIN: Boolean = false
    /**
     * Backs isFeatureParentalControl. That getter is also evaluated while the three adult/guidance
     * fields above are initialised.
     */
    private var FEATURE_PARENTAL_CONTROL: Boolean = false
    private var FEATURE_INTRODUCTION: Boolean = false
    protected var FAQ_HACK: Boolean = false
    protected val LOGO_ON_SPLASH: Boolean = true

    override val smartviewChannelId: String
        get() = SMARTVIEW_CHANNEL_ID

    override val isFeatureTipSettings: Boolean
        get() = FEATURE_TIP_SETTINGS

    override val isFeatureTipEpgDetailsRecording: Boolean
        get() = FEATURE_TIP_EPG_DETAILS_RECORDING

    override val isFeatureTipChromecast: Boolean
        get() = FEATURE_TIP_CHROMECAST

    override val isFeatureTipEpgDetailsReminder: Boolean
        get() = FEATURE_TIP_EPG_DETAILS_REMINDER

    /**
     * Reads FEATURE_CHROMECAST, not FEATURE_CASTING, so the two casting getters can disagree.
     */
    override val isFeatureChromecast: Boolean
        get() = FEATURE_CHROMECAST
    override val isFeatureNpvrSeries: Boolean
        get() = FEATURE_NPVR_SERIES

    override val isFeatureTips: Boolean
        get() = FEATURE_TIPS

    override val isFacebookAnalytics: Boolean
        get() = FACEBOOK_ANALYTICS

    override val isFirebase: Boolean
        get() = FIREBASE

    override val isFollowAnalytics: Boolean
        get() = FOLLOW_ANALITICS

    override val createAccountUrl: String
        get() = CREATE_ACCOUNT_URL

    override val appsFlyerKey: String
        get() = APPS_FLAYER_KEY

    /**
     * Looked up on every access, so setting the property after startup moves later reads. For
     * example, with "tvapi.endpoint" set to "   " the value is blank, and TVAPI_ENDPOINT is
     * returned.
     */
    override val tvapiEndpoint: String
        get() = serverSetting("tvapi.endpoint", TVAPI_ENDPOINT)

    /**
     * The servers' addresses are settings: a Java system property of this name points the app at another server
     * (the start command and the tests point it at the local stand-in); the built-in address is the default.
     */
    protected fun serverSetting(name: String, builtIn: String): String =
        System.getProperty(name)?.takeIf { it.isNotBlank() } ?: builtIn

    override val isInAppPurchase: Boolean
        get() = IN_APP_PURHCASE

    override val isSso: Boolean
        get() = SSO

    override val isPassLogin: Boolean
        get() = PASS_LOGIN

    override val isDigitLogin: Boolean
        get() = DIGIT_LOGIN

    override val isFeatureParentalControl: Boolean
        get() = FEATURE_PARENTAL_CONTROL

    /**
     * Returns the value computed at construction rather than re-evaluating the parental control
     * flag.
     */
    override val isFeatureParentalGuidance: Boolean
        get() = FEATURE_PARENTAL_GUIDANCE

    /**
     * Backed by FREE_REGISTRATION despite the getter's name.
     */
    override val isDrasaVo: Boolean
        get() = FREE_REGISTRATION

    override val isDemoUsers: Boolean
        get() = DEMO_USERS

    override val isBottomZapVisible: Boolean
        get() = IS_BOTTOM_ZAP_VISIBLE

    override val minSupportedAge: Int
        get() = MIN_SUPPORTED_AGE

    override val isDownloadToGo: Boolean
        get() = DOWNLOAD_TO_GO

    override val isQrPair: Boolean
        get() = QR_PAIR

    override val playerMode: PlayerTypes
        get() = PLAYER_MODE

    override val isSms: Boolean
        get() = SMS

    override val isFeatureRenting: Boolean
        get() = FEATURE_RENTING

    override val forgotPwdUrl: String
        get() = FORGOT_PWD_URL

    override val isUsabilla: Boolean
        get() = USABILLA

    /**
     * An empty built-in value means callers get "" unless "msisdn.url" is set.
     */
    override val msisdnBaseUrl: String
        get() = serverSetting("msisdn.url", MSISDN_BASE_URL)

    /**
     * Uses the "idx.url" property. Setting only that moves serverUrl, while ssoBaseUrl keeps the
     * built-in address until "sso.url" is set too.
     */
    override val serverUrl: String
        get() = serverSetting("idx.url", kServerURL)

    override val isFeatureTipTvguideFav: Boolean
        get() = FEATURE_TIP_TVGUIDE_FAV

    override val isAppsFlayer: Boolean
        get() = APPS_FLAYER

    override val isFeatureQualitySelectionShowResolution: Boolean
        get() = FEATURE_QUALITY_SELECTION_SHOW_RESOLUTION

    override val isFeatureCasting: Boolean
        get() = FEATURE_CASTING

    /**
     * Reads FEATURE_M7_FCM. FeatureConfig.isFeatureM7Fcm() instead returns isFeatureOperatorFcm,
     * which comes from the subclass.
     */
    override val isFeatureFcm: Boolean
        get() = FEATURE_M7_FCM

    override val isLogoOnSplash: Boolean
        get() = LOGO_ON_SPLASH

    override val isFeaturePvr: Boolean
        get() = FEATURE_PVR

    override val isFeatureStats: Boolean
        get() = FEATURE_STATS

    override val isFeatureSmartview: Boolean
        get() = FEATURE_SMARTVIEW

    override val isFeatureIntroduction: Boolean
        get() = FEATURE_INTRODUCTION

    /**
     * Shares FEATURE_ANTENA with isFeatureExternalVod, so setting that flag turns on both unless
     * one is overridden.
     */
    open val isFeaturePartnerChannel: Boolean
        get() = FEATURE_ANTENA

    /**
     * Shares FEATURE_VOYO with isFeaturePartnerVod.
     */
    open val isFeaturePartnerStreaming: Boolean
        get() = FEATURE_VOYO

    /**
     * Same built-in default as serverUrl but a different property name, "sso.url".
     */
    override val ssoBaseUrl: String
        get() = serverSetting("sso.url", kServerURL)

    override fun isFeatureSafetyNet(): Boolean = FEATURE_SAFETY_NET

    override fun getDiscoveryPageName(): String = DISCOVERY_PAGE_NAME

    override fun getMyAccountUrl(): String = MY_ACCOUNT_URL

    override fun getUsabillaId(): String = USABILLA_ID

    /**
     * Location is reported from FEATURE_GEOLOCATION, which a subclass may reassign.
     */
    override fun isLocationEnabled(): Boolean = FEATURE_GEOLOCATION

    override val helpUrl: String
        get() = faqURL

    // No flavor sets these; they stay empty or off.
    override val brandName: String get() = ""
    override val supportUrl: String get() = ""
    override val termsUrl: String get() = ""
    override val privacyUrl: String get() = ""
    override val operatorName: String get() = ""
    override val isCustomBranding: Boolean get() = false
    /**
     * These three return fixed non-empty literals rather than being empty or off.
     */
    override val platformName: String get() = "Android"
    override val defaultLanguage: String get() = "en"
    override val deviceType: String get() = "Phone"

    open val isFeatureExternalVod: Boolean
        get() = FEATURE_ANTENA

    open val isFeaturePartnerVod: Boolean
        get() = FEATURE_VOYO
}
