/*
 * Builds an EntitlementsController by fetching six dependencies, including an AppDependencies,
 * from their providers and passing them to the module's createDataProviderController. Construction
 * only records the providers. Each get() call fetches them again and goes through the static
 * provideEntitlementsController, which rejects a null result.
 */
package app.di3;

import kotlinx.coroutines.CoroutineScope;
import app.cache.registry.CacheRegistry;
import app.common.AppDependencies;
import app.device.TvApiService;
import app.di.network.NotifyClient;
import app.prefs.UserPrefs;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class EntitlementsFactory implements Provider<EntitlementsController> {
  private final ControllerFactory module;

  private final Provider<TvApiService> tvapiTransactionProvider;

  private final Provider<NotifyClient> messageQueueProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<UserPrefs> sharedPrefsProvider;

  private final Provider<CacheRegistry> cacheCleanerProvider;

  /**
   * Supplies the AppDependencies that the module receives as the last argument of
   * createDataProviderController.
   */
  private final Provider<AppDependencies> dataProvider;

  public EntitlementsFactory(ControllerFactory module,
      Provider<TvApiService> tvapiTransactionProvider, Provider<NotifyClient> messageQueueProvider,
      Provider<CoroutineScope> scopeProvider, Provider<UserPrefs> sharedPrefsProvider,
      Provider<CacheRegistry> cacheCleanerProvider, Provider<AppDependencies> dataProvider) {
    this.module = module;
    this.tvapiTransactionProvider = tvapiTransactionProvider;
    this.messageQueueProvider = messageQueueProvider;
    this.scopeProvider = scopeProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.cacheCleanerProvider = cacheCleanerProvider;
    this.dataProvider = dataProvider;
  }

  /**
   * Same as the constructor. The providers are matched by position, so this order must stay
   * aligned with the constructor's.
   */
  public static EntitlementsFactory create(ControllerFactory module,
      Provider<TvApiService> tvapiTransactionProvider, Provider<NotifyClient> messageQueueProvider,
      Provider<CoroutineScope> scopeProvider, Provider<UserPrefs> sharedPrefsProvider,
      Provider<CacheRegistry> cacheCleanerProvider, Provider<AppDependencies> dataProvider) {
    return new EntitlementsFactory(module, tvapiTransactionProvider, messageQueueProvider, scopeProvider, sharedPrefsProvider, cacheCleanerProvider, dataProvider);
  }

  public static EntitlementsController provideEntitlementsController(ControllerFactory module,
      TvApiService tvapi, NotifyClient notifyClient, CoroutineScope scope, UserPrefs sharedPrefs,
      CacheRegistry cacheCleaner, AppDependencies appDependencies) {
    // The module's create method receives the arguments in this fixed order. A null return from it
    // becomes a NullPointerException instead of being returned.
    return Preconditions.checkNotNullFromProvides(module.createDataProviderController(tvapi, notifyClient, scope, sharedPrefs, cacheCleaner, appDependencies));
  }

  @Override
  public EntitlementsController get() {
    // Every call resolves all six providers again, and this class keeps no instance.
    return provideEntitlementsController(module, tvapiTransactionProvider.get(), messageQueueProvider.get(), scopeProvider.get(), sharedPrefsProvider.get(), cacheCleanerProvider.get(), dataProvider.get());
  }
}
