package app.download.di;

import android.app.Application;

import download.togo.bridge.DownloadBandwidthMeter;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import ic.e_2;
import rd.a_2;

public final class ExoPlayerFactory implements a_2<ExoPlayer> {
    private a_2<AnalyticsCollector> analyticsCollectorProvider;
    private a_2<Application> applicationProvider;
    private a_2<DownloadBandwidthMeter> bandwidthMeterProvider;
    private a_2<DefaultTrackSelector> defaultTrackSelectorProvider;
    private a_2<LoadControl> loadControlProvider;
    private ExoPlayerModule module;
    private a_2<CacheDataSource.Factory> readOnlyDataSourceFactoryProvider;
    private a_2<DefaultRenderersFactory> renderersFactoryProvider;

    /**
     * Seven dependencies pass to the module in this exact order. The CacheDataSource.Factory comes
     * from the field named readOnlyDataSourceFactoryProvider.
     */
    public static ExoPlayer provideExoPlayer(ExoPlayerModule exoPlayerModule, Application application, DefaultRenderersFactory defaultRenderersFactory, DefaultTrackSelector defaultTrackSelector, DownloadBandwidthMeter downloadBandwidthMeter, CacheDataSource.Factory factory, LoadControl loadControl, AnalyticsCollector analyticsCollector) {
        return e_2.e(exoPlayerModule.provideExoPlayer(application, defaultRenderersFactory, defaultTrackSelector, downloadBandwidthMeter, factory, loadControl, analyticsCollector));
    }

    @Override
    public ExoPlayer get() {
        return provideExoPlayer(this.module, this.applicationProvider.get(), this.renderersFactoryProvider.get(), this.defaultTrackSelectorProvider.get(), this.bandwidthMeterProvider.get(), this.readOnlyDataSourceFactoryProvider.get(), this.loadControlProvider.get(), this.analyticsCollectorProvider.get());
    }
}
