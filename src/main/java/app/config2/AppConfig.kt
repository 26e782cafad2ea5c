/*
 * Supplies this build's values for the flags and settings declared by BaseFeatureFlags: private
 * fields hold each value, and the override getters at the bottom return them. Every getter except
 * serverUrl returns a field fixed at construction; serverUrl calls the base class's serverSetting
 * on each read. A few fields are computed during construction from other getters. Those fields
 * rely on Kotlin initializing fields top to bottom, and on the fields they read being declared
 * above them.
 */
package app.config2

import app.config.BaseFeatureFlags
import app.norvator.tv.norvator.ds.models.stream.PlayerTypes

class AppConfig : BaseFeatureFlags() {
    private var FEATURE_PARENTAL_CONTROL_LOGGED_OUT = false
    private var MIN_SUPPORTED_AGE = 0
    /**
     * gcmSenderId returns this string through GCM_SENDER_ID, and appName returns it directly.
     * appNameFcm copies it through appName. appNameIdx has its own field with an equal value.
     */
    private val APP_NAME = "as"
    private val APP_NAME_IDX = "as"
    /**
     * Reads the appName getter while the object is being built. This yields "as" only because
     * APP_NAME is declared above; if it were declared below, the getter would return null here.
     */
    private val APP_NAME_FCM = appName

    // region about
    private val aboutEditorContent = "© 2021 Example Media S. à r.l. - Alle Rechte vorbehalten. Example TV® ist eine Marke, welche Example Media S. à r.l. unter Lizenz nutzt" +
            " Sitz: Example Street 1, L-0000 Example City" +
            " R.C.S. Example City: B 00.000"
    private val aboutHeadOfficeContent = "Example Street 1, L-0000 Example City | R.C.S. Example City"
    private val aboutHostingServiceProviderContent = "Streamvendor"
    private val aboutElectronicAddressContent = "info@exampletv.example"
    // endregion

    // region common
    private val GCM_SENDER_ID = APP_NAME

    private val SHARE_BASE = "https://livetv.exampletv.example/"
    /**
     * Not returned directly: serverUrl passes it to serverSetting with the key "idx.url", and
     * whatever serverSetting returns becomes the server URL.
     */
    private val kServerURL = "https://idx.streamvendor.example/idx/idx.aspx/"

    private val CHROMECAST_RECEIVER_APP_ID = "YOUR_CHROMECAST_RECEIVER_APP_ID"

    private val DISCOVERY_PAGE_NAME = "m7homepage5"
    // endregion

    private val DEMO_USERS = true

    private val SSO = true

    private val PLAYER_MODE = PlayerTypes.EXO2

    /**
     * THIS is where we configure if any features are enabled/disabled
     */
    //region ========== FEATURES ==========

    private val FIREBASE = true
    /**
     * Evaluated once. isFirebase already returns true because FIREBASE is set just above, so ||
     * short-circuits, isFollowAnalytics is never called and isFeatureStats is true. If FIREBASE
     * were moved below this line, isFirebase would read false here and the result would depend on
     * isFollowAnalytics alone.
     */
    private val FEATURE_STATS = isFirebase || isFollowAnalytics
    private val FEATURE_SPLASH_OPEN_X_BANNER = true

    private val FEATURE_INTRODUCTION = true

    private val FEATURE_CHROMECAST = true
    private val FEATURE_SAFETY_NET = true

    private val FEATURE_PARENTAL_CONTROL = true
    private val FEATURE_IS_PLAYBACK_OF_ADULT_CONTENT_BLOCKED = true
    private val FEATURE_REPLAY = true
    private val FEATURE_STB = true
    private val FEATURE_SHOW_ONLY_SUBSCRIBED_CHANNEL_LIST = true

    private val FEATURE_RESTART = true
    private val FEATURE_QUALITY_SELECTION = true
    /**
     * Copies isFeatureParentalControl at construction. FEATURE_PARENTAL_CONTROL is true and
     * declared above, so parental guidance is true too; the two fields must stay in this order.
     */
    private val FEATURE_PARENTAL_GUIDANCE = isFeatureParentalControl
    private val FEATURE_M7_FCM = true
    private val FEATURE_EXCLUDE_PIN_PROTECTED_FROM_REPLAY = true

