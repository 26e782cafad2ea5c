/*
 * Builds an ExoPlayer through ExoPlayerModule.createExoPlayer. Its inputs are the Application plus
 * the bandwidth meter, renderers factory, track selector, load control and analytics collector,
 * each pulled from its own provider. The constructor only stores the module and providers. The
 * work happens in get(), which reads every provider and forwards the values through the static
 * provideBasePlayer. PlayerFactory also returns ExoPlayer, but this one needs the Application and
 * takes no media URL flow.
 */
package app.di.factory;

import android.app.Application;

import download.togo.bridge.DownloadBandwidthMeter;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BasicPlayerFactory implements Provider<ExoPlayer> {
  /**
   * Module whose createExoPlayer does the building; the same instance serves every get() call.
   */
  private final ExoPlayerModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<DownloadBandwidthMeter> bandwidthMeterProvider;

  private final Provider<DefaultRenderersFactory> renderersFactoryProvider;

  private final Provider<DefaultTrackSelector> defaultTrackSelectorProvider;

  private final Provider<LoadControl> loadControlProvider;

  private final Provider<AnalyticsCollector> analyticsCollectorProvider;

  public BasicPlayerFactory(ExoPlayerModule module, Provider<Application> applicationProvider,
      Provider<DownloadBandwidthMeter> bandwidthMeterProvider,
      Provider<DefaultRenderersFactory> renderersFactoryProvider,
      Provider<DefaultTrackSelector> defaultTrackSelectorProvider,
      Provider<LoadControl> loadControlProvider,
      Provider<AnalyticsCollector> analyticsCollectorProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.bandwidthMeterProvider = bandwidthMeterProvider;
    this.renderersFactoryProvider = renderersFactoryProvider;
    this.defaultTrackSelectorProvider = defaultTrackSelectorProvider;
    this.loadControlProvider = loadControlProvider;
    this.analyticsCollectorProvider = analyticsCollectorProvider;
  }

  /**
   * Static entry point with the constructor's argument order; it only calls the constructor.
   */
  public static BasicPlayerFactory create(ExoPlayerModule module,
      Provider<Application> applicationProvider,
      Provider<DownloadBandwidthMeter> bandwidthMeterProvider,
      Provider<DefaultRenderersFactory> renderersFactoryProvider,
      Provider<DefaultTrackSelector> defaultTrackSelectorProvider,
      Provider<LoadControl> loadControlProvider,
      Provider<AnalyticsCollector> analyticsCollectorProvider) {
    return new BasicPlayerFactory(module, applicationProvider, bandwidthMeterProvider, renderersFactoryProvider, defaultTrackSelectorProvider, loadControlProvider, analyticsCollectorProvider);
  }

  /**
   * Usable without a factory when the caller already holds every input. The arguments reach
   * createExoPlayer in the same order, and a null result becomes a NullPointerException.
   */
  public static ExoPlayer provideBasePlayer(ExoPlayerModule module, Application context,
      DownloadBandwidthMeter bandwidthMeter, DefaultRenderersFactory renderersFactory,
      DefaultTrackSelector defaultTrackSelector, LoadControl loadControl,
      AnalyticsCollector analyticsCollector) {
    return Preconditions.checkNotNullFromProvides(module.createExoPlayer(context, bandwidthMeter, renderersFactory, defaultTrackSelector, loadControl, analyticsCollector));
  }

  @Override
  public ExoPlayer get() {
    // Arguments are evaluated left to right, so the providers are asked in field order. If one
    // throws, the later ones are not asked and no player is built.
    return provideBasePlayer(module, applicationProvider.get(), bandwidthMeterProvider.get(), renderersFactoryProvider.get(), defaultTrackSelectorProvider.get(), loadControlProvider.get(), analyticsCollectorProvider.get());
  }
}
