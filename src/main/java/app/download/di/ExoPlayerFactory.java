/*
 * Builds the ExoPlayer from seven upstream providers: Application, DefaultRenderersFactory,
 * DefaultTrackSelector, DownloadBandwidthMeter, CacheDataSource.Factory, LoadControl and
 * AnalyticsCollector. get() resolves each in that order and hands all of them, with the module, to
 * ExoPlayerModule.provideExoPlayer through the static method, which rejects null. The
 * CacheDataSource.Factory argument has the type that CacheDataSourceFactoryProvider produces.
 */
package app.download.di;

import android.app.Application;

import download.togo.bridge.DownloadBandwidthMeter;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ExoPlayerFactory implements Provider<ExoPlayer> {
    /**
     * These fields are assigned only in the constructor. Although they are not declared final, the
     * shown code never changes them after construction.
     */
    private Provider<AnalyticsCollector> analyticsCollectorProvider;
    private Provider<Application> applicationProvider;
    private Provider<DownloadBandwidthMeter> bandwidthMeterProvider;
    private Provider<DefaultTrackSelector> defaultTrackSelectorProvider;
    private Provider<LoadControl> loadControlProvider;
    private ExoPlayerModule module;
    private Provider<CacheDataSource.Factory> readOnlyDataSourceFactoryProvider;
    private Provider<DefaultRenderersFactory> renderersFactoryProvider;

    /**
     * All eight parameter types differ, so a misplaced argument fails to compile. There is no
     * static create method here, so instances are built with this constructor.
     */
    public ExoPlayerFactory(ExoPlayerModule module, Provider<Application> applicationProvider, Provider<DefaultRenderersFactory> renderersFactoryProvider, Provider<DefaultTrackSelector> defaultTrackSelectorProvider, Provider<DownloadBandwidthMeter> bandwidthMeterProvider, Provider<CacheDataSource.Factory> readOnlyDataSourceFactoryProvider, Provider<LoadControl> loadControlProvider, Provider<AnalyticsCollector> analyticsCollectorProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.renderersFactoryProvider = renderersFactoryProvider;
        this.defaultTrackSelectorProvider = defaultTrackSelectorProvider;
        this.bandwidthMeterProvider = bandwidthMeterProvider;
        this.readOnlyDataSourceFactoryProvider = readOnlyDataSourceFactoryProvider;
        this.loadControlProvider = loadControlProvider;
        this.analyticsCollectorProvider = analyticsCollectorProvider;
    }

    /**
     * Static form for callers that already hold every dependency. A null ExoPlayer from the module
     * triggers a NullPointerException.
     */
    public static ExoPlayer provideExoPlayer(ExoPlayerModule exoPlayerModule, Application application, DefaultRenderersFactory defaultRenderersFactory, DefaultTrackSelector defaultTrackSelector, DownloadBandwidthMeter downloadBandwidthMeter, CacheDataSource.Factory factory, LoadControl loadControl, AnalyticsCollector analyticsCollector) {
        return Preconditions.checkNotNullFromProvides(exoPlayerModule.provideExoPlayer(application, defaultRenderersFactory, defaultTrackSelector, downloadBandwidthMeter, factory, loadControl, analyticsCollector));
    }

    /**
     * Each call resolves all seven providers and asks the module for a player again. No instance
     * is kept here, so repeated calls can yield separate players unless the module or the
     * providers return a shared one.
     */
    @Override
    public ExoPlayer get() {
        return provideExoPlayer(this.module, this.applicationProvider.get(), this.renderersFactoryProvider.get(), this.defaultTrackSelectorProvider.get(), this.bandwidthMeterProvider.get(), this.readOnlyDataSourceFactoryProvider.get(), this.loadControlProvider.get(), this.analyticsCollectorProvider.get());
    }
}
