/*
 * Produces a ChannelGuideViewModel, not an EpgController, from ten dependencies. These are an
 * EpgController, sources for channels, entitlements, recordings, reminders and favourites, asset
 * labels, app dependencies, a TvApiService and a StateFlow of the preferred Locale. The
 * constructor and create only keep the ten providers. get() resolves them in declaration order and
 * hands the values to newInstance, the single place where the view model constructor is called.
 * Each get() yields a new view model.
 */
package app.di.tvapi;

import java.util.Locale;

import app.di3.BouquetChannelRepository;
import app.di3.EntitlementsController;
import app.di3.EpgController;
import app.di3.RecordingsNotifier;
import app.di3.RemindersRepository;

import app.asset.labels.AssetLabelsProvider;
import app.common.AppDependencies;
import app.device.TvApiService;

import favourites.FavouritesManager;

import kotlinx.coroutines.flow.StateFlow;

import javax.inject.Provider;

public final class EpgControllerFactory implements Provider {
  /**
   * Supplies the AppDependencies passed as the first argument, named dp in newInstance.
   */
  private final Provider<AppDependencies> dpProvider;

  /**
   * Supplies the TvApiService, passed second as tvApiTransaction.
   */
  private final Provider<TvApiService> tvApiTransactionProvider;

  /**
   * Supplies a BouquetChannelRepository, passed third as bouquetController.
   */
  private final Provider<BouquetChannelRepository> bouquetControllerProvider;

  /**
   * Supplies the EpgController handed to the view model fourth; this factory never builds an
   * EpgController itself.
   */
  private final Provider<EpgController> epgControllerProvider;

  private final Provider<EntitlementsController> entitlementsControllerProvider;

  /**
   * Supplies the RecordingsNotifier passed sixth as recordingsController.
   */
  private final Provider<RecordingsNotifier> recordingsControllerProvider;

  /**
   * Supplies the RemindersRepository passed seventh as remindersController.
   */
  private final Provider<RemindersRepository> remindersControllerProvider;

  private final Provider<AssetLabelsProvider> assetLabelsProvider;

  private final Provider<FavouritesManager> favouritesManagerProvider;

  /**
   * Supplies the flow itself, not a Locale value, so the view model receives a StateFlow whose
   * current value it can read or collect as it changes.
   */
  private final Provider<StateFlow<Locale>> preferredLocaleProvider;

  public EpgControllerFactory(Provider<AppDependencies> dpProvider,
      Provider<TvApiService> tvApiTransactionProvider,
      Provider<BouquetChannelRepository> bouquetControllerProvider,
      Provider<EpgController> epgControllerProvider,
      Provider<EntitlementsController> entitlementsControllerProvider,
      Provider<RecordingsNotifier> recordingsControllerProvider,
      Provider<RemindersRepository> remindersControllerProvider,
      Provider<AssetLabelsProvider> assetLabelsProvider,
      Provider<FavouritesManager> favouritesManagerProvider,
      Provider<StateFlow<Locale>> preferredLocaleProvider) {
    this.dpProvider = dpProvider;
    this.tvApiTransactionProvider = tvApiTransactionProvider;
    this.bouquetControllerProvider = bouquetControllerProvider;
    this.epgControllerProvider = epgControllerProvider;
    this.entitlementsControllerProvider = entitlementsControllerProvider;
    this.recordingsControllerProvider = recordingsControllerProvider;
    this.remindersControllerProvider = remindersControllerProvider;
    this.assetLabelsProvider = assetLabelsProvider;
    this.favouritesManagerProvider = favouritesManagerProvider;
    this.preferredLocaleProvider = preferredLocaleProvider;
  }

  /**
   * Forwards the ten providers in the same order to the constructor without resolving any of them.
   */
  public static EpgControllerFactory create(Provider<AppDependencies> dpProvider,
      Provider<TvApiService> tvApiTransactionProvider,
      Provider<BouquetChannelRepository> bouquetControllerProvider,
      Provider<EpgController> epgControllerProvider,
      Provider<EntitlementsController> entitlementsControllerProvider,
      Provider<RecordingsNotifier> recordingsControllerProvider,
      Provider<RemindersRepository> remindersControllerProvider,
      Provider<AssetLabelsProvider> assetLabelsProvider,
      Provider<FavouritesManager> favouritesManagerProvider,
      Provider<StateFlow<Locale>> preferredLocaleProvider) {
    return new EpgControllerFactory(dpProvider, tvApiTransactionProvider, bouquetControllerProvider, epgControllerProvider, entitlementsControllerProvider, recordingsControllerProvider, remindersControllerProvider, assetLabelsProvider, favouritesManagerProvider, preferredLocaleProvider);
  }

  /**
   * Each parameter has a distinct type, so passing values out of order fails to compile rather
   * than silently mixing dependencies.
   */
  public static ChannelGuideViewModel newInstance(AppDependencies dp,
      TvApiService tvApiTransaction, BouquetChannelRepository bouquetController,
      EpgController epgController, EntitlementsController entitlementsController,
      RecordingsNotifier recordingsController, RemindersRepository remindersController,
      AssetLabelsProvider assetLabels, FavouritesManager favouritesManager,
      StateFlow<Locale> preferredLocale) {
    return new ChannelGuideViewModel(dp, tvApiTransaction, bouquetController, epgController, entitlementsController, recordingsController, remindersController, assetLabels, favouritesManager, preferredLocale);
  }

  @Override
  public ChannelGuideViewModel get() {
    // All ten providers are called on each get(), in field order, before the view model is
    // constructed; an exception from any of them stops construction.
    return newInstance(dpProvider.get(), tvApiTransactionProvider.get(), bouquetControllerProvider.get(), epgControllerProvider.get(), entitlementsControllerProvider.get(), recordingsControllerProvider.get(), remindersControllerProvider.get(), assetLabelsProvider.get(), favouritesManagerProvider.get(), preferredLocaleProvider.get());
  }
}
