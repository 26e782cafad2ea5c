/*
 * Implements AnalyticsTracker by turning most calls into a named event whose parameters go to
 * Firebase as a Bundle and to the Analytics object, usually as a string map made by bundleToMap.
 * Many tracker methods delegate to logContentEvent, logSetOrDeleteEvent, logDownloadEvent or
 * logPackageEvent, which pick or prefix the event name and add optional parameters only when they
 * are non-null. The other methods build their bundle inline. A few paths also call Zenvoto, set
 * user properties, switch collection on or off, or set the current screen. No state is kept
 * between calls beyond the injected clients and preferences.
 */
package analytics

import analytics2.AnalyticsTracker
import analytics2.AnalyticsTracker.RecordingType
import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.core.os.bundleOf
import app.norvator.tv.norvator.model.UserInfoModel
import app.norvator.tv.norvator.model.extensions.jonToStringWithComma
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.AssetType
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import com.google.firebase.analytics.FirebaseAnalytics
import app.di.Analytics
import app.di.zenvoto.ZenvotoMessageHandler
import kotlinx.coroutines.CoroutineScope
import app.prefs.UserPrefs

/**
 * Sends each tracker call to Firebase and Analytics, and for some calls to Zenvoto as well. Each
 * method logs the fixed event name written in its body, which often differs from the method name.
 */
