package app.di3;

import kotlinx.coroutines.CoroutineScope;
import app.cache.registry.CacheRegistry;
import app.device.TvApiService;
import app.di.network.NotifyClient;
import app.prefs.UserPrefs;
import ic.e_2;
import rd.a_2;

/**
 * Supplies a RemindersRepository through the module's createSessionController. Every get() makes a
 * new call to the module.
 */
public final class PlaybackFactory implements a_2<RemindersRepository> {
  private final ControllerFactory module;

  private final a_2<TvApiService> tvapiTransactionProvider;

  private final a_2<NotifyClient> messageQueueProvider;

  private final a_2<CoroutineScope> scopeProvider;

  private final a_2<CacheRegistry> cacheCleanerProvider;

  private final a_2<UserPrefs> sharedPrefsProvider;

  public PlaybackFactory(ControllerFactory module,
      a_2<TvApiService> tvapiTransactionProvider, a_2<NotifyClient> messageQueueProvider,
      a_2<CoroutineScope> scopeProvider, a_2<CacheRegistry> cacheCleanerProvider,
      a_2<UserPrefs> sharedPrefsProvider) {
    this.module = module;
    this.tvapiTransactionProvider = tvapiTransactionProvider;
    this.messageQueueProvider = messageQueueProvider;
    this.scopeProvider = scopeProvider;
    this.cacheCleanerProvider = cacheCleanerProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  public static PlaybackFactory create(ControllerFactory module,
      a_2<TvApiService> tvapiTransactionProvider, a_2<NotifyClient> messageQueueProvider,
      a_2<CoroutineScope> scopeProvider, a_2<CacheRegistry> cacheCleanerProvider,
      a_2<UserPrefs> sharedPrefsProvider) {
    return new PlaybackFactory(module, tvapiTransactionProvider, messageQueueProvider, scopeProvider, cacheCleanerProvider, sharedPrefsProvider);
  }

  /**
   * cacheCleaner comes before sharedPrefs here, the reverse of ControllerFactory2 and
   * StopMarkerFactory. The types differ, so a mix-up fails to compile.
   */
  public static RemindersRepository providePlaybackController(ControllerFactory module,
      TvApiService tvapi, NotifyClient notifyClient, CoroutineScope scope,
      CacheRegistry cacheCleaner, UserPrefs sharedPrefs) {
    return e_2.e(module.createSessionController(tvapi, notifyClient, scope, cacheCleaner, sharedPrefs));
  }

  @Override
  public RemindersRepository get() {
    // The argument order mirrors providePlaybackController exactly: API, notify client, scope,
    // cache registry, then prefs.
    return providePlaybackController(module, tvapiTransactionProvider.get(), messageQueueProvider.get(), scopeProvider.get(), cacheCleanerProvider.get(), sharedPrefsProvider.get());
  }
}
