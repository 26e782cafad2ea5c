/*
 * Builds the object graph for the player screen and injects it into a PlayerActivity. The Builder
 * collects four modules and the app-wide AppComponent, and the private constructor then runs
 * initialize, which wires providers in dependency order. There are two kinds of provider: thin
 * adapters that ask AppComponent for a shared object on every get(), and DoubleCheck-wrapped
 * module factories that build a player-level object once per component and then reuse it. The
 * cached objects are first built when bindActivity calls injectPlayerActivity, whose get() calls
 * pull the playback controller, view model, audio manager, EPG watchers and blackout manager
 * through the graph. Each component instance keeps its own set of these cached objects, while
 * every injection still receives a newly built cast dialog.
 */
package app.di.factory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import kotlinx.coroutines.CoroutineScope;

import android.app.Application;
import android.media.AudioManager;
import android.net.ConnectivityManager;

import app.base.ui.BooleanFlowDelegate;
import app.base.ui.LoginManager;
import app.bookmark.BookmarkManager;
import app.common.AppDependencies;
import app.common.FeatureFlags;
import app.asset.NextEpisodeResolver;
import app.asset.labels.AssetLabelDecorator;
import app.cast2.CastDialog;
import app.cast2.CastDialogFactory;
import app.cast2.CastViewFactory;
import app.cast2.CastViewRepository;
import app.cast2.WindowManagerFactory;
import app.config.FeatureConfig;
import app.device.DeviceRepository;
import app.di.AppComponent;
import app.di.api.FingerprintRepository;
import app.di3.BouquetChannelRepository;
import app.di3.MsqStopMarkerRepository;
import app.di.smartlib.PlaybackQosTracker;
import app.di.smartlib.StatsTracker;
import app.login.LogoutManager;
import app.network.interceptors.BackoffAuthInterceptor;
import app.network.interceptors.UserAgentInterceptor;
import app.parental.ParentalControlChecker;
import app.player.EpgTracker;
import app.player.StopMarkerController;
import app.player.TrackSelectionManager;
import app.player.cast.PlaybackController;
import app.player.ui.PlayerActivityInjector;
import app.player.ui.PlayerViewModel;
import app.player.ui.PlayerViewModelFactory;
import app.prefs.UserPrefs;
import blackout.BlackoutManager;
import blackout.BlackoutsManagerModule_Companion_CreateFactory;
import download.togo.bridge.DownloadBandwidthMeter;
import okhttp3.Interceptor;
import favourites.FavouritesManager;
import media.MediaParametersFactory;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.MutableStateFlow;
import player.api.PlayerApi;
import player.api.PlayerRepository;

import app.norvator.tv.norvator.model.player.AssetMediaUrl;
import app.norvator.tv.norvator.model.tvapi.AssetCuePoints;
import app.norvator.tv.norvator.player.core.ChangeEpgForChannelWatcher;
import app.norvator.tv.norvator.player.ui.PlayerActivity;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import javax.inject.Provider;

/**
 * Only Builder.build can create an instance, because the constructor is private. bindActivity is
 * the one override here.
 */
public final class PlayerComponentImpl implements PlayerActivityCallback {
  private final PlayerComponentImpl playerComponent = this;

  private Provider<DefaultRenderersFactory> getRenderersFactoryProvider;

  private Provider<BackoffAuthInterceptor> getTokenInterceptorProvider;

  private Provider<Application> getApplicationContextProvider;

  private Provider<DefaultTrackSelector> getDefaultTrackSelectorProvider;

  private Provider<FingerprintRepository> getFingerprintControllerProvider;

  private Provider<PlayerViewModel> onlinePlayerViewModelProvider;

  private Provider<TrackSelectionManager> getSubtitleAudioSelectionControllerProvider;

  private Provider<ParentalControlChecker> getNorvaRenCheckerProvider;

  private Provider<CastViewRepository> getCastDeviceRepositoryProvider;

  private Provider<CoroutineScope> getScopeProvider;

  private Provider<DownloadBandwidthMeter> getNorvatorBandwidthMeterProvider;

  /**
   * Kept after initialize because injectPlayerActivity and createCastDialogComponent read the
   * translator, mirror handler, mirror player, shared prefs, log-out event and cast manager
   * straight from it on each call, with no provider in between.
   */
  private final AppComponent exApplicationComponent;

  /**
   * Kept for createCastDialogComponent, which uses it on every injection to build both the window
   * manager and the cast view.
   */
  private final CastDialogFactory castDialogModule;

  /**
   * Built from the mutable flow below, so it can only be assigned after
   * provideMutableMediaUrlProvider. The ExoPlayer factory is its only consumer in this class.
   */
  private Provider<StateFlow<AssetMediaUrl>> provideMediaUrlProvider;

