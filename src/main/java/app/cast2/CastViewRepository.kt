/*
 * Tracks Cast receivers on the network and the lifecycle of a Cast session, exposing both as
 * LiveData and Flows for the UI. MediaRouter callbacks trigger rescans that keep the reachable
 * video-capable devices, and the device list drives castState between UNAVAILABLE and AVAILABLE.
 * Route selection and session-manager events move castState through CONNECTING, CONNECTED, CASTING
 * and FAILED. While a session is attached, a RemoteMediaClient callback streams asset ids, play
 * state and active track ids. Construction runs initialize(), which registers the listeners and
 * calls observeForever, so the repository must be built on the main thread.
 */
package app.cast2

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter
import app.vellaro.BooleanLiveData
import app.prefs.UserPrefs
import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.CastStatusCodes
import app.cast2.CastDevice as CastDevice2
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class CastViewRepository(
    private val scope: CoroutineScope,
    sharedPrefs: UserPrefs,
    private val castContext: CastContext?,
    private val router: MediaRouter,
    private val mediaRouteSelector: MediaRouteSelector,
    private val isCastingEnabled: Boolean,
    private val isChromecastEnabled: Boolean,
    private val isPlayServicesAvailable: Boolean
) {

    companion object {
        private const val TAG = "CastViewRepository"
        /**
         * Passed to pingHost as the timeout, with PING_ATTEMPTS as the retry count, when checking
         * whether a device is reachable.
         */
        private const val PING_TIMEOUT = 3000
        private const val PING_ATTEMPTS = 8
    }

    private val CAST_FILTER_CATEGORY = "com.google.android.gms.cast.CATEGORY_CAST"
    /**
     * The receiver app id is read from prefs once, at construction, so a later change to that pref
     * does not affect isCastRoute.
     */
    private val CAST_FILTER_CATEGORY_ID =
        "com.google.android.gms.cast.CATEGORY_CAST//" + sharedPrefs.getCastReceiverAppId() + "///ALLOW_IPV6"
    private val CAST_FILTER_CATEGORY_NAMESPACE =
        "com.google.android.gms.cast.CATEGORY_CAST//urn:x-cast:com.google.cast.media//ALLOW_IPV6"
    /**
     * isCastRoute accepts a control filter only if its first category is one of these three
     * strings.
     */
    private val filtersCategories =
        arrayListOf(
            CAST_FILTER_CATEGORY,
            CAST_FILTER_CATEGORY_ID,
            CAST_FILTER_CATEGORY_NAMESPACE
        )

    /**
     * pingJob holds the current scan; starting a new scan cancels it, so only the most recent scan
     * posts a device list.
     */
    private var job: Job? = null
    private var pingJob: Job? = null

    /**
     * Only stored and returned here; setRestoreHandled and isRestoreHandled are its sole
     * accessors.
     */
    private var restoreHandled = false

    private val selectedCastDevice = MutableLiveData<CastDevice2<*>?>()
    private val castDevices =
        MutableLiveData<List<CastDevice2<MediaRouter.RouteInfo>>>()

    private val routeUnselectedCallback = BooleanLiveData<MediaRouter.RouteInfo>()
    private val routeSelectedCallback = BooleanLiveData<MediaRouter.RouteInfo>()

    private val selectedId = MutableLiveData("0")
    private val castState = MutableLiveData(CastState.STATE_UNAVAILABLE)

    private val onSessionFailed = MutableLiveData<Int>()
    /**
     * replay = 1 lets a collector that subscribes late still receive the last asset id.
     */
    private val _onMetadataUpdated = MutableSharedFlow<String>(replay = 1)
    private val onMetadataUpdated = _onMetadataUpdated as Flow<String>

    /**
     * As a StateFlow it drops repeated equal values, so collectors see only changes in the playing
     * flag.
     */
    private val _onStatusUpdated = MutableStateFlow(false)
    private val onStatusUpdated = _onStatusUpdated as Flow<Boolean>

    private val _onActiveTracksUpdate = MutableStateFlow<LongArray?>(null)
    private val onActiveTracksUpdate = _onActiveTracksUpdate as Flow<LongArray?>

    private var assetIdFromOnMetadataUpdate: String = ""
    private var selectedRouteInfo: MediaRouter.RouteInfo? = null
    private val mediaRouterCallback: MediaRouter.Callback =
        object : MediaRouter.Callback() {
            // Added, changed and removed routes all trigger a full rescan rather than updating the
            // list incrementally.
            override fun onRouteAdded(
                router: MediaRouter,
                route: MediaRouter.RouteInfo
            ) {
                scanForChromecasts()
            }

            override fun onRouteChanged(
                router: MediaRouter,
                route: MediaRouter.RouteInfo
            ) {
                scanForChromecasts()
            }

            override fun onRouteRemoved(
                router: MediaRouter,
                route: MediaRouter.RouteInfo
            ) {
                scanForChromecasts()
            }

            //called when the route is selected
            override fun onRouteSelected(
                router: MediaRouter,
                route: MediaRouter.RouteInfo
            ) {
                castState.value = CastState.STATE_CONNECTING
            }

            //called on stop casting
            override fun onRouteUnselected(
                router: MediaRouter,
                route: MediaRouter.RouteInfo
            ) {
                // The route is published before selectedRouteInfo is cleared and the state drops
                // back to AVAILABLE, then the rescan refreshes the list.
                routeUnselectedCallback.value = route
                selectedRouteInfo = null
                castState.value = CastState.STATE_AVAILABLE
                scanForChromecasts()
            }
        }
    private val remoteMediaClientCallback: RemoteMediaClient.Callback =
        object : RemoteMediaClient.Callback() {
            // Emits only when the assetId in the status custom data differs from the last one
            // seen, so repeated metadata updates for the same asset are ignored. emit suspends, so
            // it runs in a coroutine on scope.
            override fun onMetadataUpdated() {
                val metadata = castContext?.sessionManager?.currentCastSession?.remoteMediaClient?.mediaStatus?.customData
                if (metadata != null) {
                    if (metadata.has("assetId")) {
                        val s = metadata.getString("assetId")
                        if (s != assetIdFromOnMetadataUpdate) {
                            assetIdFromOnMetadataUpdate = s
                            scope.launch {
                                _onMetadataUpdated.emit(s)
                            }
                        }
                    }
                }

                // Runs even when there is no custom data, so loaded media can still promote
                // CONNECTED or CONNECTING to CASTING.
                updateCastingState()
            }

            override fun onStatusUpdated() {
                val remoteMediaClient = castContext?.sessionManager?.currentCastSession?.remoteMediaClient
                if (remoteMediaClient != null) {
                    _onStatusUpdated.value = remoteMediaClient.isPlaying
                    _onActiveTracksUpdate.value = remoteMediaClient.mediaStatus?.activeTrackIds
                }
            }
        }

    init {
        initialize()
    }

    private fun initialize() {
        // An exception while registering is printed and swallowed, so construction continues and
        // the device-list observer below is still installed.
        if (isChromecastEnabled && isPlayServicesAvailable) {
            try {
                registerSessionListener()
                addRouterCallback(false)
            } catch (e: Exception) {
                e.printStackTrace()

            }
        }

        // An empty list forces UNAVAILABLE from any state. A non-empty list only promotes
        // UNAVAILABLE, so CONNECTED, CASTING or FAILED are left as they are.
        castDevices.observeForever { devices ->
            if (devices.isEmpty()) {
                castState.value = CastState.STATE_UNAVAILABLE
            } else {
                // This allows a change from UNAVAILABLE to AVAILABLE
                if (castState.value == CastState.STATE_UNAVAILABLE) castState.value =
                    CastState.STATE_AVAILABLE
            }
        }
    }

    private fun registerSessionListener() {
        castContext?.sessionManager?.addSessionManagerListener(object :
            SessionManagerListener<CastSession> {
            override fun onSessionEnded(session: CastSession, error: Int) {
                // Any non-success code is treated as a failure. On success, onSessionFailed still
                // receives the success code, so its observers must check the value.
                if (error != CastStatusCodes.SUCCESS) handleSessionError(session, error) else {
                    detachSession(session)
                    // The cast view drops its cached client on this event.
                    onSessionFailed.postValue(error)
                }
                Log.d(TAG, "Session ended, error code : $error")
            }

            override fun onSessionEnding(session: CastSession) {
                Log.d(TAG, "Session ending")
            }

            override fun onSessionResumeFailed(session: CastSession, error: Int) {
                handleSessionError(session, error)
                Log.d(TAG, "Session on resume failed, error code : $error")
            }

            // Resumed and started sessions both go through attachSession, which sets the state and
            // registers the media callback.
            override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) {
                attachSession(session)
                Log.d(TAG, "Session on resumed")
            }

            override fun onSessionResuming(session: CastSession, sessionId: String) {
                Log.d(TAG, "Session resuming")
            }

            override fun onSessionStartFailed(session: CastSession, error: Int) {
                handleSessionError(session, error)
                Log.d(TAG, "Session start failed, error code : $error")
            }

            override fun onSessionStarted(session: CastSession, sessionId: String) {
                attachSession(session)
                Log.d(TAG, "Session started")
            }

            override fun onSessionStarting(session: CastSession) {
                Log.d(TAG, "Session starting")
            }

            // Suspension only unregisters the media callback; castState is left as it is.
            override fun onSessionSuspended(session: CastSession, reason: Int) {
                detachSession(session)
                Log.d(TAG, "Session on suspended")
            }

        }, CastSession::class.java)
    }

    /**
     * The state is refreshed before the callback is registered, so CONNECTED is already set when
     * the first media callback checks for CASTING.
     */
    private fun attachSession(session: Session?) {
        refreshSessionState(session)
        (session as? CastSession)?.remoteMediaClient?.registerCallback(
            remoteMediaClientCallback
        )
    }

    private fun refreshSessionState(session: Session?) {
        updateSelectedRoute(session)
        updateCastingState()
    }

    /**
     * Promotes to CASTING only from CONNECTED or CONNECTING and only while the current session has
     * mediaInfo. Otherwise the state is left unchanged.
     */
    private fun updateCastingState() {
        val mediaInfo =
            castContext?.sessionManager?.currentCastSession?.remoteMediaClient?.mediaInfo
        if (mediaInfo != null && (castState.value == CastState.STATE_CONNECTED || castState.value == CastState.STATE_CONNECTING)) {
            castState.value = CastState.STATE_CASTING
        }
    }

    /**
     * Starts route discovery; an active scan is also
     * requested when [restoring] is set.
     */
    private fun addRouterCallback(restoring: Boolean) {
        // With restoring set, both flags are ORed. Otherwise the active-scan bit is masked out,
        // leaving discovery alone.
        router.addCallback(
            mediaRouteSelector,
            mediaRouterCallback,
            (if (restoring) {
                MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY or MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN
            } else {
                MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY and MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN.inv()
            })
        )
    }

    private fun removeRouterCallback() {
        router.removeCallback(mediaRouterCallback)
    }

    /**
     * Resolves the distinct routes to reachable
     * Chromecast devices with video output.
     */
    private suspend fun resolveCastDevices(
        routes: List<MediaRouter.RouteInfo>,
    ): List<CastDevice2<MediaRouter.RouteInfo>> {
        // Routes sharing a host address collapse to the first one. For example, A and B share a
        // host and C lacks video out: distinctBy keeps A and C, C is then dropped, and A stays
        // only if pingHost succeeds, so the result is at most one device.
        return routes
            .distinctBy { getHostAddress(it) }
            .mapNotNull { routeInfo ->
                val castDevice = getCastDevice(routeInfo) ?: return@mapNotNull null
                Log.d(TAG, "device: $castDevice")
                if (!castDevice.hasCapability(CastDevice.CAPABILITY_VIDEO_OUT) ||
                    !pingHost(
                        routeInfo,
                        PING_ATTEMPTS,
                        PING_TIMEOUT
                    )
                ) {
                    return@mapNotNull null
                }
                CastDevice2(
                    routeInfo,
                    castDevice.friendlyName,
                    CastDevice2.DeviceType2.CHROMECAST
                )
            }
    }

    fun getOnSessionFailed(): MutableLiveData<Int> {
        return onSessionFailed
    }

    fun getOnStatusUpdated(): Flow<Boolean> {
        return onStatusUpdated
    }

    fun isRestoreHandled(): Boolean {
        return restoreHandled
    }

    fun getRouteSelectedCallback(): BooleanLiveData<MediaRouter.RouteInfo> {
        return routeSelectedCallback
    }

    fun getRouteUnselectedCallback(): BooleanLiveData<MediaRouter.RouteInfo> {
        return routeUnselectedCallback
    }

    fun getSelectedCastDevice(): MutableLiveData<CastDevice2<*>?> {
        return selectedCastDevice
    }

    fun getSelectedId(): MutableLiveData<String> {
        return selectedId
    }

    fun getMutableStatusUpdated(): MutableStateFlow<Boolean> {
        return _onStatusUpdated
    }

    /**
     * Removing the callback before adding it gives a fresh registration that carries the new flag
     * set.
     */
    fun restartRouteDiscovery(force: Boolean) {
        removeRouterCallback()
        addRouterCallback(force)
    }

    /**
     * Acts only on the first failure. Further errors are ignored until something moves castState
     * out of FAILED, such as route selection, route unselection or an empty device list.
     */
    private fun handleSessionError(session: CastSession?, error: Int) {
        if (castState.value != CastState.STATE_FAILED) {
            castState.value = CastState.STATE_FAILED
            onSessionFailed.postValue(error)
            detachSession(session)
        }
    }

    private fun detachSession(session: Session?) {
        (session as? CastSession)?.remoteMediaClient?.unregisterCallback(
            remoteMediaClientCallback
        )
    }

    fun setRestoreHandled(restoreHandled: Boolean) {
        this.restoreHandled = restoreHandled
    }

    /**
     * Only the first category of each filter is checked, and filters with no categories are
     * skipped. A route whose filters all pass, or that has no filters, counts as a Cast route. One
     * filter whose first category is not in the list makes it false.
     */
    fun isCastRoute(route: MediaRouter.RouteInfo): Boolean {
        for (intentFilter in route.controlFilters) {
            if (intentFilter.countCategories() > 0 &&
                !filtersCategories.contains(intentFilter.getCategory(0))
            ) {
                return false
            }
        }
        return true
    }

    fun getSelectedModelName(): String {
        // Returns an empty string when no route is selected or its extras hold no Cast device.
        return CastDevice.getFromBundle(selectedRouteInfo?.extras)?.modelName ?: ""
    }

    /**
     * Refreshes the route and state for an already-running session but does not register the media
     * callback.
     */
    fun syncCurrentSession() {
        castContext?.sessionManager?.currentCastSession?.let { session ->
            refreshSessionState(session)
        }
    }

    private fun updateSelectedRoute(session: Session?) {
        // The selected route is adopted only if it is not the default route, a session exists and
        // the state is not already CONNECTED. This keeps repeated resumes from re-posting the
        // route.
        val route = router.selectedRoute.takeIf {
            it != router.defaultRoute && session != null && castState.value != CastState.STATE_CONNECTED
        }
        if (route != null) {
            routeSelectedCallback.postValue(route)
            castState.value = CastState.STATE_CONNECTED
            selectedRouteInfo = route
        }
    }

    private fun scanForChromecasts() {
        if (!isChromecastEnabled) {
            return
        }

        Log.d(TAG, "getChromecasts()")
        pingJob?.cancel()
        // The scan runs on the main dispatcher. Each scan reads the router's current routes at
        // launch rather than the route passed to the callback.
        pingJob = scope.launch(Dispatchers.Main) {
            val routes = router.routes
            val castDevices = resolveCastDevices(routes)
            this@CastViewRepository.castDevices.postValue(castDevices)
        }
    }

    fun getCastDevices(): MutableLiveData<List<CastDevice2<MediaRouter.RouteInfo>>> {
        return castDevices
    }

    fun getCastState(): MutableLiveData<CastState> {
        return castState
    }

    /**
     * Gated on isCastingEnabled, while scanForChromecasts itself also returns early unless
     * isChromecastEnabled is set.
     */
    fun refreshIfNoDevices() {
        if (!isCastingEnabled) return
        if (castDevices.value.isNullOrEmpty()) scanForChromecasts()
    }

    fun getActiveTracksUpdate(): Flow<LongArray?> {
        return onActiveTracksUpdate
    }

    fun getMetadataUpdated(): Flow<String> {
        return onMetadataUpdated
    }

}
