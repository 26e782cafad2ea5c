/*
 * Builds the player and its controller for one PlayerActivity, which serves as the Context for the
 * player and the media source factory and is also handed to PlayerController. createExoPlayer
 * registers a LiveSeekListener on the new player, so that listener reads the same media URL
 * StateFlow passed in here. createPlayerController takes the built player together with the
 * selector, meter and other collaborators and returns it as the PlaybackController interface.
 */
package app.di.factory

import app.asset.AnalyticsHolder
import app.di.smartlib.PlaybackQosTracker
import app.di.smartlib.StatsTracker
import app.di3.BouquetChannelRepository
import app.player.StopMarkerController
import app.player.TrackSelectionManager
import app.player.cast.PlaybackController
import app.player.cast.PlayerController
import app.prefs.UserPrefs
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.model.tvapi.AssetCuePoints
import app.norvator.tv.norvator.player.ui.PlayerActivity
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.analytics.AnalyticsCollector
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import download.togo.bridge.DownloadBandwidthMeter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class PlayerModule(private val playerActivity: PlayerActivity) {

    /**
     * Unlike ExoPlayerModule.createExoPlayer, the context here is the activity, and the listener
     * is added right after build(), before the player is returned to any caller.
     */
    fun createExoPlayer(
        bandwidthMeter: DownloadBandwidthMeter,
        renderersFactory: DefaultRenderersFactory,
        defaultTrackSelector: DefaultTrackSelector,
        loadControl: LoadControl,
        analyticsCollector: AnalyticsCollector,
        mediaUrl: StateFlow<AssetMediaUrl?>
    ): ExoPlayer = ExoPlayer
        .Builder(
            playerActivity,
            renderersFactory,
            DefaultMediaSourceFactory(playerActivity),
            defaultTrackSelector,
            loadControl,
            bandwidthMeter,
            analyticsCollector
        )
        .build()
        .also { player ->
            player.addListener(LiveSeekListener(player, mediaUrl))
        }

    fun createPlayerController(
        player: ExoPlayer,
        bandwidthMeter: DownloadBandwidthMeter,
        defaultTrackSelector: DefaultTrackSelector,
        subtitleAudioSelectionController: TrackSelectionManager,
        stopMarkerController: StopMarkerController,
        msqBouquetController: BouquetChannelRepository,
        scope: CoroutineScope,
        assetCuePoints: AssetCuePoints,
        statsController: PlaybackQosTracker,
        playbackStatistics: StatsTracker,
        sharedPrefs: UserPrefs
    ): PlaybackController {
        // Argument order follows the PlayerController constructor: the activity sits between
        // assetCuePoints and statsController, and AnalyticsHolder.analytics is read at the moment
        // this method runs rather than injected.
        return PlayerController(
            player,
            bandwidthMeter,
            defaultTrackSelector,
            subtitleAudioSelectionController,
            stopMarkerController,
            msqBouquetController,
            scope,
            assetCuePoints,
            playerActivity,
            statsController,
            AnalyticsHolder.analytics,
            playbackStatistics,
            sharedPrefs
        )
    }

    companion object {

    }
}