  private Provider<UserAgentInterceptor> getUserAgentInterceptorProvider;

  private Provider<FavouritesManager> getFavouritesManagerProvider;

  private Provider<NextEpisodeResolver> getAssetDataCollectorProvider;

  private Provider<PlayerApi> providesPlayerApiProvider;

  private Provider<PlayerRepository> providesPlayerTransactionProvider;

  private Provider<LoadControl> getLoadControlProvider;

  private Provider<ChangeEpgForChannelWatcher> provideChangeEpgForChannelWatcherProvider;

  private Provider<BookmarkManager> getBookmarkManagerProvider;

  private Provider<UserPrefs> getSharedPrefsProvider;

  private Provider<DeviceRepository> getDevicesListTransactionProvider;

  private Provider<EpgTracker> provideChangeEpgForRestartWatcherProvider;

  private Provider<StatsTracker> getPlaybackStatisticsProvider;

  private Provider<AudioManager> provideAudioManagerProvider;

  /**
   * One memoized provider feeds both the read-only flow and the view model. Within one component,
   * the view model and the ExoPlayer chain therefore start from the same MutableStateFlow
   * instance.
   */
  private Provider<MutableStateFlow<AssetMediaUrl>> provideMutableMediaUrlProvider;

  private Provider<AnalyticsCollector> getCollectorProvider;

  private Provider<FeatureFlags> getPermissionManagerProvider;

  private Provider<BouquetChannelRepository> getMsqBouquetControllerProvider;

  private Provider<ConnectivityManager> getConnectivityManagerProvider;

  private Provider<AppDependencies> getDataProvider;

  private Provider<MediaParametersFactory> getMediaParametersFactoryProvider;

  private Provider<PlaybackController> providePlayerControllerProvider;

  private Provider<app.asset.BooleanFlowDelegate> isProcessResumedFlowProvider;

  private Provider<AssetCuePoints> getAssetCuePointsProvider;

  private Provider<AssetLabelDecorator> getLiveThumbnailsAndAssetLabelsMapperProvider;

  private Provider<FeatureConfig> getFlavorConstantsProvider;

  private Provider<MsqStopMarkerRepository> getMsqMarkersControllerProvider;

  private Provider<BlackoutManager> blackoutsManagerProvider;

  private Provider<String> provideTVAPIBaseUrlProvider;

  private Provider<Interceptor> provideLoggingInterceptorProvider;

  private Provider<LoginManager> provideTVApiSessionHandlerProvider;

  private Provider<LogoutManager> getLogOutUseCaseProvider;

  private Provider<BooleanFlowDelegate> getAppStateEventProvider;

  private Provider<StopMarkerController> provideStopMarkerControllerProvider;

  private Provider<PlaybackQosTracker> getPlayerStatisticsControllerProvider;

  /**
   * Cached, so the playback controller and any later injection on this component get the same
   * ExoPlayer.
   */
  private Provider<ExoPlayer> provideExoPlayerProvider;

