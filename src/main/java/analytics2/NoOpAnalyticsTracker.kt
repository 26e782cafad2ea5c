/*
 * Implements the AnalyticsTracker calls as empty bodies, so any code that needs a tracker can be
 * given one that accepts and discards every call. It keeps no fields, so no call affects another
 * and the order of calls does not matter. The overrides carry no default values because Kotlin
 * forbids redeclaring them, but the interface's defaults still apply whether callers hold this
 * class or the interface type.
 */
package analytics2

import android.app.Activity
import app.norvator.tv.norvator.model.UserInfoModel
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.AssetType

/**
 * Has no constructor parameters and no state, so separate instances behave identically.
 */
class NoOpAnalyticsTracker : AnalyticsTracker {

    /**
     * The setters store nothing, so a flag passed here cannot be read back and does not change how
     * later track calls behave.
     */
    override fun setTrackingOptOut(value: Boolean) {}

    override fun setAutoplay(isOn: Boolean) {}

    override fun setDebugMode(enabled: Boolean) {}

    override fun setCrashReporting(enabled: Boolean) {}

    override fun setMarketingConsent(enabled: Boolean) {}

    override fun setEnabled(enabled: Boolean) {}

    override fun setNotificationsEnabled(enabled: Boolean) {}

    override fun trackParam(param: String) {}

    override fun trackAction(action: String) {}
    override fun trackTarget(target: String?) {}

    /**
     * Both the name and the map are ignored, so a null or empty params map is accepted like any
     * other.
     */
    override fun trackEvent(name: String, params: Map<String, String>?) {}
    override fun trackAccess(name: String, params: Map<String, String>?) {}


    override fun trackUserInfo(userInfoModel: UserInfoModel) {}
    override fun trackLoadFailure(failingUrl: String, pageId: String) {}
    override fun trackActivity(activity: Activity, activityName: String) {}
    /**
     * The throwable is neither rethrown nor logged, so an error reported only through this call
     * leaves no record.
     */
    override fun trackThrowable(throwable: Throwable) {}
    /**
     * The other methods queue nothing, so there is nothing to flush and the call returns at once.
     */
    override fun flushEvents() {}

    override fun trackPageSource(packageId: String?, packageSelection: String?, pageId: String) {}

    override fun trackSessionStart() {}

    override fun trackHome() {}
    override fun trackLaunchScreen() {}
    override fun trackExit() {}
    override fun trackBack() {}

    override fun trackCast(castType: String, pageId: String) {}
    override fun trackCastStart() {}

    override fun trackError(e: Exception, contentId: String, type: String) {}

    override fun trackTimeShift() {}

    /**
     * Even this eight-argument call checks none of its arguments, so a blank assetTitle or a null
     * contentId goes through without complaint.
     */
    override fun playerEvent(
        eventName: String,
        pageId: String,
        startingPoint: PlayerStartingPoint,
        type: String,
        assetTitle: String,
        product: String?,
        contentId: String?,
        target: String?
    ) {
    }

    override fun trackSearch(query: String) {}
    override fun trackSearchOpen() {}

    override fun trackSubscribe(offerID: String?, pageName: String?) {}

    override fun trackOffer(season: String?, serieId: String?, seriesTitle: String?) {}

    override fun trackAssetTitle(assetTitle: String) {}
    override fun trackAssetSelect(assetTitle: String, contentOwner: String?, seriesTitle: String?) {}
    override fun trackAssetPage(pageId: String, assetTitle: String, seriesTitle: String?) {}
    override fun trackRecordingAction(pageId: String, assetTitle: String, assetType: String?, contentId: String?) {}
    override fun trackAssetPlayback(pageId: String, feedId: String, asset: String, feedPos: String?, assetPos: String?) {}
    override fun trackAssetDetail(assetTitleWithType: String, pageName: String?) {}
    override fun trackAssetOpen(pageId: String, assetTitle: String, contentId: String?) {}
    override fun trackAssetAction(pageId: String, feedID: String, asset: String?, assetType: String?, contentId: String?) {}