class AnalyticsAgentHelper(
    private val applicationContext: Context,
    private val sharedPreferences: UserPrefs,
    private val firebaseAnalytics: FirebaseAnalytics,
    private val scope: CoroutineScope,
    private val zenvotoHelper: ZenvotoMessageHandler,
) : AnalyticsTracker {

    companion object {
        /**
         * Used only as the Logcat tag for the error that trackParam writes when it rejects a
         * parameter.
         */
        private const val TAG = "AnalyticsAgentHelper"
    }

    /**
     * Called from setEnabled. True logs "set_shouldSendStats" and false logs
     * "delete_shouldSendStats", both with an empty bundle because no other argument is passed.
     */
    private fun reportShouldSendStats(enabled: Boolean) = logSetOrDeleteEvent("shouldSendStats", enabled = enabled)

    /**
     * Unlike the other helpers, this one also forwards the event to Zenvoto.
     */
    private fun logPackageEvent(
        eventName: String,
        packageId: String?,
        packageSelection: String? = null,
        pageId: String? = null,
    ) {
        // package_id is always put, even when packageId is null. Firebase then gets a null entry,
        // while Zenvoto and Analytics see "" after bundleToMap. The two optional keys are added
        // only when non-null.
        val params = bundleOf(
            "package_id" to packageId
        ).also { bundle ->
            packageSelection?.let { bundle.putString("package_selection", it) }
            pageId?.let { bundle.putString("page_id", it) }
        }

        // Zenvoto is called first, then Firebase, then Analytics, all with the same parameters.
        // trackSubscribe, trackSwitch, trackPageSource and trackVendor reach Zenvoto only through
        // this line.
        zenvotoHelper.trackEvent(eventName, params.bundleToMap())
        logFirebaseEvent(eventName, params)
        Analytics.logEvent(eventName, params.bundleToMap())
    }

    /**
     * Shared by the toggle-style trackers. name is the event suffix and enabled picks the prefix,
     * so trackRecording with enabled false logs "delete_recordings" and trackPageAsset with true
     * logs "set_reminder".
     */
    private fun logSetOrDeleteEvent(
        name: String,
        pageId: String? = null,
        enabled: Boolean,
        assetType: AssetType? = null,
        recordingType: RecordingType? = null,
        assetTitle: String? = null,
    ) {
        val params = Bundle().apply {
            // Only trackAssetTypePlayback passes an assetType, and its type string is stored as
            // content_type.
            assetType?.let { putString("content_type", assetType.type) }
            pageId?.let { putString("page_id", pageId) }
            // Only trackRecording passes a recordingType, and its typeName is stored as
            // record_type.
            recordingType?.let { putString("record_type", recordingType.typeName) }
            assetTitle?.let { putString("asset_title", it) }
        }
        val eventName = if (enabled) "set_$name" else "delete_$name"
        logFirebaseEvent(eventName, params)
        Analytics.logEvent(eventName, params.bundleToMap())
    }

    private fun logFirebaseEvent(eventName: String, params: Bundle) = firebaseAnalytics.logEvent(eventName, params)

    /**
     * Firebase gets content_id, content_type, details and the map entries in one bundle, while
     * Analytics gets only the map itself. For example, trackCount(3) sends content_id "3" to
     * Firebase and a null map to Analytics.
     */
    private fun logContentEvent(
        name: String,
        contentId: String? = null,
        contentType: String? = null,
        details: String? = null,
        map: Map<String, String>? = null,
    ) {
        val params = Bundle().apply {
            contentId?.let { putString("content_id", contentId) }
            contentType?.let { putString("content_type", contentType) }
            details?.let { putString("details", details) }
            // Map entries are written after the fixed keys, so a map key such as "content_id"
            // overwrites the value put from contentId.
            map?.forEach { putString(it.key, it.value) }
        }
        logFirebaseEvent(name, params)
        // The map is passed exactly as given, not through bundleToMap. Callers that pass no map,
        // such as setDebugMode or trackSearchOpen, therefore hand Analytics a null map.
        Analytics.logEvent(name, map)
    }

    /**
     * Every event gets the "download_" prefix, so trackAssetPage logs "download_pause" and
     * trackPurchaseStart logs "download_edit_cancel" with an empty bundle. Several callers pass
     * arguments by position, so their order must match this parameter list.
     */
    private fun logDownloadEvent(
        event: String,
        pageId: String? = null,
        assetTitle: String? = null,
        seriesTitle: String? = null,
        contentGenre: String? = null,
        option: String? = null,
        set: Boolean? = null
    ) {
        val params = Bundle().apply {
            pageId?.let { putString("page_id", it) }
            assetTitle?.let { putString("asset_title", it) }
            seriesTitle?.let { putString("series_title", it) }
            contentGenre?.let { putString("content_genre", it) }
            option?.let { putString("option", it) }
            // set is stored as the string "true" or "false". Only setNotificationsEnabled passes
            // it.
            set?.let { putString("set", it.toString()) }
        }
        logFirebaseEvent("download_$event", params)
        Analytics.logEvent("download_$event", params.bundleToMap())
    }

    // Null keys and values are stored as empty strings.
    private fun Bundle.bundleToMap(): Map<String, String> {
        val result = mutableMapOf<String, String>()
        // Bundle.getString returns null for a key whose value is not a String, so such values also
        // become "" in the map, just like null entries.
        keySet().forEach { key ->
            result[key ?: ""] = getString(key) ?: ""
        }
        return result
    }

    /**
     * True logs "pg_enable" and false logs "pg_disable", with no parameters on either sink.
     */
    override fun setDebugMode(enabled: Boolean) =
        logContentEvent(if (enabled) "pg_enable" else "pg_disable")

    override fun trackLoginSelected(selectedLogin: String, pageId: String) {
        // Both keys are always present. The same bundle feeds Zenvoto, Firebase and Analytics
        // under "login_prompt", which is also the event name trackParam logs.
        val bundle = bundleOf("login_selection" to selectedLogin, "page_id" to pageId)
        zenvotoHelper.trackEvent(
            "login_prompt",
            bundle.bundleToMap()
        )
        logFirebaseEvent(eventName = "login_prompt", params = bundle)
        Analytics.logEvent("login_prompt", bundle.bundleToMap())
    }

    override fun trackAssetDetail(assetTitleWithType: String, contentOwner: String?) {
        // asset_title holds whatever combined string the caller built; playerEvent passes "type,
        // title" here for trailers. content_owner is added only when non-null.
        val params = bundleOf("asset_title" to assetTitleWithType).also {
            contentOwner?.let { owner -> it.putString("content_owner", owner) }
        }
        logFirebaseEvent("trailer", params)
        Analytics.logEvent("trailer", params.bundleToMap())
    }

    override fun trackSessionStart() = logContentEvent("registration_free_shown")

    override fun trackAvatarChange(avatarId: String) {
        // Only the text after the last '/' is kept. "avatars/set/12" gives "12", an id with no
        // slash is kept whole, and a trailing slash gives an empty id.
        val id = avatarId.split('/').last()
        val params = Bundle().apply {
            putString("id", id)
        }
        logFirebaseEvent("members_member_avatar_id", params)
        Analytics.logEvent("members_member_avatar_id", params.bundleToMap())
    }

    /**
     * Only the event name passes through collapseDoubleUnderscores; map keys and values are used
     * unchanged.
     */
    override fun trackEvent(name: String, map: Map<String, String>?) =
        logContentEvent(name.collapseDoubleUnderscores(), map = map)

    /**
     * True logs "set_reminder" and false logs "delete_reminder", each with page_id and
     * asset_title.
     */
    override fun trackPageAsset(pageId: String, enabled: Boolean, assetTitle: String) =
        logSetOrDeleteEvent(name = "reminder", pageId = pageId, enabled = enabled, assetTitle = assetTitle)

    override fun trackAppResume() = logContentEvent("registration_free_webview_confirm")

    @Suppress("HardCodedStringLiteral")
    override fun trackFeedView(pageId: String, feedId: String) {
        // pageId and feedId are joined as "pageId, feedId" before truncate, so "home" and "sports"
        // give "home, sports", stored under feed_id.
        val params = truncate("%s, %s".format(pageId, feedId))
        val bundle = Bundle().apply { putString("feed_id", params) }
        logFirebaseEvent(eventName = "access_viewall_page", params = bundle)
        Analytics.logEvent("access_viewall_page", bundle.bundleToMap())
    }

    override fun trackAppPause() = logContentEvent("switch_channel")

    override fun trackFirstLaunch() {
        // source is fixed at "more". trackPinEntry logs the same event name with source "onstart".
        val bundle = Bundle().apply { putString("source", "more") }
        logFirebaseEvent("access_members_selection", bundle)
        Analytics.logEvent("access_members_selection", bundle.bundleToMap())
    }

    @Suppress("HardCodedStringLiteral")
    override fun trackAssetPlayback(
        pageId: String,
        feedId: String,
        asset: String,
        feedPos: String?,
        assetPos: String?,
    ) {
        // Both values are prefixed with pageId and go through truncate separately. Page "home",
        // feed "f1" and asset "Up" give feed_id "home, f1" and asset_title "home, Up". The
        // positions are added only when non-null.
        val assetTitle = truncate("%s, %s".format(pageId, asset))
        val feed = truncate("%s, %s".format(pageId, feedId))
        val bundle = Bundle().apply {
            putString("feed_id", feed)
            putString("asset_title", assetTitle)
            feedPos?.let { putString("feed_pos", it) }
            assetPos?.let { putString("asset_pos", it) }
        }
        logFirebaseEvent("row_asset_selected", bundle)
        Analytics.logEvent("row_asset_selected", bundle.bundleToMap())
    }

    override fun trackSearchOpen() = logContentEvent("30sec_action")

    /**
     * Logs "set_wifi_only" when enabled and "delete_wifi_only" otherwise.
     */
    override fun trackToggle(enabled: Boolean) = logSetOrDeleteEvent("wifi_only", enabled = enabled)

    override fun trackLogout() {
        // Logs the same event name as trackReminderSet; the two are told apart by source "more"
        // versus "onstart".
        val bundle = Bundle().apply { putString("source", "more") }
        logFirebaseEvent("access_members_manager", bundle)
        Analytics.logEvent("access_members_manager", bundle.bundleToMap())
    }

    /**
     * Logs "download_pause"; series_title is left out when null.
     */
    override fun trackAssetPage(pageId: String, assetTitle: String, seriesTitle: String?) =
        logDownloadEvent(event = "pause", pageId = pageId, assetTitle = assetTitle, seriesTitle = seriesTitle)

    override fun trackPageView(pageId: String, errorCode: String?, messageDescription: String?) {
        // All three keys are always present. A null result from prefixFirebaseEventName becomes
        // "", and a null messageDescription is passed to truncate as "".
        val bundle = bundleOf(
            "page_id" to pageId,
            "error_code" to (errorCode.prefixFirebaseEventName() ?: ""),
            "message_description" to truncate(messageDescription ?: "")
        )
        // Zenvoto gets the same attributes as Firebase and Analytics.
        zenvotoHelper.trackMessage(attributes = bundle.bundleToMap())
        logFirebaseEvent("app_message", bundle)
        Analytics.logEvent("app_message", bundle.bundleToMap())
    }

    override fun trackRegistrationStart() = logContentEvent("registration_free_webview_open")

    override fun trackParams(params: Map<String, String>) {
        // The same params go to Zenvoto, to the Firebase bundle and, as the map, to Analytics.
        zenvotoHelper.trackEvent("access_details", params)
        logContentEvent("access_details", map = params)
    }

    override fun trackParam(param: String) {
        // The check is case-sensitive, so only exactly "create" or "signin" is logged, as
        // login_selection on "login_prompt". Any other value, "CREATE" included, only writes an
        // error to Logcat and sends no event.
        if (param != "create" && param != "signin")
            Log.e(TAG, "Only accepted parameters are CREATE and SIGNIN! Param is: $param")
        else
            logContentEvent(
                "login_prompt",
                map = mapOf("login_selection" to param)
            )
    }

    override fun trackSettingsOpen() = logContentEvent("sms_authenticate")

    override fun trackHelpOpen() = logContentEvent("back")

    override fun trackError(e: Exception, contentId: String, type: String) {
        val params = Bundle().apply {
            // Interpolating the Class uses its toString, which gives a value such as "class
            // java.io.IOException" rather than the simple name.
            putString("error_type", "${e::class.java}")
            // error_mess is left out when the exception has no message.
            e.message?.let { putString("error_mess", it) } ?: Unit
            putString("content_id", contentId)
            putString("content_type", type)
        }
        logFirebaseEvent("player_error", params)
        Analytics.logEvent("player_error", params.bundleToMap())
    }

    override fun trackTutorialDone() = logContentEvent("logged_out")

    override fun trackLaunchScreen() = logContentEvent("scrubber_action")

    override fun trackSplashShown() = logContentEvent("volume")

    override fun trackOnboarding() = logContentEvent("access_member_edit")

    override fun trackNotificationOpen() = logContentEvent("select_login")

    /**
     * Arguments are positional: genre fills contentGenre, while option and set stay null, so the
     * event is "download_start".
     */
    override fun trackRecordingAction(pageId: String, assetTitle: String, seriesTitle: String?, genre: String?) =
        logDownloadEvent("start", pageId, assetTitle, seriesTitle, genre)

    override fun trackAction(action: String) {
        val params = bundleOf("action" to action)
        logFirebaseEvent("message_action", params)
        Analytics.logEvent("message_action", params.bundleToMap())
    }

    /**
     * On the non-trailer path the caller-supplied eventName is the event name for both Firebase
     * and Analytics, so the same method can log different events.
     */
    override fun playerEvent(
        eventName: String,
        pageId: String,
        startingPoint: PlayerStartingPoint,
        type: String,
        assetTitle: String,
        contentOwner: String?,
        seriesTitle: String?,
        contentGenre: String?
    ) {
        // Trailer playback is reported as a trailer event instead.
        if (startingPoint == PlayerStartingPoint.TRAILER) {
            // Trailer playback only goes through trackAssetDetail. eventName is ignored and
            // Zenvoto is not called on this path.
            trackAssetDetail("$type, $assetTitle", contentOwner)
        } else {
            // asset_title, page_id and started_from are always present. started_from is the
            // lowercased enum name produced by the type extension at the end of this file.
            val params = bundleOf("asset_title" to "$type, $assetTitle", "page_id" to pageId, "started_from" to startingPoint.type)
                .also { bundle ->
                    contentOwner?.let { bundle.putString("content_owner", it) }
                    seriesTitle?.let { bundle.putString("series_title", it) }
                    contentGenre?.let { bundle.putString("content_genre", it) }
                }
            // Zenvoto gets the bare assetTitle, while the bundle carries the "type, title" form,
            // for example "movie, Up".
            zenvotoHelper.trackAsset(assetTitle, contentOwner, seriesTitle)
            // Zenvoto is called before Firebase and Analytics on this path.
            logFirebaseEvent(eventName, params)
            Analytics.logEvent(eventName, params.bundleToMap())
        }
    }

    override fun trackLinkClick(details: String?) = logContentEvent("registration_free_webview_error", details = details)

    /**
     * The caller's filterPageName is the event name. Both values are put even when null, and
     * Analytics then receives "" for them through bundleToMap.
     */
    override fun trackFilter(filterPageName: String, pageId: String?, filterValue: String?) {
        val params = Bundle().apply {
            putString("page_id", pageId)
            putString("filter_value", filterValue)
        }
        logFirebaseEvent(filterPageName, params)
        Analytics.logEvent(filterPageName, params.bundleToMap())
    }

    /**
     * name is only prefixed with "access_", so "settings" would log "access_settings". The map is
     * handled as in logContentEvent.
     */
    override fun trackAccess(name: String, map: Map<String, String>?) = logContentEvent("access_$name", map = map)

    /**
     * Logs "download_quality_Dont_ask" with set "true" or "false" and no other parameters.
     */
    override fun setNotificationsEnabled(isEnabled: Boolean) = logDownloadEvent("quality_Dont_ask", set = isEnabled)

    override fun trackAssetDetailView(pageId: String, assetTitle: String, seriesTitle: String?) =
        logDownloadEvent(event = "status", pageId = pageId, assetTitle = assetTitle, seriesTitle = seriesTitle)

    override fun trackAssetShare(pageId: String, assetTitle: String, seriesTitle: String?) =
        logDownloadEvent("renew", pageId, assetTitle, seriesTitle)

    /**
     * The query travels only in the map, so both Firebase and Analytics get search_query.
     */
    override fun trackSearch(query: String) = logContentEvent("search", map = mapOf("search_query" to query))

    override fun trackPurchaseStart() = logDownloadEvent("edit_cancel")

    /**
     * Logs "download_quality" with only page_id. trackQuality logs "download_option" instead.
     */
    override fun trackPageBack(pageId: String) = logDownloadEvent("quality", pageId = pageId)

    override fun trackAssetAction(
        pageId: String,
        assetTitle: String,
        contentOwner: String?,
        audioOption: String?,
        subtitlesOption: String?,
    ) {
        // asset_title and page_id are always present; the owner, audio and subtitle options are
        // added only when non-null. The event is "subtitles".
        val params = Bundle().apply {
            putString("asset_title", assetTitle)
            putString("page_id", pageId)
            contentOwner?.let { putString("content_owner", it) }
            audioOption?.let { putString("audio_option", it) }
            subtitlesOption?.let { putString("subtitles_option", it) }
        }
        logFirebaseEvent("subtitles", params)
        Analytics.logEvent("subtitles", params.bundleToMap())
    }

    override fun trackPageNavigate(pageId: String) {
        val params = Bundle().apply { putString("page_id", pageId) }
        logFirebaseEvent("scroll_reach_end", params)
        Analytics.logEvent("scroll_reach_end", params.bundleToMap())
    }

    override fun trackLoadFailure(failingUrl: String, pageId: String) {
        // failingUrl is stored under the key "action" of a "click_banner" event.
        val params = Bundle().apply { putString("action", failingUrl) }
        logFirebaseEvent("click_banner", params)
        Analytics.logEvent("click_banner", params.bundleToMap())
    }

    override fun trackOptionSelect(pageId: String, option: String) {
        // option is stored under gdpr_option together with page_id, as a "gdpr" event.
        val params = bundleOf("page_id" to pageId, "gdpr_option" to option)
        logFirebaseEvent("gdpr", params)
        Analytics.logEvent("gdpr", params.bundleToMap())
    }

    override fun trackNamedEvent(name: String) = logContentEvent(name)

    override fun trackProfileOpen() = logContentEvent("members_member_remove")

    override fun trackPinEntry() {
        // Logs the same event as trackFirstLaunch, with source "onstart" instead of "more".
        val params = Bundle().apply { putString("source", "onstart") }
        logFirebaseEvent("access_members_selection", params)
        Analytics.logEvent("access_members_selection", params.bundleToMap())
    }

    override fun trackDownloadStart() = logDownloadEvent("edit")

    /**
     * Goes through logPackageEvent, so Zenvoto also receives "package_selection". page_id is
     * absent because no pageId is passed.
     */
    override fun trackSubscribe(packageId: String?, packageSelection: String?) =
        logPackageEvent("package_selection", packageId, packageSelection)

    override fun trackActivity(activity: Activity, activityName: String) {
        // Firebase only gets its current screen set, with a null class override, and no event.
        // Analytics instead gets an "activityStart" event carrying activityName.
        firebaseAnalytics.setCurrentScreen(activity, activityName, null)
        Analytics.logEvent("activityStart", mapOf("activityName" to activityName))
    }

    override fun trackSwitch(packageId: String?) = logPackageEvent("package_content", packageId)

    /**
     * The event is "access_" plus type.typeName. With a null pageId the map is null, so Firebase
     * gets an empty bundle and Analytics a null map.
     */
    override fun trackWebPage(type: AnalyticsTracker.InfoPageType, pageId: String?) =
        logContentEvent("access_${type.typeName}", map = pageId?.let { mapOf("page_id" to it) })

    override fun trackCastStart() {
        // The Zenvoto logout runs before the event is logged.
        zenvotoHelper.logout()
        // Logs "logout" with no parameters.
        logContentEvent("logout")
    }

    override fun flushEvents() = logContentEvent("smartview_homescreen_prompt_close")

    /**
     * The map carries only page_id.
     */
    override fun trackSwipeZap(source: String?, pageId: String) =
        logContentEvent("swipe_zap", map = mapOf("page_id" to pageId))

    override fun setAutoplay(enabled: Boolean) {
        Bundle().apply {
            // enabled is stored as "true" or "false" under "kids".
            putString("kids", enabled.toString())
        }.also {
            logFirebaseEvent(eventName = "members_member_kids_switched", params = it)
            Analytics.logEvent("members_member_kids_switched", it.bundleToMap())
        }
    }

    override fun trackVideoStart() = logContentEvent("select_mobile_data_usage")

    override fun trackAssetSelect(assetTitle: String, contentOwner: String?, seriesTitle: String?) {
        // content_owner and series_title are added only when non-null. Zenvoto's trackPlayDuration
        // gets none of these values and runs before the event is logged.
        val map = hashMapOf("asset_title" to assetTitle).also {
            contentOwner?.let { owner -> it["content_owner"] = owner }
            seriesTitle?.let { series -> it["series_title"] = series}
        }
        zenvotoHelper.trackPlayDuration()
        logContentEvent("play_duration_30", map = map)
    }

    /**
     * Logs "download_option" with page_id and the quality string under "option".
     */
    override fun trackQuality(pageId: String, quality: String) = logDownloadEvent("option", pageId = pageId, option = quality)

    override fun trackRecording(recordingType: RecordingType, pageId: String, enabled: Boolean, assetTitle: String) =
        logSetOrDeleteEvent(name = "recordings", pageId = pageId, enabled = enabled, recordingType = recordingType, assetTitle = assetTitle)

    override fun trackReminderSet() {
        // Logs the same event as trackLogout, with source "onstart".
        Bundle().apply { putString("source", "onstart") }.also {
            logFirebaseEvent("access_members_manager", it)
            Analytics.logEvent("access_members_manager", it.bundleToMap())
        }
    }

    override fun trackUserInfo(userInfoModel: UserInfoModel) {
        // Only the ids are taken. A null products or offers list leaves that value null, and the
        // property is then not set below.
        val products = userInfoModel.products?.map { it.id }?.jonToStringWithComma(36)
        val offers = userInfoModel.offers?.map { it.id }?.jonToStringWithComma(36)
        val community = userInfoModel.communityName

        // Each property goes to both Firebase and Analytics under the same key. A missing
        // community, product list or offer list leaves that key untouched by this call.
        community?.let {
            Analytics.setUserProperty(
                "user_community",
                it
            )
            firebaseAnalytics.setUserProperty("user_community", it)
        }
        products?.let {
            firebaseAnalytics.setUserProperty("user_products", it)
            Analytics.setUserProperty("user_products", it)
        }
        offers?.let {
            firebaseAnalytics.setUserProperty("user_offers", it)
            Analytics.setUserProperty("user_offers", it)
        }
    }

    override fun trackLoginSuccess() = logContentEvent("smartview_homescreen_prompt_open")

    override fun setTrackingOptOut(loggedIn: Boolean) {
        val bundle = Bundle().apply {
            putString("logged_in", loggedIn.toString())
        }
        // logged_in is "true" or "false". Zenvoto gets it as attributes before Firebase and
        // Analytics log the "logged_in" event.
        zenvotoHelper.trackLoggedIn(
            attributes = bundle.bundleToMap()
        )
        logFirebaseEvent("logged_in", bundle)
        Analytics.logEvent("logged_in", bundle.bundleToMap())
    }

    override fun trackPlaybackEnd() = logContentEvent("members_error_maxmembers")

    override fun trackAssetOpen(pageId: String, assetTitle: String, seriesTitle: String?) =
        logDownloadEvent("resume", pageId, assetTitle, seriesTitle)

    override fun trackAssetTitle(assetTitle: String) {
        // Logs a plain "reminder" event, unlike trackPageAsset's "set_reminder" or
        // "delete_reminder".
        Bundle().apply { putString("asset_title", assetTitle) }.also {
            logFirebaseEvent("reminder", it)
            Analytics.logEvent("reminder", it.bundleToMap())
        }
    }

    override fun setCrashReporting(autostart: Boolean) {
        // "$autostart" stores "true" or "false" under auto_start. run makes the bundle the
        // receiver, so bundleToMap below is called on it.
        bundleOf("auto_start" to "$autostart").run {
            logFirebaseEvent(
                eventName = "continue_watching",
                params = this
            )
            Analytics.logEvent("continue_watching", bundleToMap())
        }
    }

    override fun trackVoucherStart() = logContentEvent("remove_connected_device")

    /**
     * Unlike the other package trackers, this one passes a pageId, so page_id is always present on
     * "package_purchase".
     */
    override fun trackPageSource(packageId: String?, packageSelection: String?, pageId: String) =
        logPackageEvent("package_purchase", packageId, packageSelection, pageId)

    override fun trackChannelSwitch() = logContentEvent("sms_code_error")

    override fun setMarketingConsent(
        byPhoneNumber: Boolean
    ) {
        Bundle().apply {
            // The flag is stored as "true" or "false" under is_by_phone_number.
            putString("is_by_phone_number", byPhoneNumber.toString())
        }.also {
            logFirebaseEvent(eventName = "send_authentication_code", params = it)
            Analytics.logEvent("send_authentication_code", it.bundleToMap())
        }
    }

    override fun trackMessage(title: String, messageType: String, openedFrom: String) {
        // All three keys are always present, as strings.
        val bundle = bundleOf(
            "title" to title,
            "type" to messageType,
            "opened_from" to openedFrom
        )
        logFirebaseEvent(
            eventName = "message_details",
            params = bundle
        )
        Analytics.logEvent("message_details", bundle.bundleToMap())
    }

    override fun trackPageShown(pageId: String) {
        val params = hashMapOf("page_id" to pageId)
        // Logs "live_tv_action" with page_id in the map, so both sinks get it.
        logContentEvent("live_tv_action", map = params)
    }

    override fun trackCount(count: Int) =
        logContentEvent("select_introduction_page", contentId = "$count")

    override fun trackProgress(level: Int) {
        // "$level" stores the Int as a string, so 3 becomes "3", unlike trackThrowable, whose
        // bundle holds Ints.
        val bundle = bundleOf("level" to "$level")
        logFirebaseEvent(
            eventName = "pg_set_level",
            params = bundle
        )
        Analytics.logEvent("pg_set_level", bundle.bundleToMap())
    }

    override fun trackChannelList() = logContentEvent("access_member_add")

    override fun trackBack() = logContentEvent("skip")

    override fun trackTarget(source: String?) {
        // A null or blank source returns before any user property or Zenvoto call is made.
        if (source.isNullOrBlank()) return
        // The status is read from preferences at call time. It goes to Firebase and Zenvoto but
        // not to Analytics, and user_type holds source.
        val status = sharedPreferences.userStatus
        firebaseAnalytics.setUserProperty("user_status", status)
        firebaseAnalytics.setUserProperty("user_type", source)
        zenvotoHelper.trackUserType(source, status)
    }

    /**
     * Both values travel in the map, so Firebase and Analytics each get cast_type and page_id.
     */
    override fun trackCast(castType: String, pageId: String) =
        logContentEvent("cast_connect", map = mapOf("cast_type" to castType, "page_id" to pageId))

    override fun trackEpgOpen() = logContentEvent("smartview_homescreen_prompt_install")

    /**
     * Only Firebase receives this event. The file name is null for an empty stack trace, and fileName
     * may be null. The integers go into the bundle as Int values, not strings.
     */
    override fun trackThrowable(throwable: Throwable) =
        logFirebaseEvent(
            "chromecastObfuscateException", bundleOf(
                "device_brand" to Build.MANUFACTURER,
                "device_model" to Build.MODEL,
                "os_version" to Build.VERSION.SDK_INT,
                "app_version" to 1658414668,
                "last_stacktrace_element" to throwable.stackTrace.lastOrNull()?.fileName
            )
        )

    override fun trackExit() = logContentEvent("registration_free_close")

    override fun trackStart() = logContentEvent("registration_free_info")

    override fun trackHome() = logContentEvent("login_with_username")

    override fun setEnabled(enabled: Boolean) {
        // The stats event is logged before collection is switched. When disabling,
        // "delete_shouldSendStats" is therefore sent while Firebase collection is still enabled.
        reportShouldSendStats(enabled)
        firebaseAnalytics.setAnalyticsCollectionEnabled(enabled)
        Analytics.setCrashlyticsEnabled(enabled)
    }

    override fun trackOffer(season: String?, serieId: String?, seriesTitle: String?) {
        // All three keys are put even when null, and Analytics gets "" for them. Note the
        // camel-case key serieId next to the snake-case keys.
        val params = Bundle().apply{
            putString("season", season)
            putString("series_title", seriesTitle)
            putString("serieId", serieId)
        }
        logFirebaseEvent("access_season", params)
        Analytics.logEvent("access_season", params.bundleToMap())
    }

    override fun trackLanguageChange() = logDownloadEvent("edit_delete")

    override fun trackRefresh() = logContentEvent("registration_free_webview_mail_send")

    override fun trackPageLoad(pageId: String) {
        // Logs "cast_menu" with page_id; apply's return value is not used.
        bundleOf("page_id" to pageId).apply {
            logFirebaseEvent("cast_menu", this)
            Analytics.logEvent("cast_menu", bundleToMap())
        }
    }

    override fun trackVendor(packageId: String?) = logPackageEvent("more_package", packageId)

    /**
     * page_id travels in the map, so both sinks get it.
     */
    override fun trackPageExit(pageId: String) = logContentEvent("restart_tv_action", map = hashMapOf("page_id" to pageId))

    override fun trackAssetTypePlayback(pageId: String, enabled: Boolean, assetType: AssetType, assetTitle: String?) {
        // assetType is non-null here, so content_type is always present. asset_title is added only
        // when non-null, and the event is "set_favourite" or "delete_favourite".
        logSetOrDeleteEvent(name = "favourite", pageId = pageId, enabled = enabled, assetType = assetType, assetTitle = assetTitle)
    }

    override fun trackTimeShift() = logContentEvent("sms_msisdn_error")

    override fun trackLogin() = logContentEvent("resend_code")

    override fun trackAssetEnd(pageId: String, assetTitle: String, seriesTitle: String?) =
        logDownloadEvent("delete", pageId, assetTitle, seriesTitle)

    override fun trackSkip() = logContentEvent("smartview_homescreen_prompt_show")

    override fun trackRewind() = logContentEvent("registration_free_webview_close")

    override fun trackFavorite() = logContentEvent("show_tips")

    override fun trackUnfavorite() = logContentEvent("registration_free_sso_open")

}

/** The name a starting point is tracked under, e.g. "manual". */
private val PlayerStartingPoint.type: String get() = name.lowercase()
