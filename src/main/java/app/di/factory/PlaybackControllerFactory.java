/*
 * Assembles a PlaybackController from PlayerModule.createPlayerController. It feeds that method
 * the player plus track selection, stop marker, channel repository, scope, cue point, statistics
 * and preference objects. The constructor only stores the module and eleven providers. get() reads
 * them all and routes the values through the static providePlayerController, which also serves
 * callers who already hold every input. Several inputs match types built elsewhere in this
 * package: ExoPlayer by BasicPlayerFactory and PlayerFactory, DefaultTrackSelector by
 * TrackSelectorFactory, TrackSelectionManager by SubtitleAudioSelectionControllerFactory, and
 * PlaybackQosTracker by StatisticsControllerFactory.
 */
package app.di.factory;

import kotlinx.coroutines.CoroutineScope;

import app.norvator.tv.norvator.model.tvapi.AssetCuePoints;

import download.togo.bridge.DownloadBandwidthMeter;

import app.di3.BouquetChannelRepository;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import app.player.StopMarkerController;
import app.player.TrackSelectionManager;

import dagger.internal.Preconditions;

import app.player.cast.PlaybackController;

import app.prefs.UserPrefs;

import javax.inject.Provider;

import app.di.smartlib.PlaybackQosTracker;
import app.di.smartlib.StatsTracker;

public final class PlaybackControllerFactory implements Provider<PlaybackController> {
  private final PlayerModule module;

  /**
   * ExoPlayer source. Two factories in this package produce this type from different inputs, and
   * which one feeds this provider is decided by whoever calls create.
   */
  private final Provider<ExoPlayer> playerProvider;

  private final Provider<DownloadBandwidthMeter> bandwidthMeterProvider;

  private final Provider<DefaultTrackSelector> defaultTrackSelectorProvider;

  /**
   * Supplies a TrackSelectionManager, the type SubtitleAudioSelectionControllerFactory builds.
   * That builder also takes a DefaultTrackSelector, as this factory does in the field above.
   */
  private final Provider<TrackSelectionManager> subtitleAudioSelectionControllerProvider;

  private final Provider<StopMarkerController> stopMarkerControllerProvider;

  private final Provider<BouquetChannelRepository> msqBouquetControllerProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<AssetCuePoints> assetCuePointsProvider;

  /**
   * Supplies the PlaybackQosTracker, the type StatisticsControllerFactory builds.
   * TrackSelectorFactory also takes one, so the controller and the track selector each receive a
   * tracker from their own provider.
   */
  private final Provider<PlaybackQosTracker> statsControllerProvider;

  /**
   * A StatsTracker, a separate type from the PlaybackQosTracker above; the two are passed side by
   * side, with the QoS tracker first.
   */
  private final Provider<StatsTracker> playbackStatisticsProvider;

  private final Provider<UserPrefs> sharedPrefsProvider;

  public PlaybackControllerFactory(PlayerModule module, Provider<ExoPlayer> playerProvider, Provider<DownloadBandwidthMeter> bandwidthMeterProvider, Provider<DefaultTrackSelector> defaultTrackSelectorProvider, Provider<TrackSelectionManager> subtitleAudioSelectionControllerProvider, Provider<StopMarkerController> stopMarkerControllerProvider, Provider<BouquetChannelRepository> msqBouquetControllerProvider, Provider<CoroutineScope> scopeProvider, Provider<AssetCuePoints> assetCuePointsProvider, Provider<PlaybackQosTracker> statsControllerProvider, Provider<StatsTracker> playbackStatisticsProvider, Provider<UserPrefs> sharedPrefsProvider) {
    this.module = module;
    this.playerProvider = playerProvider;
    this.bandwidthMeterProvider = bandwidthMeterProvider;
    this.defaultTrackSelectorProvider = defaultTrackSelectorProvider;
    this.subtitleAudioSelectionControllerProvider = subtitleAudioSelectionControllerProvider;
    this.stopMarkerControllerProvider = stopMarkerControllerProvider;
    this.msqBouquetControllerProvider = msqBouquetControllerProvider;
    this.scopeProvider = scopeProvider;
    this.assetCuePointsProvider = assetCuePointsProvider;
    this.statsControllerProvider = statsControllerProvider;
    this.playbackStatisticsProvider = playbackStatisticsProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  /**
   * Mirrors the constructor's parameter order exactly and does nothing else.
   */
  public static PlaybackControllerFactory create(PlayerModule module,
      Provider<ExoPlayer> playerProvider, Provider<DownloadBandwidthMeter> bandwidthMeterProvider,
      Provider<DefaultTrackSelector> defaultTrackSelectorProvider,
      Provider<TrackSelectionManager> subtitleAudioSelectionControllerProvider,
      Provider<StopMarkerController> stopMarkerControllerProvider,
      Provider<BouquetChannelRepository> msqBouquetControllerProvider,
      Provider<CoroutineScope> scopeProvider, Provider<AssetCuePoints> assetCuePointsProvider,
      Provider<PlaybackQosTracker> statsControllerProvider,
      Provider<StatsTracker> playbackStatisticsProvider, Provider<UserPrefs> sharedPrefsProvider) {
    return new PlaybackControllerFactory(module, playerProvider, bandwidthMeterProvider, defaultTrackSelectorProvider, subtitleAudioSelectionControllerProvider, stopMarkerControllerProvider, msqBouquetControllerProvider, scopeProvider, assetCuePointsProvider, statsControllerProvider, playbackStatisticsProvider, sharedPrefsProvider);
  }

  public static PlaybackController providePlayerController(PlayerModule module, ExoPlayer player,
      DownloadBandwidthMeter bandwidthMeter, DefaultTrackSelector defaultTrackSelector,
      TrackSelectionManager subtitleAudioSelectionController,
      StopMarkerController stopMarkerController, BouquetChannelRepository msqBouquetController,
      CoroutineScope scope, AssetCuePoints assetCuePoints, PlaybackQosTracker statsController,
      StatsTracker playbackStatistics, UserPrefs sharedPrefs) {
    // Arguments go to createPlayerController in parameter order, and a null result becomes a
    // NullPointerException instead of a PlaybackController.
    return Preconditions.checkNotNullFromProvides(module.createPlayerController(player, bandwidthMeter, defaultTrackSelector, subtitleAudioSelectionController, stopMarkerController, msqBouquetController, scope, assetCuePoints, statsController, playbackStatistics, sharedPrefs));
  }

  @Override
  public PlaybackController get() {
    // Providers are asked left to right, starting with the player. If any provider throws, the
    // rest are not called and the module is never reached. Each call builds the argument list
    // afresh.
    return providePlayerController(module, playerProvider.get(), bandwidthMeterProvider.get(), defaultTrackSelectorProvider.get(), subtitleAudioSelectionControllerProvider.get(), stopMarkerControllerProvider.get(), msqBouquetControllerProvider.get(), scopeProvider.get(), assetCuePointsProvider.get(), statsControllerProvider.get(), playbackStatisticsProvider.get(), sharedPrefsProvider.get());
  }
}