    private val QR_PAIR = true

    private val FEATURE_PVR = true
    private val FEATURE_NPVR_SERIES = true

    private val FREE_REGISTRATION = true

    private val FEATURE_DISCOVERY = true
    private val FEATURE_TV_LIVE = true
    private val FEATURE_TV_GUIDE = true
    private val FEATURE_REPLAY_PAGE = isFeatureReplay

    private val FEATURE_TVOD = true
    private val FEATURE_SVOD = true

    private val FEATURE_APP_LOGO_ON_HOMEPAGE = true
    private val FEATURE_MY_ACCOUNT_IN_OTHERS_SECTION_DRAWER = true
    private val VOD_FEED_IN_MAIN_MENU = true

    private val ANY_VOD = isFeatureTvod || isFeatureSvod || isFeatureExternalVod || isFeaturePartnerVod

    private val CREATE_ACCOUNT_URL = ""
    private val FORGOT_PWD_URL = ""
    private val MY_ACCOUNT_URL = ""
    private val SPLASH_OPEN_X_BANNER_TIME = 4000L
    private val CUSTOM_UA = "/Android Mobile/StreamvendorTv/9.3.1"
    private val MIN_APP_VERSION = 1
    private val FEATURE_SMARTVIEW = true
    private val SMARTVIEW_CHANNEL_ID = "YOUR_SMARTVIEW_CHANNEL_ID"


    override val smartviewChannelId get() = SMARTVIEW_CHANNEL_ID
    override val appNameIdx get() = APP_NAME_IDX

    override val createAccountUrl get() = CREATE_ACCOUNT_URL

    override val isDemoUsers get() = DEMO_USERS

    override val minSupportedAge get() = MIN_SUPPORTED_AGE

    override val forgotPwdUrl get() = FORGOT_PWD_URL

    override val aboutElectronicAddress get() = aboutElectronicAddressContent
    override val aboutHostingServiceProvider get() = aboutHostingServiceProviderContent
    /**
     * isDrasaVo is backed by FREE_REGISTRATION, so turning that flag off changes this getter.
     */
    override val isDrasaVo get() = FREE_REGISTRATION
    override val serverUrl get() = serverSetting("idx.url", kServerURL)
    override val aboutEditor get() = aboutEditorContent

    override val isQrPair get() = QR_PAIR

    override val playerMode: PlayerTypes get() = PLAYER_MODE

    override val isFeatureParentalControlLoggedOut get() = FEATURE_PARENTAL_CONTROL_LOGGED_OUT

    override val isFeatureOperatorFcm get() = FEATURE_M7_FCM

    override val aboutHeadOffice get() = aboutHeadOfficeContent
    /**
     * Not an override. Besides serving callers, it is read during construction by
     * FEATURE_REPLAY_PAGE, and isFeatureSvod and isFeatureTvod are read the same way by ANY_VOD.
     */
    val isFeatureReplay get() = FEATURE_REPLAY

    override val isFirebase get() = FIREBASE
    val isFeatureSvod get() = FEATURE_SVOD
    override val appName get() = APP_NAME
    val isFeatureTvod get() = FEATURE_TVOD
    override val isFeaturePvr get() = FEATURE_PVR
    override val appNameFcm get() = APP_NAME_FCM
    override val isSso get() = SSO
    override val isFeatureStats get() = FEATURE_STATS
    override val isFeatureParentalControl get() = FEATURE_PARENTAL_CONTROL
    override val isFeatureChromecast get() = FEATURE_CHROMECAST
    override val customUa get() = CUSTOM_UA
    override val isFeatureNpvrSeries get() = FEATURE_NPVR_SERIES
    override val gcmSenderId get() = GCM_SENDER_ID

    override val isFeatureParentalGuidance get() = FEATURE_PARENTAL_GUIDANCE
    override val chromecastReceiverAppId get() = CHROMECAST_RECEIVER_APP_ID

    override val isFeatureSmartview get() = FEATURE_SMARTVIEW


    override val isFeatureIntroduction get() = FEATURE_INTRODUCTION
}
