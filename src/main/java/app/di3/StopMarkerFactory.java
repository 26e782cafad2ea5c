/*
 * Produces a MsqStopMarkerRepository from a StopMarkerApi and four further dependencies, passing
 * them to the module's createStopMarkerController. Its device API is a StopMarkerApi rather than
 * the TvApiService taken by the other factories here. get() resolves the providers each time and
 * hands them to the static provideStopMarkerController. That method throws a NullPointerException
 * when the module returns null.
 */
package app.di3;

import kotlinx.coroutines.CoroutineScope;
import app.cache.registry.CacheRegistry;
import app.device.StopMarkerApi;
import app.di.network.NotifyClient;
import app.prefs.UserPrefs;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class StopMarkerFactory implements Provider<MsqStopMarkerRepository> {
  private final ControllerFactory module;

  /**
   * Its value reaches provideStopMarkerController through the parameter named tvapi, which is
   * typed StopMarkerApi.
   */
  private final Provider<StopMarkerApi> tvapiStopMarkerTransactionProvider;

  private final Provider<NotifyClient> messageQueueProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<UserPrefs> sharedPrefsProvider;

  /**
   * Here UserPrefs comes before CacheRegistry in every parameter list, matching the argument order
   * of createStopMarkerController.
   */
  private final Provider<CacheRegistry> cacheCleanerProvider;

  public StopMarkerFactory(ControllerFactory module,
      Provider<StopMarkerApi> tvapiStopMarkerTransactionProvider,
      Provider<NotifyClient> messageQueueProvider, Provider<CoroutineScope> scopeProvider,
      Provider<UserPrefs> sharedPrefsProvider, Provider<CacheRegistry> cacheCleanerProvider) {
    this.module = module;
    this.tvapiStopMarkerTransactionProvider = tvapiStopMarkerTransactionProvider;
    this.messageQueueProvider = messageQueueProvider;
    this.scopeProvider = scopeProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.cacheCleanerProvider = cacheCleanerProvider;
  }

  public static StopMarkerFactory create(ControllerFactory module,
      Provider<StopMarkerApi> tvapiStopMarkerTransactionProvider,
      Provider<NotifyClient> messageQueueProvider, Provider<CoroutineScope> scopeProvider,
      Provider<UserPrefs> sharedPrefsProvider, Provider<CacheRegistry> cacheCleanerProvider) {
    // Positional static factory that simply forwards to the constructor.
    return new StopMarkerFactory(module, tvapiStopMarkerTransactionProvider, messageQueueProvider, scopeProvider, sharedPrefsProvider, cacheCleanerProvider);
  }

  public static MsqStopMarkerRepository provideStopMarkerController(ControllerFactory module,
      StopMarkerApi tvapi, NotifyClient notifyClient, CoroutineScope scope, UserPrefs sharedPrefs,
      CacheRegistry cacheCleaner) {
    return Preconditions.checkNotNullFromProvides(module.createStopMarkerController(tvapi, notifyClient, scope, sharedPrefs, cacheCleaner));
  }

  @Override
  public MsqStopMarkerRepository get() {
    // Each call fetches all five dependencies again and builds through the module. This class
    // holds no instance.
    return provideStopMarkerController(module, tvapiStopMarkerTransactionProvider.get(), messageQueueProvider.get(), scopeProvider.get(), sharedPrefsProvider.get(), cacheCleanerProvider.get());
  }
}
