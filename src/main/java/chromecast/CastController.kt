package chromecast

import app.norvator.tv.norvator.ds.models.stream.PlayerTypes
import app.norvator.tv.norvator.model.tvapi.StreamType

/**
 * Tracks whether playback goes to a cast device or the local player, and notifies listeners when
 * this changes.
 */
interface CastController {
    fun disconnect()
    fun setStreamTypeProvider(provider: () -> StreamType?)
    fun clearStreamTypeProvider()
    fun setOnCastErrorListener(listener: Runnable?)
    fun startDiscovery()
    fun addPlayerChangeListener(listener: (PlayerTypes) -> Unit)
    fun markConnected()
    fun getCurrentPlayerType(): PlayerTypes
    fun onCastDeviceLost()
    fun removePlayerChangeListener(listener: (PlayerTypes) -> Unit)
    fun stopDiscovery()

    /** What runs on a cast error, as set with setOnCastErrorListener. */
    val onCastErrorRunnable: Runnable?

    val isGooglePlayServicesAvailable: Boolean

    /** True while playback goes to a Chromecast. */
    fun isCastingToChromecast(): Boolean
}
