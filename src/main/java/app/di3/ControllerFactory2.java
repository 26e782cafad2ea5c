/*
 * Supplies a BouquetChannelRepository on demand by taking seven dependencies from their providers
 * and handing them, with a ControllerFactory module, to the module's createBouquetController. The
 * constructor and create only store the providers, and no dependency is fetched until get() runs.
 * get() resolves every provider again on each call and goes through the static
 * provideBouquetController. Code that already holds concrete instances can call that static method
 * directly and skip the providers.
 */
package app.di3;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import app.cache.registry.CacheRegistry;
import app.device.TvApiService;
import app.di.network.NotifyClient;
import app.prefs.UserPrefs;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ControllerFactory2 implements Provider<BouquetChannelRepository> {
  /**
   * The module that actually builds the repository; this class only gathers its inputs.
   */
  private final ControllerFactory module;

  private final Provider<TvApiService> tvapiTransactionProvider;

  private final Provider<NotifyClient> messageQueueProvider;

  private final Provider<EntitlementsController> entitlementsControllerProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<UserPrefs> sharedPrefsProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<CacheRegistry> cacheCleanerProvider;

  public ControllerFactory2(ControllerFactory module,
      Provider<TvApiService> tvapiTransactionProvider, Provider<NotifyClient> messageQueueProvider,
      Provider<EntitlementsController> entitlementsControllerProvider,
      Provider<CoroutineScope> scopeProvider, Provider<UserPrefs> sharedPrefsProvider,
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<CacheRegistry> cacheCleanerProvider) {
    this.module = module;
    this.tvapiTransactionProvider = tvapiTransactionProvider;
    this.messageQueueProvider = messageQueueProvider;
    this.entitlementsControllerProvider = entitlementsControllerProvider;
    this.scopeProvider = scopeProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.cacheCleanerProvider = cacheCleanerProvider;
  }

  /**
   * Static factory equal to the constructor. Arguments are positional, so callers must pass the
   * seven providers after the module in exactly this order.
   */
  public static ControllerFactory2 create(ControllerFactory module,
      Provider<TvApiService> tvapiTransactionProvider, Provider<NotifyClient> messageQueueProvider,
      Provider<EntitlementsController> entitlementsControllerProvider,
      Provider<CoroutineScope> scopeProvider, Provider<UserPrefs> sharedPrefsProvider,
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<CacheRegistry> cacheCleanerProvider) {
    return new ControllerFactory2(module, tvapiTransactionProvider, messageQueueProvider, entitlementsControllerProvider, scopeProvider, sharedPrefsProvider, dispatcherProvider, cacheCleanerProvider);
  }

  public static BouquetChannelRepository provideBouquetController(ControllerFactory module,
      TvApiService tvapi, NotifyClient notifyClient, EntitlementsController entitlementsController,
      CoroutineScope scope, UserPrefs sharedPrefs, CoroutineDispatcher dispatcher,
      CacheRegistry cacheCleaner) {
    // checkNotNullFromProvides returns the module's result unchanged, but throws a
    // NullPointerException if createBouquetController returns null, so a null never reaches the
    // consumer.
    return Preconditions.checkNotNullFromProvides(module.createBouquetController(tvapi, notifyClient, entitlementsController, scope, sharedPrefs, dispatcher, cacheCleaner));
  }

  @Override
  public BouquetChannelRepository get() {
    // Java evaluates these arguments left to right, so the providers are queried in field order.
    // This method stores nothing, so whether two calls yield the same repository depends on the
    // module and the providers.
    return provideBouquetController(module, tvapiTransactionProvider.get(), messageQueueProvider.get(), entitlementsControllerProvider.get(), scopeProvider.get(), sharedPrefsProvider.get(), dispatcherProvider.get(), cacheCleanerProvider.get());
  }
}