  /**
   * Only the AppComponent and the cast dialog module are stored. The other three modules are
   * handed to initialize and are not kept, because their factories have already captured them
   * there.
   */
  private PlayerComponentImpl(PlayerDependenciesModule playerModuleParam,
      TvApiModule playerApiModuleParam, PlayerModule exoPlayerControllerModuleParam,
      CastDialogFactory castDialogModuleParam, AppComponent exApplicationComponentParam) {
    this.exApplicationComponent = exApplicationComponentParam;
    this.castDialogModule = castDialogModuleParam;
    initialize(playerModuleParam, playerApiModuleParam, exoPlayerControllerModuleParam, castDialogModuleParam, exApplicationComponentParam);

  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Returns a new CastDialog on every call; nothing here caches it. The cast manager and
   * translator are fetched from AppComponent each time, and checkNotNullFromComponent throws a
   * NullPointerException if either comes back null.
   */
  private CastDialog createCastDialogComponent() {
    return CastViewFactory.provideCastView(castDialogModule, Preconditions.checkNotNullFromComponent(exApplicationComponent.getCastManager()), WindowManagerFactory.provideWindowManager(castDialogModule), Preconditions.checkNotNullFromComponent(exApplicationComponent.getTranslator()));
  }

  private void initialize(final PlayerDependenciesModule playerModuleParam,
      final TvApiModule playerApiModuleParam, final PlayerModule exoPlayerControllerModuleParam,
      final CastDialogFactory castDialogModuleParam, final AppComponent exApplicationComponentParam) {
    // The adapter providers hold only the AppComponent reference and do no lookup until get(), so
    // creating them here has no side effects on the app graph.
    this.getNorvatorBandwidthMeterProvider = new BandwidthMeterProvider(exApplicationComponentParam);
    this.getRenderersFactoryProvider = new RenderersFactoryProvider(exApplicationComponentParam);
    this.getDefaultTrackSelectorProvider = new TrackSelectorProvider(exApplicationComponentParam);
    this.getLoadControlProvider = new LoadControlProvider(exApplicationComponentParam);
    this.getCollectorProvider = new AnalyticsCollectorProvider(exApplicationComponentParam);
    // DoubleCheck.provider defers the module factory until the first get() and then returns that
    // first result on every later get(). This gives at most one MutableStateFlow per component.
    this.provideMutableMediaUrlProvider = DoubleCheck.provider(MediaUrlFlowFactory.create(playerModuleParam));
    this.provideMediaUrlProvider = DoubleCheck.provider(MediaUrlSharedFlowFactory.create(playerModuleParam, provideMutableMediaUrlProvider));
    // The ExoPlayer needs five adapter providers plus the media-URL flow, and all of them are
    // assigned on the lines above. Only the result of this factory is cached. The five adapters
    // still query AppComponent whenever the factory calls them.
    this.provideExoPlayerProvider = DoubleCheck.provider(PlayerFactory.create(exoPlayerControllerModuleParam, getNorvatorBandwidthMeterProvider, getRenderersFactoryProvider, getDefaultTrackSelectorProvider, getLoadControlProvider, getCollectorProvider, provideMediaUrlProvider));
    this.getSubtitleAudioSelectionControllerProvider = new SubtitleAudioSelectionControllerProvider(exApplicationComponentParam);
    this.getDataProvider = new DataProvider(exApplicationComponentParam);
    this.getMsqMarkersControllerProvider = new MsqMarkersControllerProvider(exApplicationComponentParam);
    this.getScopeProvider = new ScopeProvider(exApplicationComponentParam);
    // Needs DataProvider, the marker provider and ScopeProvider, which are assigned on the three
    // lines before this one.
    this.provideStopMarkerControllerProvider = DoubleCheck.provider(PlaybackFactory.create(playerModuleParam, getDataProvider, getMsqMarkersControllerProvider, getScopeProvider));
    this.getMsqBouquetControllerProvider = new MsqBouquetControllerProvider(exApplicationComponentParam);
    this.getAssetCuePointsProvider = new AssetCuePointsProvider(exApplicationComponentParam);
    this.getPlayerStatisticsControllerProvider = new PlayerStatisticsControllerProvider(exApplicationComponentParam);
    this.getPlaybackStatisticsProvider = new PlaybackStatisticsProvider(exApplicationComponentParam);
    this.getSharedPrefsProvider = new SharedPrefsProvider(exApplicationComponentParam);
    this.providePlayerControllerProvider = DoubleCheck.provider(PlaybackControllerFactory.create(exoPlayerControllerModuleParam, provideExoPlayerProvider, getNorvatorBandwidthMeterProvider, getDefaultTrackSelectorProvider, getSubtitleAudioSelectionControllerProvider, provideStopMarkerControllerProvider, getMsqBouquetControllerProvider, getScopeProvider, getAssetCuePointsProvider, getPlayerStatisticsControllerProvider, getPlaybackStatisticsProvider, getSharedPrefsProvider));
    this.provideTVApiSessionHandlerProvider = DoubleCheck.provider(DataFactory.create(playerModuleParam, getDataProvider));
    // Also built from DataProvider and cached. It is passed to the API factory as its logging
    // interceptor.
    this.provideLoggingInterceptorProvider = DoubleCheck.provider(LoggingInterceptorFactory.create(playerModuleParam, getDataProvider));
    this.getUserAgentInterceptorProvider = new UserAgentInterceptorProvider(exApplicationComponentParam);
    this.getTokenInterceptorProvider = new TokenInterceptorProvider(exApplicationComponentParam);
    this.getFlavorConstantsProvider = new FlavorConstantsProvider(exApplicationComponentParam);
    // Unlike the other module-built providers, this one is stored as the factory returns it,
    // without passing through DoubleCheck.provider. It needs getFlavorConstantsProvider from the previous
    // line.
    this.provideTVAPIBaseUrlProvider = FlavorStringFactory.create(playerModuleParam, getFlavorConstantsProvider);
    // Combines the cached session handler and logging interceptor, two AppComponent interceptors
    // and the base-URL provider into one cached PlayerApi. Because of this, the API can only be
    // wired after all five of those fields are set.
    this.providesPlayerApiProvider = DoubleCheck.provider(TvApiFactory.create(playerApiModuleParam, provideTVApiSessionHandlerProvider, provideLoggingInterceptorProvider, getUserAgentInterceptorProvider, getTokenInterceptorProvider, provideTVAPIBaseUrlProvider));
    // The repository is cached, and the same provider feeds the view model, both EPG watchers and
    // the blackout manager. All four therefore share one PlayerRepository per component.
    this.providesPlayerTransactionProvider = DoubleCheck.provider(PlayerTransactionFactory.create(playerApiModuleParam, providesPlayerApiProvider, getSharedPrefsProvider));
    this.getConnectivityManagerProvider = new ConnectivityManagerProvider(exApplicationComponentParam);
    this.getBookmarkManagerProvider = new BookmarkManagerProvider(exApplicationComponentParam);
    this.getAssetDataCollectorProvider = new AssetDataCollectorProvider(exApplicationComponentParam);
    this.getNorvaRenCheckerProvider = new NorvaRenCheckerProvider(exApplicationComponentParam);
    this.getDevicesListTransactionProvider = new DevicesListTransactionProvider(exApplicationComponentParam);
    this.getLogOutUseCaseProvider = new LogOutUseCaseProvider(exApplicationComponentParam);
    this.getFingerprintControllerProvider = new FingerprintControllerProvider(exApplicationComponentParam);
    this.getFavouritesManagerProvider = new FavouritesManagerProvider(exApplicationComponentParam);
    this.getPermissionManagerProvider = new PermissionManagerProvider(exApplicationComponentParam);
    this.getMediaParametersFactoryProvider = new MediaParametersFactoryProvider(exApplicationComponentParam);
    this.getLiveThumbnailsAndAssetLabelsMapperProvider = new ThumbnailsAndLabelsMapperProvider(exApplicationComponentParam);
    this.getCastDeviceRepositoryProvider = new CastDeviceRepositoryProvider(exApplicationComponentParam);
    this.getAppStateEventProvider = new AppStateEventProvider(exApplicationComponentParam);
    this.isProcessResumedFlowProvider = new ProcessResumedFlowProvider(exApplicationComponentParam);
    this.onlinePlayerViewModelProvider = DoubleCheck.provider(PlayerViewModelFactory.create(providesPlayerTransactionProvider, getConnectivityManagerProvider, getBookmarkManagerProvider, getAssetDataCollectorProvider, getNorvaRenCheckerProvider, getDevicesListTransactionProvider, getLogOutUseCaseProvider, getFingerprintControllerProvider, getFlavorConstantsProvider, getFavouritesManagerProvider, getPermissionManagerProvider, provideMutableMediaUrlProvider, getMediaParametersFactoryProvider, getLiveThumbnailsAndAssetLabelsMapperProvider, getCastDeviceRepositoryProvider, getAppStateEventProvider, isProcessResumedFlowProvider));
    this.getApplicationContextProvider = new ApplicationProvider(exApplicationComponentParam);
    // The only user of getApplicationContextProvider, which is why that adapter is created on the
    // line just above.
    this.provideAudioManagerProvider = DoubleCheck.provider(AudioManagerFactory.create(playerModuleParam, getApplicationContextProvider));
    // Needs the repository, the scope and the process-resumed flow, all assigned earlier in this
    // method.
    this.provideChangeEpgForChannelWatcherProvider = DoubleCheck.provider(ChangeCysaVelFactory.create(playerModuleParam, providesPlayerTransactionProvider, getScopeProvider, isProcessResumedFlowProvider));
    // Same repository and scope as the channel watcher above, but without the process-resumed
    // flow.
    this.provideChangeEpgForRestartWatcherProvider = DoubleCheck.provider(PlayerHandlerFactory.create(playerModuleParam, providesPlayerTransactionProvider, getScopeProvider));
    // Built by a factory from the blackout package rather than by one of this component's modules.
    // Its inputs are the shared repository and scope.
    this.blackoutsManagerProvider = DoubleCheck.provider(BlackoutsManagerModule_Companion_CreateFactory.create(providesPlayerTransactionProvider, getScopeProvider));
  }

  /**
   * The first get() on the playback controller triggers the chain that builds the media-URL flows
   * and the ExoPlayer. DoubleCheck values are reused across calls on this component. Values read
   * straight from AppComponent are fetched again each time, and the cast dialog is always new. The
   * same instance is returned, and the annotation lets callers ignore that return value.
   */
  @CanIgnoreReturnValue
  private PlayerActivity injectPlayerActivity(PlayerActivity instance) {
    PlayerActivityInjector.injectPlayerController(instance, providePlayerControllerProvider.get());
    PlayerActivityInjector.injectPlayerViewModel(instance, onlinePlayerViewModelProvider.get());
    PlayerActivityInjector.injectAudioManager(instance, provideAudioManagerProvider.get());
    // The translator does not go through a provider. A null from AppComponent throws here, at
    // injection time, with the earlier fields already set on the activity.
    PlayerActivityInjector.injectTranslator(instance, Preconditions.checkNotNullFromComponent(exApplicationComponent.getTranslator()));
    PlayerActivityInjector.injectChannelCysaVel(instance, provideChangeEpgForChannelWatcherProvider.get());
    PlayerActivityInjector.injectRestartEpgUpdater(instance, provideChangeEpgForRestartWatcherProvider.get());
    PlayerActivityInjector.injectMirrorHandler(instance, Preconditions.checkNotNullFromComponent(exApplicationComponent.getMirrorHandler()));
    PlayerActivityInjector.injectMirrorPlayer(instance, Preconditions.checkNotNullFromComponent(exApplicationComponent.getMirrorPlayer()));
    // This reads the same AppComponent getter that SharedPrefsProvider wraps for the playback
    // controller and repository, but it bypasses the provider.
    PlayerActivityInjector.injectSharedPrefs(instance, Preconditions.checkNotNullFromComponent(exApplicationComponent.getSharedPrefs()));
    PlayerActivityInjector.injectLogOutEvent(instance, Preconditions.checkNotNullFromComponent(exApplicationComponent.getLogOutEvent()));
    PlayerActivityInjector.injectBlackoutsManager(instance, blackoutsManagerProvider.get());
    // Runs last, so a failure while building the cast view leaves every other field already
    // injected.
    PlayerActivityInjector.injectCastDialog(instance, createCastDialogComponent());
    return instance;
  }

  @Override
  public void bindActivity(PlayerActivity activity) {
    injectPlayerActivity(activity);
  }

  /**
   * A fluent builder. A setter may be called again, and the last non-null value wins. Each call to
   * build creates a separate component with its own caches, even when the same builder is reused.
   */
  public static final class Builder {
    private PlayerDependenciesModule playerModule;

    private TvApiModule playerApiModule;

    private PlayerModule exoPlayerControllerModule;

    private CastDialogFactory castDialogModule;

    private AppComponent exApplicationComponent;

    private Builder() {
    }

    public Builder setPlayerModule(PlayerDependenciesModule playerModule) {
      // checkNotNull throws a NullPointerException at once, so a module can only be left unset by
      // never calling its setter.
      this.playerModule = Preconditions.checkNotNull(playerModule);
      return this;
    }

    public Builder setPlayerApiModule(TvApiModule playerApiModule) {
      // Optional. If this setter is never called, build supplies a new TvApiModule.
      this.playerApiModule = Preconditions.checkNotNull(playerApiModule);
      return this;
    }

    public Builder setExoPlayerControllerModule(PlayerModule exoPlayerControllerModule) {
      this.exoPlayerControllerModule = Preconditions.checkNotNull(exoPlayerControllerModule);
      return this;
    }

    public Builder setCastDialogModule(CastDialogFactory castDialogModule) {
      this.castDialogModule = Preconditions.checkNotNull(castDialogModule);
      return this;
    }

    public Builder setExApplicationComponent(AppComponent exApplicationComponent) {
      this.exApplicationComponent = Preconditions.checkNotNull(exApplicationComponent);
      return this;
    }

    /**
     * Checks run in field order. The first missing required module throws an IllegalStateException
     * naming its class, and no component is created. The result is typed as
     * PlayerActivityCallback, so callers only see bindActivity.
     */
    public PlayerActivityCallback build() {
      Preconditions.checkBuilderRequirement(playerModule, PlayerDependenciesModule.class);
      // Only the API module has a default; all other modules must be set
      if (playerApiModule == null) {
        this.playerApiModule = new TvApiModule();
      }
      Preconditions.checkBuilderRequirement(exoPlayerControllerModule, PlayerModule.class);
      Preconditions.checkBuilderRequirement(castDialogModule, CastDialogFactory.class);
      Preconditions.checkBuilderRequirement(exApplicationComponent, AppComponent.class);
      return new PlayerComponentImpl(playerModule, playerApiModule, exoPlayerControllerModule, castDialogModule, exApplicationComponent);
    }
  }

  /**
   * Adapter pattern repeated by every nested provider below: it holds the AppComponent and
   * forwards get() to one getter. No value is cached at this level, and a null from the getter
   * becomes a NullPointerException at the moment of the call. This one feeds both the ExoPlayer
   * factory and the playback controller.
   */
  private static final class BandwidthMeterProvider implements Provider<DownloadBandwidthMeter> {
    private final AppComponent exApplicationComponent;

    BandwidthMeterProvider(AppComponent exApplicationComponent) {
      this.exApplicationComponent = exApplicationComponent;
    }

    @Override
    public DownloadBandwidthMeter get() {
      return Preconditions.checkNotNullFromComponent(exApplicationComponent.getBandwidthMeter());
    }
  }

  private static final class RenderersFactoryProvider implements Provider<DefaultRenderersFactory> {
    private final AppComponent exApplicationComponent;

    RenderersFactoryProvider(AppComponent exApplicationComponent) {
      this.exApplicationComponent = exApplicationComponent;
    }

    @Override
    public DefaultRenderersFactory get() {
      return Preconditions.checkNotNullFromComponent(exApplicationComponent.getRenderersFactory());
    }
  }

  /**
   * Shared by the ExoPlayer factory and the playback controller. Each of them triggers its own
   * lookup in AppComponent.
   */
  private static final class TrackSelectorProvider implements Provider<DefaultTrackSelector> {
    private final AppComponent exApplicationComponent;

    TrackSelectorProvider(AppComponent exApplicationComponent) {
      this.exApplicationComponent = exApplicationComponent;
    }

    @Override
    public DefaultTrackSelector get() {
      return Preconditions.checkNotNullFromComponent(exApplicationComponent.getDefaultTrackSelector());
    }
  }

  private static final class LoadControlProvider implements Provider<LoadControl> {
    private final AppComponent exApplicationComponent;

    LoadControlProvider(AppComponent exApplicationComponent) {
      this.exApplicationComponent = exApplicationComponent;
    }

    @Override
    public LoadControl get() {
      return Preconditions.checkNotNullFromComponent(exApplicationComponent.getLoadControl());
    }
  }

  private static final class AnalyticsCollectorProvider implements Provider<AnalyticsCollector> {
    private final AppComponent exApplicationComponent;

    AnalyticsCollectorProvider(AppComponent exApplicationComponent) {
      this.exApplicationComponent = exApplicationComponent;
    }

    @Override
    public AnalyticsCollector get() {
      return Preconditions.checkNotNullFromComponent(exApplicationComponent.getCollector());
    }
  }

  private static final class SubtitleAudioSelectionControllerProvider implements Provider<TrackSelectionManager> {
    private final AppComponent exApplicationComponent;

    SubtitleAudioSelectionControllerProvider(AppComponent exApplicationComponent) {
      this.exApplicationComponent = exApplicationComponent;
    }

    @Override
    public TrackSelectionManager get() {
      return Preconditions.checkNotNullFromComponent(exApplicationComponent.getSubtitleAudioSelectionController());
    }
  }

  /**
   * Feeds three factories: the stop-marker controller, the session handler and the logging
   * interceptor.
   */
  private static final class DataProvider implements Provider<AppDependencies> {
    private final AppComponent exApplicationComponent;

    DataProvider(AppComponent exApplicationComponent) {
      this.exApplicationComponent = exApplicationComponent;
    }

    @Override
    public AppDependencies get() {
      return Preconditions.checkNotNullFromComponent(exApplicationComponent.getData());
    }
  }

  private static final class MsqMarkersControllerProvider implements Provider<MsqStopMarkerRepository> {
    private final AppComponent exApplicationComponent;

    MsqMarkersControllerProvider(AppComponent exApplicationComponent) {
      this.exApplicationComponent = exApplicationComponent;
    }

    @Override
    public MsqStopMarkerRepository get() {
      return Preconditions.checkNotNullFromComponent(exApplicationComponent.getMsqMarkersController());
    }
  }

  /**
   * The most widely shared adapter. The playback controller, stop-marker controller, both EPG
   * watchers and the blackout manager all receive a scope through it.
   */
  private static final class ScopeProvider implements Provider<CoroutineScope> {
    private final AppComponent exApplicationComponent;

    ScopeProvider(AppComponent exApplicationComponent) {
      this.exApplicationComponent = exApplicationComponent;
    }

    @Override
    public CoroutineScope get() {
      return Preconditions.checkNotNullFromComponent(exApplicationComponent.getScope());
    }
  }

  private static final class MsqBouquetControllerProvider implements Provider<BouquetChannelRepository> {
    private final AppComponent exApplicationComponent;

    MsqBouquetControllerProvider(AppComponent exApplicationComponent) {
      this.exApplicationComponent = exApplicationComponent;
    }

    @Override
    public BouquetChannelRepository get() {
      return Preconditions.checkNotNullFromComponent(exApplicationComponent.getMsqBouquetController());
    }
  }

  private static final class AssetCuePointsProvider implements Provider<AssetCuePoints> {
    private final AppComponent exApplicationComponent;

    AssetCuePointsProvider(AppComponent exApplicationComponent) {
      this.exApplicationComponent = exApplicationComponent;
    }

    @Override
    public AssetCuePoints get() {
      return Preconditions.checkNotNullFromComponent(exApplicationComponent.getAssetCuePoints());
    }
  }

  private static final class PlayerStatisticsControllerProvider implements Provider<PlaybackQosTracker> {
    private final AppComponent exApplicationComponent;

    PlayerStatisticsControllerProvider(AppComponent exApplicationComponent) {
      this.exApplicationComponent = exApplicationComponent;
    }

    @Override
    public PlaybackQosTracker get() {
      return Preconditions.checkNotNullFromComponent(exApplicationComponent.getPlayerStatisticsController());
    }
  }

  private static final class PlaybackStatisticsProvider implements Provider<StatsTracker> {
    private final AppComponent exApplicationComponent;

    PlaybackStatisticsProvider(AppComponent exApplicationComponent) {
      this.exApplicationComponent = exApplicationComponent;
    }

    @Override
    public StatsTracker get() {
      return Preconditions.checkNotNullFromComponent(exApplicationComponent.getPlaybackStatistics());
    }
  }

  /**
   * Used by both the playback controller and the player repository factory.
   */
  private static final class SharedPrefsProvider implements Provider<UserPrefs> {
    private final AppComponent exApplicationComponent;

    SharedPrefsProvider(AppComponent exApplicationComponent) {
      this.exApplicationComponent = exApplicationComponent;
    }

    @Override
    public UserPrefs get() {
      return Preconditions.checkNotNullFromComponent(exApplicationComponent.getSharedPrefs());
    }
  }

  private static final class UserAgentInterceptorProvider implements Provider<UserAgentInterceptor> {
    private final AppComponent exApplicationComponent;

    UserAgentInterceptorProvider(AppComponent exApplicationComponent) {
      this.exApplicationComponent = exApplicationComponent;
    }

    @Override
    public UserAgentInterceptor get() {
      return Preconditions.checkNotNullFromComponent(exApplicationComponent.getUserAgentInterceptor());
    }
  }

  private static final class TokenInterceptorProvider implements Provider<BackoffAuthInterceptor> {
    private final AppComponent exApplicationComponent;

    TokenInterceptorProvider(AppComponent exApplicationComponent) {
      this.exApplicationComponent = exApplicationComponent;
    }

    @Override
    public BackoffAuthInterceptor get() {
      return Preconditions.checkNotNullFromComponent(exApplicationComponent.getTokenInterceptor());
    }
  }

  private static final class FlavorConstantsProvider implements Provider<FeatureConfig> {
    private final AppComponent exApplicationComponent;

    FlavorConstantsProvider(AppComponent exApplicationComponent) {
      this.exApplicationComponent = exApplicationComponent;
    }

    @Override
    public FeatureConfig get() {
      return Preconditions.checkNotNullFromComponent(exApplicationComponent.getFlavorConstants());
    }
  }

  /**
   * One of the adapters consumed only by the view model.
   */
  private static final class ConnectivityManagerProvider implements Provider<ConnectivityManager> {
    private final AppComponent exApplicationComponent;

    ConnectivityManagerProvider(AppComponent exApplicationComponent) {
      this.exApplicationComponent = exApplicationComponent;
    }

    @Override
    public ConnectivityManager get() {
      return Preconditions.checkNotNullFromComponent(exApplicationComponent.getConnectivityManager());
    }
  }

  private static final class BookmarkManagerProvider implements Provider<BookmarkManager> {
    private final AppComponent exApplicationComponent;

    BookmarkManagerProvider(AppComponent exApplicationComponent) {
      this.exApplicationComponent = exApplicationComponent;
    }

    @Override
    public BookmarkManager get() {
      return Preconditions.checkNotNullFromComponent(exApplicationComponent.getBookmarkManager());
    }
  }

  private static final class AssetDataCollectorProvider implements Provider<NextEpisodeResolver> {
    private final AppComponent exApplicationComponent;

    AssetDataCollectorProvider(AppComponent exApplicationComponent) {
      this.exApplicationComponent = exApplicationComponent;
    }

    @Override
    public NextEpisodeResolver get() {
      return Preconditions.checkNotNullFromComponent(exApplicationComponent.getAssetDataCollector());
    }
  }

  private static final class NorvaRenCheckerProvider implements Provider<ParentalControlChecker> {
    private final AppComponent exApplicationComponent;

    NorvaRenCheckerProvider(AppComponent exApplicationComponent) {
      this.exApplicationComponent = exApplicationComponent;
    }

    @Override
    public ParentalControlChecker get() {
      return Preconditions.checkNotNullFromComponent(exApplicationComponent.getNorvaRenChecker());
    }
  }

  private static final class DevicesListTransactionProvider implements Provider<DeviceRepository> {
    private final AppComponent exApplicationComponent;

    DevicesListTransactionProvider(AppComponent exApplicationComponent) {
      this.exApplicationComponent = exApplicationComponent;
    }

    @Override
    public DeviceRepository get() {
      return Preconditions.checkNotNullFromComponent(exApplicationComponent.getDevicesListTransaction());
    }
  }

  private static final class LogOutUseCaseProvider implements Provider<LogoutManager> {
    private final AppComponent exApplicationComponent;

    LogOutUseCaseProvider(AppComponent exApplicationComponent) {
      this.exApplicationComponent = exApplicationComponent;
    }

    @Override
    public LogoutManager get() {
      return Preconditions.checkNotNullFromComponent(exApplicationComponent.getLogOutUseCase());
    }
  }

  private static final class FingerprintControllerProvider implements Provider<FingerprintRepository> {
    private final AppComponent exApplicationComponent;

    FingerprintControllerProvider(AppComponent exApplicationComponent) {
      this.exApplicationComponent = exApplicationComponent;
    }

    @Override
    public FingerprintRepository get() {
      return Preconditions.checkNotNullFromComponent(exApplicationComponent.getFingerprintController());
    }
  }

  private static final class FavouritesManagerProvider implements Provider<FavouritesManager> {
    private final AppComponent exApplicationComponent;

    FavouritesManagerProvider(AppComponent exApplicationComponent) {
      this.exApplicationComponent = exApplicationComponent;
    }

    @Override
    public FavouritesManager get() {
      return Preconditions.checkNotNullFromComponent(exApplicationComponent.getFavouritesManager());
    }
  }

  /**
   * The getter it wraps and its field name do not match the FeatureFlags type; it is passed to the
   * view model only.
   */
  private static final class PermissionManagerProvider implements Provider<FeatureFlags> {
    private final AppComponent exApplicationComponent;

    PermissionManagerProvider(AppComponent exApplicationComponent) {
      this.exApplicationComponent = exApplicationComponent;
    }

    @Override
    public FeatureFlags get() {
      return Preconditions.checkNotNullFromComponent(exApplicationComponent.getPermissionManager());
    }
  }

  private static final class MediaParametersFactoryProvider implements Provider<MediaParametersFactory> {
    private final AppComponent exApplicationComponent;

    MediaParametersFactoryProvider(AppComponent exApplicationComponent) {
      this.exApplicationComponent = exApplicationComponent;
    }

    @Override
    public MediaParametersFactory get() {
      return Preconditions.checkNotNullFromComponent(exApplicationComponent.getMediaParametersFactory());
    }
  }

  private static final class ThumbnailsAndLabelsMapperProvider implements Provider<AssetLabelDecorator> {
    private final AppComponent exApplicationComponent;

    ThumbnailsAndLabelsMapperProvider(AppComponent exApplicationComponent) {
      this.exApplicationComponent = exApplicationComponent;
    }

    @Override
    public AssetLabelDecorator get() {
      return Preconditions.checkNotNullFromComponent(exApplicationComponent.getLiveThumbnailsAndAssetLabelsMapper());
    }
  }

  private static final class CastDeviceRepositoryProvider implements Provider<CastViewRepository> {
    private final AppComponent exApplicationComponent;

    CastDeviceRepositoryProvider(AppComponent exApplicationComponent) {
      this.exApplicationComponent = exApplicationComponent;
    }

    @Override
    public CastViewRepository get() {
      return Preconditions.checkNotNullFromComponent(exApplicationComponent.getCastDeviceRepository());
    }
  }

  /**
   * Returns the app.base.ui BooleanFlowDelegate, which is a different type from the app.asset one
   * provided below, even though the two share a simple name. The view model receives both.
   */
  private static final class AppStateEventProvider implements Provider<BooleanFlowDelegate> {
    private final AppComponent exApplicationComponent;

    AppStateEventProvider(AppComponent exApplicationComponent) {
      this.exApplicationComponent = exApplicationComponent;
    }

    @Override
    public BooleanFlowDelegate get() {
      return Preconditions.checkNotNullFromComponent(exApplicationComponent.getAppStateEvent());
    }
  }

  /**
   * Written fully qualified because the app.base.ui type with the same simple name is the one
   * imported. Besides the view model, it feeds the channel EPG watcher.
   */
  private static final class ProcessResumedFlowProvider implements Provider<app.asset.BooleanFlowDelegate> {
    private final AppComponent exApplicationComponent;

    ProcessResumedFlowProvider(AppComponent exApplicationComponent) {
      this.exApplicationComponent = exApplicationComponent;
    }

    @Override
    public app.asset.BooleanFlowDelegate get() {
      return Preconditions.checkNotNullFromComponent(exApplicationComponent.isProcessResumedFlow());
    }
  }

  private static final class ApplicationProvider implements Provider<Application> {
    private final AppComponent exApplicationComponent;

    ApplicationProvider(AppComponent exApplicationComponent) {
      this.exApplicationComponent = exApplicationComponent;
    }

    @Override
    public Application get() {
      return Preconditions.checkNotNullFromComponent(exApplicationComponent.getApplicationContext());
    }
  }
}
