package app.di3;

import kotlinx.coroutines.CoroutineScope;
import app.asset.labels.AssetLabelDecorator;
import app.device.TvApiService;
import app.di.network.NotifyClient;
import ic.e_2;
import rd.a_2;

/**
 * Supplies an EpgController that depends on a BouquetChannelRepository. Each get() here also
 * resolves that repository and everything it needs in turn.
 */
public final class ListControllerFactory implements a_2<EpgController> {
  private final ControllerFactory module;

  private final a_2<TvApiService> tvapiTransactionProvider;

  private final a_2<BouquetChannelRepository> bouquetControllerProvider;

  private final a_2<NotifyClient> messageQueueProvider;

  private final a_2<AssetLabelDecorator> dataMapperProvider;

  private final a_2<CoroutineScope> scopeProvider;

  public ListControllerFactory(ControllerFactory module,
      a_2<TvApiService> tvapiTransactionProvider,
      a_2<BouquetChannelRepository> bouquetControllerProvider,
      a_2<NotifyClient> messageQueueProvider, a_2<AssetLabelDecorator> dataMapperProvider,
      a_2<CoroutineScope> scopeProvider) {
    this.module = module;
    this.tvapiTransactionProvider = tvapiTransactionProvider;
    this.bouquetControllerProvider = bouquetControllerProvider;
    this.messageQueueProvider = messageQueueProvider;
    this.dataMapperProvider = dataMapperProvider;
    this.scopeProvider = scopeProvider;
  }

  public static ListControllerFactory create(ControllerFactory module,
      a_2<TvApiService> tvapiTransactionProvider,
      a_2<BouquetChannelRepository> bouquetControllerProvider,
      a_2<NotifyClient> messageQueueProvider, a_2<AssetLabelDecorator> dataMapperProvider,
      a_2<CoroutineScope> scopeProvider) {
    return new ListControllerFactory(module, tvapiTransactionProvider, bouquetControllerProvider, messageQueueProvider, dataMapperProvider, scopeProvider);
  }

  /**
   * Delegates to the module's createEpgNotifyController with the same argument order. If either
   * signature changes, this line and get() must change together.
   */
  public static EpgController provideListController(ControllerFactory module, TvApiService tvapi,
      BouquetChannelRepository bouquetController, NotifyClient notifyClient,
      AssetLabelDecorator dataMapper, CoroutineScope scope) {
    return e_2.e(module.createEpgNotifyController(tvapi, bouquetController, notifyClient, dataMapper, scope));
  }

  @Override
  public EpgController get() {
    // The bouquet repository is resolved second, right after the TvApiService. Any work its own
    // providers do happens before the notify client is obtained.
    return provideListController(module, tvapiTransactionProvider.get(), bouquetControllerProvider.get(), messageQueueProvider.get(), dataMapperProvider.get(), scopeProvider.get());
  }
}
