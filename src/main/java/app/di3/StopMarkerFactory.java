package app.di3;

import kotlinx.coroutines.CoroutineScope;
import app.cache.registry.CacheRegistry;
import app.device.StopMarkerApi;
import app.di.network.NotifyClient;
import app.prefs.UserPrefs;
import ic.e_2;
import rd.a_2;

/**
 * Unlike the other factories here, this one takes a StopMarkerApi rather than a TvApiService. The
 * module receives it as its tvapi argument.
 */
public final class StopMarkerFactory implements a_2<MsqStopMarkerRepository> {
  private final ControllerFactory module;

  private final a_2<StopMarkerApi> tvapiStopMarkerTransactionProvider;

  private final a_2<NotifyClient> messageQueueProvider;

  private final a_2<CoroutineScope> scopeProvider;

  private final a_2<UserPrefs> sharedPrefsProvider;

  private final a_2<CacheRegistry> cacheCleanerProvider;

  public StopMarkerFactory(ControllerFactory module,
      a_2<StopMarkerApi> tvapiStopMarkerTransactionProvider,
      a_2<NotifyClient> messageQueueProvider, a_2<CoroutineScope> scopeProvider,
      a_2<UserPrefs> sharedPrefsProvider, a_2<CacheRegistry> cacheCleanerProvider) {
    this.module = module;
    this.tvapiStopMarkerTransactionProvider = tvapiStopMarkerTransactionProvider;
    this.messageQueueProvider = messageQueueProvider;
    this.scopeProvider = scopeProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.cacheCleanerProvider = cacheCleanerProvider;
  }

  public static StopMarkerFactory create(ControllerFactory module,
      a_2<StopMarkerApi> tvapiStopMarkerTransactionProvider,
      a_2<NotifyClient> messageQueueProvider, a_2<CoroutineScope> scopeProvider,
      a_2<UserPrefs> sharedPrefsProvider, a_2<CacheRegistry> cacheCleanerProvider) {
    return new StopMarkerFactory(module, tvapiStopMarkerTransactionProvider, messageQueueProvider, scopeProvider, sharedPrefsProvider, cacheCleanerProvider);
  }

  /**
   * Static, so a caller that already holds resolved instances can build the repository without any
   * providers. It must stay in step with get().
   */
  public static MsqStopMarkerRepository provideStopMarkerController(ControllerFactory module,
      StopMarkerApi tvapi, NotifyClient notifyClient, CoroutineScope scope, UserPrefs sharedPrefs,
      CacheRegistry cacheCleaner) {
    return e_2.e(module.createStopMarkerController(tvapi, notifyClient, scope, sharedPrefs, cacheCleaner));
  }

  @Override
  public MsqStopMarkerRepository get() {
    // Providers are resolved in parameter order, starting with the stop-marker API and ending with
    // the cache registry.
    return provideStopMarkerController(module, tvapiStopMarkerTransactionProvider.get(), messageQueueProvider.get(), scopeProvider.get(), sharedPrefsProvider.get(), cacheCleanerProvider.get());
  }
}
