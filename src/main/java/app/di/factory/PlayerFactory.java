/*
 * Builds an ExoPlayer through PlayerModule.createExoPlayer, combining the bandwidth meter,
 * renderers factory, track selector, load control and analytics collector with a StateFlow of
 * AssetMediaUrl. The constructor stores the module and providers. get() reads each provider and
 * forwards the values through the static providePlayer. BasicPlayerFactory returns the same
 * ExoPlayer type, but it takes the Application instead of the media URL flow and calls a different
 * module.
 */
package app.di.factory;

import app.norvator.tv.norvator.model.player.AssetMediaUrl;

import download.togo.bridge.DownloadBandwidthMeter;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import dagger.internal.Preconditions;

import kotlinx.coroutines.flow.StateFlow;

import javax.inject.Provider;

public final class PlayerFactory implements Provider<ExoPlayer> {
  private final PlayerModule module;

  private final Provider<DownloadBandwidthMeter> bandwidthMeterProvider;

  private final Provider<DefaultRenderersFactory> renderersFactoryProvider;

  private final Provider<DefaultTrackSelector> defaultTrackSelectorProvider;

  private final Provider<LoadControl> loadControlProvider;

  private final Provider<AnalyticsCollector> analyticsCollectorProvider;

  /**
   * Media URL flow; its type is what MediaUrlSharedFlowFactory returns, and it is the last
   * argument handed to createExoPlayer.
   */
  private final Provider<StateFlow<AssetMediaUrl>> mediaUrlProvider;

  public PlayerFactory(PlayerModule module, Provider<DownloadBandwidthMeter> bandwidthMeterProvider, Provider<DefaultRenderersFactory> renderersFactoryProvider, Provider<DefaultTrackSelector> defaultTrackSelectorProvider, Provider<LoadControl> loadControlProvider, Provider<AnalyticsCollector> analyticsCollectorProvider, Provider<StateFlow<AssetMediaUrl>> mediaUrlProvider) {
    this.module = module;
    this.bandwidthMeterProvider = bandwidthMeterProvider;
    this.renderersFactoryProvider = renderersFactoryProvider;
    this.defaultTrackSelectorProvider = defaultTrackSelectorProvider;
    this.loadControlProvider = loadControlProvider;
    this.analyticsCollectorProvider = analyticsCollectorProvider;
    this.mediaUrlProvider = mediaUrlProvider;
  }

  /**
   * Static shortcut with the constructor's parameter order.
   */
  public static PlayerFactory create(PlayerModule module,
      Provider<DownloadBandwidthMeter> bandwidthMeterProvider,
      Provider<DefaultRenderersFactory> renderersFactoryProvider,
      Provider<DefaultTrackSelector> defaultTrackSelectorProvider,
      Provider<LoadControl> loadControlProvider,
      Provider<AnalyticsCollector> analyticsCollectorProvider,
      Provider<StateFlow<AssetMediaUrl>> mediaUrlProvider) {
    return new PlayerFactory(module, bandwidthMeterProvider, renderersFactoryProvider, defaultTrackSelectorProvider, loadControlProvider, analyticsCollectorProvider, mediaUrlProvider);
  }

  /**
   * Lets a caller build the player from ready values without providers; the order of the six
   * inputs matches createExoPlayer's.
   */
  public static ExoPlayer providePlayer(PlayerModule module, DownloadBandwidthMeter bandwidthMeter,
      DefaultRenderersFactory renderersFactory, DefaultTrackSelector defaultTrackSelector,
      LoadControl loadControl, AnalyticsCollector analyticsCollector,
      StateFlow<AssetMediaUrl> mediaUrl) {
    // The non-null check turns a null player from the module into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.createExoPlayer(bandwidthMeter, renderersFactory, defaultTrackSelector, loadControl, analyticsCollector, mediaUrl));
  }

  @Override
  public ExoPlayer get() {
    // The mediaUrl provider is asked last, after every other input has been fetched, so a throw
    // from an earlier provider stops the call before it.
    return providePlayer(module, bandwidthMeterProvider.get(), renderersFactoryProvider.get(), defaultTrackSelectorProvider.get(), loadControlProvider.get(), analyticsCollectorProvider.get(), mediaUrlProvider.get());
  }
}
