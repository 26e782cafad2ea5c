/*
 * Manages one SmartLib streaming session at a time and ties it to an ExoPlayer. attachPlayer stops
 * any previous session, creates a new one from the SmartLib singleton, attaches the player and
 * tags the session with user, device and asset parameters. resolveUrl then asks that session to
 * rewrite playback URLs, and stopSession ends it. initSmartLib sets up the singleton only when
 * preferences enable it, and keeps its UUID in step with account changes.
 */
package app.di.account

import android.app.Application
import logging.AppLogger
import app.network2.RequestsHelper
import app.prefs.UserPrefs
import app.norvator.tv.norvator.model.account.UserDataProvider
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.source.MediaSourceEventListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tv.zenmetor.smartlib.SmartLib
import tv.zenmetor.smartlib.session.streaming.StreamingSession

/**
 * This class manages Zenmetor SmartLib
 * StreamingSession.
 */
class StreamingSessionManager(
    private val application: Application,
    private val sharedPrefs: UserPrefs,
    private val userDataProvider: UserDataProvider,
    private val requestsHelper: RequestsHelper,
    private val scope: CoroutineScope
) {
    /**
     * The only session this manager tracks. It is null before attachPlayer, after stopSession,
     * after an error in resolveUrl, or when session creation returned null.
     */
    private var currentSession: StreamingSession? = null

    fun stopSession() {
        currentSession?.stopStreamingSession()
        currentSession = null
    }

    fun attachPlayer(player: ExoPlayer, assetMediaUrl: AssetMediaUrl) : MediaSourceEventListener? {
        // The old session is stopped before the field is overwritten; otherwise its reference
        // would be lost while it was still running.
        currentSession?.stopStreamingSession()

        val sl = SmartLib.getInstance()

        // If createStreamingSession returns null, currentSession becomes null and the method
        // returns null. User parameters are applied before asset parameters.
        currentSession = sl.createStreamingSession()?.also { session ->
            session.attachPlayer(player)
            session.applyUserParameters(assetMediaUrl.mediaUrl)
            session.applyAssetParameters(assetMediaUrl.asset)
        }
        // The safe cast returns null when there is no session or when its listener is not a
        // MediaSourceEventListener.
        return currentSession?.run { listener } as? MediaSourceEventListener
    }
    companion object {
        private const val ENV = "environment"
        private const val RESELLER = "resellerId"
        private const val COMMUNITY = "communityName"
        private const val BRAND = "brandId"
        private const val DEVICE_TYPE = "deviceType"
        private const val DEVICE_MODEL = "deviceModel"
        private const val DEVICE_OEM = "deviceOem"
        private const val OS_VERSION = "osVersion"
        private const val APP_VERSION = "appVersion"
        private const val ASSET_ID = "assetId"
        private const val ASSET_TYPE = "assetType"
        private const val ASSET_TITLE = "assetTitle"
        private const val USER_GUID = "userGUID"
        private const val USER_LOGIN = "userLogin"
        private const val DEVICE_SERIAL = "deviceSerial"
        private const val STATS_ASSET_TYPE = "statsAssetType"
        private const val STATS_SESSION_ID = "statsSessionId"
    }

    /**
     * Unlike the user parameters, these three are set without a null check.
     */
    private fun StreamingSession.applyAssetParameters(currentAsset: ShortAsset) {
        setCustomParameter(ASSET_ID, currentAsset.id)
        setCustomParameter(ASSET_TYPE, currentAsset.type.type)
        setCustomParameter(ASSET_TITLE, currentAsset.title)
    }

    /**
     * Null values are skipped, so a missing field is left out of the session rather than sent.
     */
    private fun StreamingSession.setParameterIfPresent(key: String, value: String?) {
        value?.let { setCustomParameter(key, it) }
    }

    private fun StreamingSession.applyUserParameters(mediaUrl: MediaUrl) {
        setParameterIfPresent(BRAND, userDataProvider.brandId)
        setParameterIfPresent(ENV, userDataProvider.environment)
        setParameterIfPresent(RESELLER, userDataProvider.resellerId)
        setParameterIfPresent(COMMUNITY, userDataProvider.community)
        setParameterIfPresent(DEVICE_TYPE, requestsHelper.getDeviceType())
        setParameterIfPresent(DEVICE_MODEL, userDataProvider.deviceModel)
        setParameterIfPresent(DEVICE_OEM, userDataProvider.deviceManufacturer)
        setParameterIfPresent(OS_VERSION, userDataProvider.osVersion)
        setParameterIfPresent(APP_VERSION, userDataProvider.applicationVersion)
        setParameterIfPresent(USER_LOGIN, userDataProvider.userName)
        setParameterIfPresent(DEVICE_SERIAL, requestsHelper.getDeviceSerial())
        setParameterIfPresent(USER_GUID, userDataProvider.userGUID)
        setParameterIfPresent(STATS_ASSET_TYPE, mediaUrl.statsAssetType)
        setParameterIfPresent(STATS_SESSION_ID, mediaUrl.statsSessionId)
    }

    /**
     * Resolves playback url via Zenmetor SmartLib,
     * or returns the given url in case of error.
     */
    fun resolveUrl(currentURL: String): String {
        // With no session the let receives null: the error check fails and the input URL is
        // returned.
        return currentSession?.getURL(currentURL).let {
            if (it?.isError == true) {
                // After an error the session is dropped, so every later call returns its input
                // unchanged until attachPlayer runs again.
                stopSession()
                currentURL
            } else it?.url ?: currentURL
        }
    }

    fun initSmartLib() {
        // When SmartLib is disabled, nothing is initialised and no UUID observer is started.
        if (sharedPrefs.isSmartLibEnabled()) {
            val smartlib = SmartLib.getInstance()
            smartlib.init(
                application,
                sharedPrefs.smartLibAnalyticsUrl().addHttpPrefix(),
                "",
                sharedPrefs.smartLibDomainNames()
            )
            // The UUID is set once here, and observeAccountUuid updates it on later changes.
            smartlib.setUUID(userDataProvider.userAccountId)

            AppLogger.getInstance().setLogLevel(sharedPrefs.smartLibLogLevel())
            observeAccountUuid()
        }
    }

    private fun observeAccountUuid() {
        scope.launch {
            // Each emission re-reads userAccountId from the provider instead of using the emitted
            // value. The collection lives as long as the injected scope.
            sharedPrefs.subscribe { accountUuid() }
                .collect {
                    SmartLib.getInstance().setUUID(userDataProvider.userAccountId)
                }
        }
    }

    private fun String?.addHttpPrefix() = takeUnless { it.isNullOrBlank() || "http://" in it || "https://" in it }
        ?.let { "http://$it" } ?: this
}
