/*
 * Exposes the cast repository's getters as Kotlin properties and its route helpers as plain
 * functions, so callers read state by property name. Every property calls its getter on each read
 * and keeps no state of its own. The mutable LiveData and StateFlow it returns let callers post to
 * the repository's state directly.
 */
package app.cast2

import androidx.lifecycle.MutableLiveData
import androidx.mediarouter.media.MediaRouter
import app.vellaro.BooleanLiveData
import com.google.android.gms.cast.CastDevice as GoogleCastDevice
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

// The repository's state under the property names its callers use.

val CastViewRepository.castState: MutableLiveData<CastState> get() = getCastState()

val CastViewRepository.selectedId: MutableLiveData<String> get() = getSelectedId()

val CastViewRepository.selectedCastDevice: MutableLiveData<CastDevice2<*>?> get() = getSelectedCastDevice()

val CastViewRepository.castDevices: MutableLiveData<List<CastDevice2<MediaRouter.RouteInfo>>> get() = getCastDevices()

val CastViewRepository.routeSelectedCallback: BooleanLiveData<MediaRouter.RouteInfo> get() = getRouteSelectedCallback()

val CastViewRepository.routeUnselectedCallback: BooleanLiveData<MediaRouter.RouteInfo> get() = getRouteUnselectedCallback()

/**
 * Reads and writes go straight to the repository's getter and setter; the property has no backing
 * field.
 */
var CastViewRepository.isRestoreHandled: Boolean
    get() = isRestoreHandled()
    set(value) = setRestoreHandled(value)

val CastViewRepository.onSessionFailed: MutableLiveData<Int> get() = getOnSessionFailed()

val CastViewRepository.onStatusUpdated: Flow<Boolean> get() = getOnStatusUpdated()

val CastViewRepository.mutableStatusUpdated: MutableStateFlow<Boolean> get() = getMutableStatusUpdated()

val CastViewRepository.metadataUpdated: Flow<String> get() = getMetadataUpdated()

val CastViewRepository.activeTracksUpdate: Flow<LongArray?> get() = getActiveTracksUpdate()

/** A cast device of this app, named so beside Google's CastDevice. */
typealias CastDevice2<Identifier> = CastDevice<Identifier>

// Function forms of the route extensions.

fun getHostAddress(route: MediaRouter.RouteInfo): String? = route.hostAddress

fun getCastDevice(route: MediaRouter.RouteInfo): GoogleCastDevice? = route.castDevice

/**
 * Suspends until the route extension's ping finishes, passing count and timeout through unchanged.
 */
suspend fun pingHost(route: MediaRouter.RouteInfo, count: Int, timeout: Int): Boolean = route.pingHost(count, timeout)