    override fun trackFilter(filterPageName: String, action: String?, target: String?) {}

    override fun trackVoucherStart() {}
    override fun trackRegistrationStart() {}
    override fun trackLoginSelected(selectedLogin: String, pageId: String) {}
    override fun trackLoginSuccess() {}
    override fun trackLogout() {}

    override fun trackChannelList() {}

    override fun trackEpgOpen() {}

    override fun trackQuality(pageId: String, quality: String) {}

    override fun trackAssetTypePlayback(pageId: String, isOn: Boolean, assetType: AssetType, target: String?) {}
    override fun trackAssetShare(pageId: String, assetTitle: String, seriesTitle: String?) {}

    /**
     * InfoPageType is nested in the interface and not imported, so it is written with the
     * AnalyticsTracker qualifier; RecordingType below is handled the same way.
     */
    override fun trackWebPage(type: AnalyticsTracker.InfoPageType, pageName: String?) {}

    override fun trackProfileOpen() {}
    override fun trackPinEntry() {}
    override fun trackLanguageChange() {}
    override fun trackMessage(title: String, message_type: String, from: String) {}
    override fun trackSettingsOpen() {}
    override fun trackHelpOpen() {}
    override fun trackNotificationOpen() {}
    override fun trackOnboarding() {}

    override fun trackRecording(recType: AnalyticsTracker.RecordingType, pageId: String, enabled: Boolean, assetTitle: String) {}
    override fun trackDownloadStart() {}
    override fun trackCount(count: Int) {}

    override fun trackTutorialDone() {}
    override fun trackPageBack(pageId: String) {}
    override fun trackPageAsset(pageId: String, enabled: Boolean, assetTitle: String) {}

    override fun trackAssetDetailView(pageId: String, assetTitle: String, pageName: String?) {}

    override fun trackPageShown(pageId: String) {}
    override fun trackPageNavigate(pageId: String) {}
    override fun trackPageLoad(pageId: String) {}
    /**
     * errorCode and messageDescription may be null, and they are dropped along with pageId.
     */
    override fun trackPageView(pageId: String, errorCode: String?, messageDescription: String?) {}
    override fun trackStart() {}
    override fun trackPageExit(pageId: String) {}

    override fun trackToggle(enabled: Boolean) {}
    override fun trackSplashShown() {}

    override fun trackLinkClick(action: String?) {}
    override fun trackSwitch(packageId: String?) {}

    override fun trackNamedEvent(name: String) {}
    override fun trackChannelSwitch() {}
    override fun trackFirstLaunch() {}
    override fun trackLogin() {}
    override fun trackPurchaseStart() {}
    override fun trackAvatarChange(avatarId: String) {}

    override fun trackParams(params: Map<String, String>) {}

    override fun trackPlaybackEnd() {}
    override fun trackAssetEnd(pageId: String, assetTitle: String, pageName: String?) {}

    override fun trackRefresh() {}

    override fun trackSkip() {}
    override fun trackRewind() {}
    override fun trackVideoStart() {}

    override fun trackFeedView(pageId: String, feedID: String) {}
    override fun trackSwipeZap(action: String?, pageId: String) {}
    override fun trackReminderSet() {}

    /**
     * Here startingPoint is a plain Int, unlike the PlayerStartingPoint that playerEvent takes,
     * and no range is checked, so negative values are accepted as well.
     */
    override fun trackProgress(startingPoint: Int) {}

    override fun trackAppResume() {}
    override fun trackAppPause() {}

    override fun trackFavorite() {}
    override fun trackUnfavorite() {}

    override fun trackOptionSelect(pageId: String, option: String) {}
    /**
     * getAuthFunctionName is not overridden, so instances of this class still return "create" for
     * Register and "signin" for Login rather than doing nothing.
     */
    override fun trackVendor(vendor: String?) {}

}
