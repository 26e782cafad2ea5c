/*
 * Produces an EpgController from five dependencies and passes them to the module's
 * createEpgNotifyController. One of those dependencies is a BouquetChannelRepository, which also
 * comes through a provider. Providers are stored at construction and resolved only inside get().
 * get() forwards to the static provideListController, where a null from the module becomes a
 * NullPointerException.
 */
package app.di3;

import kotlinx.coroutines.CoroutineScope;
import app.asset.labels.AssetLabelDecorator;
import app.device.TvApiService;
import app.di.network.NotifyClient;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ListControllerFactory implements Provider<EpgController> {
  private final ControllerFactory module;

  private final Provider<TvApiService> tvapiTransactionProvider;

  /**
   * Resolved on every get(), so the EpgController receives whatever instance this provider returns
   * at that moment, whether fresh or shared, depending on how the provider is bound.
   */
  private final Provider<BouquetChannelRepository> bouquetControllerProvider;

  private final Provider<NotifyClient> messageQueueProvider;

  private final Provider<AssetLabelDecorator> dataMapperProvider;

  private final Provider<CoroutineScope> scopeProvider;

  public ListControllerFactory(ControllerFactory module,
      Provider<TvApiService> tvapiTransactionProvider,
      Provider<BouquetChannelRepository> bouquetControllerProvider,
      Provider<NotifyClient> messageQueueProvider, Provider<AssetLabelDecorator> dataMapperProvider,
      Provider<CoroutineScope> scopeProvider) {
    this.module = module;
    this.tvapiTransactionProvider = tvapiTransactionProvider;
    this.bouquetControllerProvider = bouquetControllerProvider;
    this.messageQueueProvider = messageQueueProvider;
    this.dataMapperProvider = dataMapperProvider;
    this.scopeProvider = scopeProvider;
  }

  public static ListControllerFactory create(ControllerFactory module,
      Provider<TvApiService> tvapiTransactionProvider,
      Provider<BouquetChannelRepository> bouquetControllerProvider,
      Provider<NotifyClient> messageQueueProvider, Provider<AssetLabelDecorator> dataMapperProvider,
      Provider<CoroutineScope> scopeProvider) {
    return new ListControllerFactory(module, tvapiTransactionProvider, bouquetControllerProvider, messageQueueProvider, dataMapperProvider, scopeProvider);
  }

  public static EpgController provideListController(ControllerFactory module, TvApiService tvapi,
      BouquetChannelRepository bouquetController, NotifyClient notifyClient,
      AssetLabelDecorator dataMapper, CoroutineScope scope) {
    // The module method's name differs from this method's. The arguments pass through in the order
    // they are declared here.
    return Preconditions.checkNotNullFromProvides(module.createEpgNotifyController(tvapi, bouquetController, notifyClient, dataMapper, scope));
  }

  @Override
  public EpgController get() {
    // Providers are asked in argument order, so the BouquetChannelRepository is obtained after the
    // TvApiService has been fetched.
    return provideListController(module, tvapiTransactionProvider.get(), bouquetControllerProvider.get(), messageQueueProvider.get(), dataMapperProvider.get(), scopeProvider.get());
  }
}
