package app.di3;

import kotlinx.coroutines.CoroutineScope;
import app.cache.registry.CacheRegistry;
import app.common.AppDependencies;
import app.device.TvApiService;
import app.di.network.NotifyClient;
import app.prefs.UserPrefs;
import ic.e_2;
import rd.a_2;

/**
 * Supplies the EntitlementsController type that ControllerFactory2 also takes through its
 * entitlements provider. A change to this signature affects the bouquet repository's inputs too.
 */
public final class EntitlementsFactory implements a_2<EntitlementsController> {
  private final ControllerFactory module;

  private final a_2<TvApiService> tvapiTransactionProvider;

  private final a_2<NotifyClient> messageQueueProvider;

  private final a_2<CoroutineScope> scopeProvider;

  private final a_2<UserPrefs> sharedPrefsProvider;

  private final a_2<CacheRegistry> cacheCleanerProvider;

  private final a_2<AppDependencies> dataProvider;

  public EntitlementsFactory(ControllerFactory module,
      a_2<TvApiService> tvapiTransactionProvider, a_2<NotifyClient> messageQueueProvider,
      a_2<CoroutineScope> scopeProvider, a_2<UserPrefs> sharedPrefsProvider,
      a_2<CacheRegistry> cacheCleanerProvider, a_2<AppDependencies> dataProvider) {
    this.module = module;
    this.tvapiTransactionProvider = tvapiTransactionProvider;
    this.messageQueueProvider = messageQueueProvider;
    this.scopeProvider = scopeProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.cacheCleanerProvider = cacheCleanerProvider;
    this.dataProvider = dataProvider;
  }

  public static EntitlementsFactory create(ControllerFactory module,
      a_2<TvApiService> tvapiTransactionProvider, a_2<NotifyClient> messageQueueProvider,
      a_2<CoroutineScope> scopeProvider, a_2<UserPrefs> sharedPrefsProvider,
      a_2<CacheRegistry> cacheCleanerProvider, a_2<AppDependencies> dataProvider) {
    return new EntitlementsFactory(module, tvapiTransactionProvider, messageQueueProvider, scopeProvider, sharedPrefsProvider, cacheCleanerProvider, dataProvider);
  }

  /**
   * appDependencies is the DataProvider from dataProvider and is passed last, matching the order
   * of createDataProviderController. Unlike ControllerFactory2, no dispatcher is involved here.
   */
  public static EntitlementsController provideEntitlementsController(ControllerFactory module,
      TvApiService tvapi, NotifyClient notifyClient, CoroutineScope scope, UserPrefs sharedPrefs,
      CacheRegistry cacheCleaner, AppDependencies appDependencies) {
    return e_2.e(module.createDataProviderController(tvapi, notifyClient, scope, sharedPrefs, cacheCleaner, appDependencies));
  }

  @Override
  public EntitlementsController get() {
    // Nothing here keeps the result. A second get() builds through the module again, with freshly
    // resolved dependencies.
    return provideEntitlementsController(module, tvapiTransactionProvider.get(), messageQueueProvider.get(), scopeProvider.get(), sharedPrefsProvider.get(), cacheCleanerProvider.get(), dataProvider.get());
  }
}
