/*
 * Wraps a StreamingSessionManager for playback statistics. initStatsLibs initializes its library
 * at most once per tracker, guarded by a flag. resolveUrl passes URLs through unchanged by this
 * class. createEventListener attaches an ExoPlayer for a given asset and returns the resulting
 * listener, which may be null. release stops the session.
 */
package app.di.smartlib

import app.di.account.StreamingSessionManager
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.source.MediaSourceEventListener
import kotlinx.coroutines.runBlocking

class StatsTracker(private val smartLibManager: StreamingSessionManager) {
    private var isStatsLibsInitialized: Boolean = false

    fun release() {
        smartLibManager.stopSession()
    }

    fun resolveUrl(currentURL: String): String {
        return smartLibManager.resolveUrl(currentURL)
    }

    fun initStatsLibs() {
        if (!isStatsLibsInitialized) {
            smartLibManager.initSmartLib()
            isStatsLibsInitialized = true
        }
    }

    fun createEventListener(player: com.google.android.exoplayer2.ExoPlayer, assetMediaUrl: AssetMediaUrl): MediaSourceEventListener? {
        // Blocks the calling thread until the listener has been attached
        return runBlocking {
            smartLibManager.attachPlayer(player, assetMediaUrl)
        }
    }

}
