/*
 * Builds PlayerViewModel objects from seventeen injected Provider sources. The constructor and the
 * static create method only store the providers, and nothing is resolved until get() is called.
 * get() asks every provider for a value and hands the results to newInstance in the exact
 * parameter order of the PlayerViewModel constructor. newInstance can also be called directly with
 * already-resolved dependencies, skipping the providers. Each get() constructs a new view model;
 * whether the dependencies inside are new or shared is decided by the providers passed in.
 */
package app.player.ui;

import android.net.ConnectivityManager;

import app.asset.NextEpisodeResolver;

import app.asset.labels.AssetLabelDecorator;

import app.base.ui.BooleanFlowDelegate;

import app.bookmark.BookmarkManager;

import app.cast2.CastViewRepository;

import app.common.FeatureFlags;

import app.config.FeatureConfig;

import app.device.DeviceRepository;

import app.di.api.FingerprintRepository;

import app.login.LogoutManager;

import app.parental.ParentalControlChecker;

import app.norvator.tv.norvator.model.player.AssetMediaUrl;

import favourites.FavouritesManager;

import media.MediaParametersFactory;

import kotlinx.coroutines.flow.MutableStateFlow;

import player.api.PlayerRepository;

import javax.inject.Provider;

public final class PlayerViewModelFactory implements Provider<PlayerViewModel> {
  private final Provider<PlayerRepository> playerTransactionProvider;

  private final Provider<ConnectivityManager> connectivityManagerProvider;

  private final Provider<BookmarkManager> bookmarkManagerProvider;

  private final Provider<NextEpisodeResolver> assetDataCollectorProvider;

  private final Provider<ParentalControlChecker> norvaRenCheckerProvider;

  private final Provider<DeviceRepository> devicesListTransactionProvider;

  private final Provider<LogoutManager> logOutUseCaseProvider;

  private final Provider<FingerprintRepository> fingerprintControllerProvider;

  private final Provider<FeatureConfig> flavorConstantsProvider;

  private final Provider<FavouritesManager> favouritesManagerProvider;

  /**
   * Supplies the FeatureFlags value, passed as the eleventh constructor argument.
   */
  private final Provider<FeatureFlags> permissionManagerProvider;

  /**
   * The view model receives whatever MutableStateFlow instance this provider returns. Whether
   * other holders share that same flow depends on how the provider is scoped.
   */
  private final Provider<MutableStateFlow<AssetMediaUrl>> _mediaUrlStateFlowProvider;

  private final Provider<MediaParametersFactory> mediaParametersFactoryProvider;

  private final Provider<AssetLabelDecorator> assetLabelsMapperProvider;

  private final Provider<CastViewRepository> castDevicesRepositoryProvider;

  /**
   * Two different BooleanFlowDelegate types are injected. This one is the imported app.base.ui
   * type, while isProcessResumedProvider below uses app.asset.BooleanFlowDelegate. Only the
   * package name tells them apart in the signatures of this class.
   */
  private final Provider<BooleanFlowDelegate> _appStateEventProvider;

  private final Provider<app.asset.BooleanFlowDelegate> isProcessResumedProvider;

  /**
   * Only stores the providers; none is called here. A null or failing provider therefore goes
   * unnoticed until get() dereferences it.
   */
  public PlayerViewModelFactory(
      Provider<PlayerRepository> playerTransactionProvider,
      Provider<ConnectivityManager> connectivityManagerProvider,
      Provider<BookmarkManager> bookmarkManagerProvider,
      Provider<NextEpisodeResolver> assetDataCollectorProvider,
      Provider<ParentalControlChecker> norvaRenCheckerProvider,
      Provider<DeviceRepository> devicesListTransactionProvider,
      Provider<LogoutManager> logOutUseCaseProvider,
      Provider<FingerprintRepository> fingerprintControllerProvider,
      Provider<FeatureConfig> flavorConstantsProvider,
      Provider<FavouritesManager> favouritesManagerProvider,
      Provider<FeatureFlags> permissionManagerProvider,
      Provider<MutableStateFlow<AssetMediaUrl>> _mediaUrlStateFlowProvider,
      Provider<MediaParametersFactory> mediaParametersFactoryProvider,
      Provider<AssetLabelDecorator> assetLabelsMapperProvider,
      Provider<CastViewRepository> castDevicesRepositoryProvider,
      Provider<BooleanFlowDelegate> _appStateEventProvider,
      Provider<app.asset.BooleanFlowDelegate> isProcessResumedProvider) {
    this.playerTransactionProvider = playerTransactionProvider;
    this.connectivityManagerProvider = connectivityManagerProvider;
    this.bookmarkManagerProvider = bookmarkManagerProvider;
    this.assetDataCollectorProvider = assetDataCollectorProvider;
    this.norvaRenCheckerProvider = norvaRenCheckerProvider;
    this.devicesListTransactionProvider = devicesListTransactionProvider;
    this.logOutUseCaseProvider = logOutUseCaseProvider;
    this.fingerprintControllerProvider = fingerprintControllerProvider;
    this.flavorConstantsProvider = flavorConstantsProvider;
    this.favouritesManagerProvider = favouritesManagerProvider;
    this.permissionManagerProvider = permissionManagerProvider;
    this._mediaUrlStateFlowProvider = _mediaUrlStateFlowProvider;
    this.mediaParametersFactoryProvider = mediaParametersFactoryProvider;
    this.assetLabelsMapperProvider = assetLabelsMapperProvider;
    this.castDevicesRepositoryProvider = castDevicesRepositoryProvider;
    this._appStateEventProvider = _appStateEventProvider;
    this.isProcessResumedProvider = isProcessResumedProvider;
  }

