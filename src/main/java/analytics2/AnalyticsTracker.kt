/*
 * Declares the analytics calls the app makes and leaves all behaviour to implementers, except for
 * one default helper that maps authentication functions to names. The flag setters each take a
 * single Boolean for consent, opt-out, debug, crash reporting and general enablement. The track
 * methods take page ids, asset titles, content ids and similar strings, and many of these are
 * nullable. trackEvent and trackAccess are the generic entry points, taking an event name and an
 * optional string map. Nothing in the interface keeps state or requires a call order, and
 * NoOpAnalyticsTracker in this package implements every abstract call as an empty body.
 */
package analytics2

import android.app.Activity
import app.norvator.tv.norvator.model.UserInfoModel
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.AssetType
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction

interface AnalyticsTracker {

    /**
     * Each constant carries its tracking label in typeName, and that label differs from the
     * constant's name (SERIE_NPVR becomes "serie_NPVR"), so code that emits the label should read
     * typeName rather than name.
     */
    enum class RecordingType(val typeName: String) {
        SINGLE_NPVR("single_NPVR"),
        SERIE_NPVR("serie_NPVR")
    }

    /**
     * These labels are shorter than the constant names: POLICY has typeName "privacypol" and
     * OPEN_SOURCE_LIBS has "opensource". trackWebPage receives one of these values.
     */
    enum class InfoPageType(val typeName: String) {
        SUBSCRIPTION("subscription"),
        POLICY("privacypol"),
        TERMS("terms"),
        OPEN_SOURCE_LIBS("opensource"),
        SELF_CARE_PAGE("self_care")
    }

    fun setTrackingOptOut(value: Boolean)
    fun setAutoplay(isOn: Boolean)
    fun setDebugMode(enabled: Boolean)
    fun setCrashReporting(enabled: Boolean)
    fun setMarketingConsent(enabled: Boolean)
    fun setEnabled(enabled: Boolean)

    fun setNotificationsEnabled(enabled: Boolean)

    fun trackParam(param: String)

    fun trackAction(action: String)
    fun trackTarget(target: String?)

    /**
     * The null default for params lives only here, because Kotlin does not let overriding methods
     * redeclare defaults; implementations inherit it, and callers may leave the map out.
     */
    fun trackEvent(name: String, params: Map<String, String>? = null)
    fun trackAccess(name: String, params: Map<String, String>? = null)


    fun trackUserInfo(userInfoModel: UserInfoModel)
    fun trackLoadFailure(failingUrl: String, pageId: String)
    fun trackActivity(activity: Activity, activityName: String)
    fun trackThrowable(throwable: Throwable)
    fun flushEvents()

    fun trackPageSource(packageId: String?, packageSelection: String?, pageId: String)

    fun trackSessionStart()

    fun trackHome()
    fun trackLaunchScreen()
    fun trackExit()
    fun trackBack()

    fun trackCast(castType: String, pageId: String)
    fun trackCastStart()

    fun trackError(e: Exception, contentId: String, type: String)

    fun trackTimeShift()

    /**
     * product defaults to null but comes before contentId and target, which have no defaults, so a
     * caller who leaves product out must pass contentId and target by name.
     */
    fun playerEvent(
        eventName: String,
        pageId: String,
        startingPoint: PlayerStartingPoint,
        type: String,
        assetTitle: String,
        product: String? = null,
        contentId: String?,
        target: String?
    )

    fun trackSearch(query: String)
    fun trackSearchOpen()

    fun trackSubscribe(offerID: String?, pageName: String?)

    fun trackOffer(season: String?, serieId: String?, seriesTitle: String?)

    fun trackAssetTitle(assetTitle: String)
    fun trackAssetSelect(assetTitle: String, contentOwner: String?, seriesTitle: String?)
    fun trackAssetPage(pageId: String, assetTitle: String, seriesTitle: String?)
    fun trackRecordingAction(pageId: String, assetTitle: String, assetType: String?, contentId: String?)
    fun trackAssetPlayback(pageId: String, feedId: String, asset: String, feedPos: String?, assetPos: String?)
    fun trackAssetDetail(assetTitleWithType: String, pageName: String?)
    fun trackAssetOpen(pageId: String, assetTitle: String, contentId: String?)
    fun trackAssetAction(pageId: String, feedID: String, asset: String?, assetType: String?, contentId: String?)

    fun trackFilter(filterPageName: String, action: String?, target: String?)

    fun trackVoucherStart()
    fun trackRegistrationStart()
    fun trackLoginSelected(selectedLogin: String, pageId: String)
    fun trackLoginSuccess()
    fun trackLogout()

    fun trackChannelList()

    fun trackEpgOpen()

    fun trackQuality(pageId: String, quality: String)

    fun trackAssetTypePlayback(pageId: String, isOn: Boolean, assetType: AssetType, target: String?)
    fun trackAssetShare(pageId: String, assetTitle: String, seriesTitle: String?)

    fun trackWebPage(type: InfoPageType, pageName: String? = null)

    fun trackProfileOpen()
    fun trackPinEntry()
    fun trackLanguageChange()
    fun trackMessage(title: String, message_type: String, from: String)
    fun trackSettingsOpen()
    fun trackHelpOpen()
    fun trackNotificationOpen()
    fun trackOnboarding()

    fun trackRecording(recType: RecordingType, pageId: String, enabled: Boolean, assetTitle: String)
    fun trackDownloadStart()
    fun trackCount(count: Int)

    fun trackTutorialDone()
    fun trackPageBack(pageId: String)
    fun trackPageAsset(pageId: String, enabled: Boolean, assetTitle: String)

    fun trackAssetDetailView(pageId: String, assetTitle: String, pageName: String?)

    fun trackPageShown(pageId: String)
    fun trackPageNavigate(pageId: String)
    fun trackPageLoad(pageId: String)
    fun trackPageView(pageId: String, errorCode: String?, messageDescription: String?)
    fun trackStart()
    fun trackPageExit(pageId: String)


    fun trackToggle(enabled: Boolean)
    fun trackSplashShown()

    fun trackLinkClick(action: String?)
    fun trackSwitch(packageId: String?)

    fun trackNamedEvent(name: String)
    fun trackChannelSwitch()
    fun trackFirstLaunch()
    fun trackLogin()
    fun trackPurchaseStart()
    fun trackAvatarChange(avatarId: String)

    fun trackParams(params: Map<String, String>)

    fun trackPlaybackEnd()
    fun trackAssetEnd(pageId: String, assetTitle: String, pageName: String?)

    fun trackRefresh()

    fun trackSkip()
    fun trackRewind()
    fun trackVideoStart()

    fun trackFeedView(pageId: String, feedID: String)
    /**
     * As with playerEvent, action's default comes before the required pageId, so leaving action
     * out means naming pageId, as in trackSwipeZap(pageId = "home").
     */
    fun trackSwipeZap(action: String? = null, pageId: String)
    fun trackReminderSet()

    fun trackProgress(startingPoint: Int)

    fun trackAppResume()
    fun trackAppPause()

    fun trackFavorite()
    fun trackUnfavorite()

    fun trackOptionSelect(pageId: String, option: String)
    fun trackVendor(vendor: String?)

    /**
     * Implementations inherit this default body unless they override it. Register gives "create",
     * Login gives "signin", and any other value, such as Voucher, gives null, so callers must
     * handle a missing name. The authFunctionPrefix extension, by contrast, also maps Voucher.
     */
    fun getAuthFunctionName(authFunction: AuthenticationFunction): String? = when (authFunction) {
        AuthenticationFunction.Register -> "create"
        AuthenticationFunction.Login -> "signin"
        else -> null
    }

}
