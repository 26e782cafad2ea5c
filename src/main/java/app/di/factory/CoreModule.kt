/*
 * Builds the shared playback building blocks: a bandwidth meter, an analytics collector, a load
 * control with a fixed-size allocator, a renderers factory, a connectivity-based media parameters
 * factory and the track selection pieces. The track selector wraps a PlaybackQosTracker in its
 * selection factory. TrackSelectionManager then takes that DefaultTrackSelector, so the selector
 * has to exist before the manager is built.
 */
package app.di.factory

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.os.SystemClock
import app.asset.MediaParametersRequestFactory
import app.config.FeatureConfig
import app.player.StatisticsTrackSelection
import app.player.TrackSelectionManager
import app.di.smartlib.PlaybackQosTracker
import app.settings.locale.TrackNameFormatter
import app.trackselect.TrackSelector
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.analytics.AnalyticsCollector
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.android.exoplayer2.util.Clock
import download.togo.bridge.DownloadBandwidthMeter
import media.MediaParametersFactory

class CoreModule {
    /**
     * Passes the monotonic time since boot, so the timestamp given to obtainMeter is taken when
     * this provider runs, not when the meter is first used.
     */
    fun provideBandwidthMeter(): DownloadBandwidthMeter =
        DownloadBandwidthMeter.obtainMeter(SystemClock.elapsedRealtime())

    fun provideAnalyticsCollector(): AnalyticsCollector {
        return DefaultAnalyticsCollector(Clock.DEFAULT)
    }

    fun provideConnectivityManager(application: Application): ConnectivityManager =
        application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    fun provideLoadControl(): LoadControl {
        // The allocator trims its memory on reset (first argument true) and hands out segments of
        // BUFFER_SEGMENT_SIZE bytes; all other buffering limits keep the library defaults.
        return DefaultLoadControl.Builder()
            .setAllocator(DefaultAllocator(true, BUFFER_SEGMENT_SIZE))
            .build()
    }

    fun provideNetworkMonitor(connectivityManager: ConnectivityManager): MediaParametersFactory {
        return MediaParametersRequestFactory(connectivityManager)
    }

    fun provideRenderersFactory(application: Application): DefaultRenderersFactory {
        return DefaultRenderersFactory(application)
    }

    /**
     * Reads the quality-selection show-resolution switch from the feature config as a plain
     * Boolean.
     */
    fun provideFlavorFlag(flavorConstants: FeatureConfig): Boolean =
        flavorConstants.isFeatureQualitySelectionShowResolution

    fun provideTrackSelectionController(
        application: Application,
        flavorFlag: Boolean,
        defaultTrackSelector: DefaultTrackSelector,
        trackHelper: TrackSelector
    ): TrackSelectionManager {
        val trackNameFormatter =
            TrackNameFormatter(application.resources, flavorFlag)
        return TrackSelectionManager(trackNameFormatter, defaultTrackSelector, trackHelper)
    }

    fun provideTrackSelector(
        application: Application,
        statisticController: PlaybackQosTracker
    ): DefaultTrackSelector {
        return DefaultTrackSelector(
            application,
            StatisticsTrackSelection.StatisticsTrackSelectionFactory(statisticController)
        )
    }

    companion object {
        /**
         * 64 × 1024 = 65,536 bytes per allocation unit handed out by the player's
         * DefaultAllocator.
         */
        private const val BUFFER_SEGMENT_SIZE = 64 * 1024
    }
}
