/*
 * Assembles an ExoPlayer from separately provided renderers, track selector, load control,
 * bandwidth meter and analytics collector, with a DefaultMediaSourceFactory created from the
 * application context on each call.
 */
package app.di.factory

import android.app.Application
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.analytics.AnalyticsCollector
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import download.togo.bridge.DownloadBandwidthMeter

class ExoPlayerModule {

    /**
     * Every call builds a new player bound to the application context, with no listeners attached;
     * the caller owns it and must release it.
     */
    fun createExoPlayer(
        application: Application,
        bandwidthMeter: DownloadBandwidthMeter,
        renderersFactory: DefaultRenderersFactory,
        defaultTrackSelector: DefaultTrackSelector,
        loadControl: LoadControl,
        analyticsCollector: AnalyticsCollector
    ): ExoPlayer = ExoPlayer
        .Builder(
            application,
            renderersFactory,
            DefaultMediaSourceFactory(application),
            defaultTrackSelector,
            loadControl,
            bandwidthMeter,
            analyticsCollector
        )
        .build()

    companion object

}