  /**
   * Forwards its arguments unchanged and in the same order to the constructor.
   */
  public static PlayerViewModelFactory create(
      Provider<PlayerRepository> playerTransactionProvider,
      Provider<ConnectivityManager> connectivityManagerProvider,
      Provider<BookmarkManager> bookmarkManagerProvider,
      Provider<NextEpisodeResolver> assetDataCollectorProvider,
      Provider<ParentalControlChecker> norvaRenCheckerProvider,
      Provider<DeviceRepository> devicesListTransactionProvider,
      Provider<LogoutManager> logOutUseCaseProvider,
      Provider<FingerprintRepository> fingerprintControllerProvider,
      Provider<FeatureConfig> flavorConstantsProvider,
      Provider<FavouritesManager> favouritesManagerProvider,
      Provider<FeatureFlags> permissionManagerProvider,
      Provider<MutableStateFlow<AssetMediaUrl>> _mediaUrlStateFlowProvider,
      Provider<MediaParametersFactory> mediaParametersFactoryProvider,
      Provider<AssetLabelDecorator> assetLabelsMapperProvider,
      Provider<CastViewRepository> castDevicesRepositoryProvider,
      Provider<BooleanFlowDelegate> _appStateEventProvider,
      Provider<app.asset.BooleanFlowDelegate> isProcessResumedProvider) {
    return new PlayerViewModelFactory(
        playerTransactionProvider, connectivityManagerProvider, bookmarkManagerProvider, assetDataCollectorProvider, norvaRenCheckerProvider, devicesListTransactionProvider, logOutUseCaseProvider, fingerprintControllerProvider, flavorConstantsProvider, favouritesManagerProvider, permissionManagerProvider, _mediaUrlStateFlowProvider, mediaParametersFactoryProvider, assetLabelsMapperProvider, castDevicesRepositoryProvider, _appStateEventProvider, isProcessResumedProvider);
  }

  /**
   * Builds a PlayerViewModel from resolved dependencies, bypassing the providers. Arguments go
   * positionally into the constructor, so adding or reordering a constructor parameter needs the
   * same change here, in get(), in create and in the constructor above.
   */
  public static PlayerViewModel newInstance(
      PlayerRepository playerTransaction, ConnectivityManager connectivityManager,
      BookmarkManager bookmarkManager, NextEpisodeResolver assetDataCollector,
      ParentalControlChecker norvaRenChecker, DeviceRepository devicesListTransaction,
      LogoutManager logOutUseCase, FingerprintRepository fingerprintController,
      FeatureConfig flavorConstants, FavouritesManager favouritesManager,
      FeatureFlags permissionManager, MutableStateFlow<AssetMediaUrl> _mediaUrlStateFlow,
      MediaParametersFactory mediaParametersFactory, AssetLabelDecorator assetLabelsMapper,
      CastViewRepository castDevicesRepository, BooleanFlowDelegate _appStateEvent,
      app.asset.BooleanFlowDelegate isProcessResumed) {
    return new PlayerViewModel(playerTransaction, connectivityManager, bookmarkManager, assetDataCollector, norvaRenChecker, devicesListTransaction, logOutUseCase, fingerprintController, flavorConstants, favouritesManager, permissionManager, _mediaUrlStateFlow, mediaParametersFactory, assetLabelsMapper, castDevicesRepository, _appStateEvent, isProcessResumed);
  }

  @Override
  public PlayerViewModel get() {
    // Java evaluates these arguments left to right, so the providers are queried in declaration
    // order, from playerTransactionProvider to isProcessResumedProvider. If any get() throws, the
    // later providers are not called and no view model is created.
    return newInstance(
        playerTransactionProvider.get(), connectivityManagerProvider.get(), bookmarkManagerProvider.get(), assetDataCollectorProvider.get(), norvaRenCheckerProvider.get(), devicesListTransactionProvider.get(), logOutUseCaseProvider.get(), fingerprintControllerProvider.get(), flavorConstantsProvider.get(), favouritesManagerProvider.get(), permissionManagerProvider.get(), _mediaUrlStateFlowProvider.get(), mediaParametersFactoryProvider.get(), assetLabelsMapperProvider.get(), castDevicesRepositoryProvider.get(), _appStateEventProvider.get(), isProcessResumedProvider.get());
  }
}
