package app.di3;

import kotlinx.coroutines.CoroutineScope;
import app.cache.registry.CacheRegistry;
import app.device.TvApiService;
import app.di.network.NotifyClient;
import app.prefs.UserPrefs;
import ic.e_2;
import rd.a_2;

/**
 * Supplies a RecordingsNotifier through the module's createSyncController. Nothing is cached, so
 * every get() rebuilds it.
 */
public final class RecordingFactory implements a_2<RecordingsNotifier> {
  private final ControllerFactory module;

  private final a_2<TvApiService> tvapiTransactionProvider;

  private final a_2<NotifyClient> messageQueueProvider;

  private final a_2<CoroutineScope> scopeProvider;

  private final a_2<CacheRegistry> cacheCleanerProvider;

  private final a_2<UserPrefs> sharedPrefsProvider;

  public RecordingFactory(ControllerFactory module,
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

  public static RecordingFactory create(ControllerFactory module,
      a_2<TvApiService> tvapiTransactionProvider, a_2<NotifyClient> messageQueueProvider,
      a_2<CoroutineScope> scopeProvider, a_2<CacheRegistry> cacheCleanerProvider,
      a_2<UserPrefs> sharedPrefsProvider) {
    return new RecordingFactory(module, tvapiTransactionProvider, messageQueueProvider, scopeProvider, cacheCleanerProvider, sharedPrefsProvider);
  }

  /**
   * Same parameter shape as PlaybackFactory. When copying between the two, the module method and
   * return type must change as well.
   */
  public static RecordingsNotifier provideRecordingController(ControllerFactory module,
      TvApiService tvapi, NotifyClient notifyClient, CoroutineScope scope,
      CacheRegistry cacheCleaner, UserPrefs sharedPrefs) {
    return e_2.e(module.createSyncController(tvapi, notifyClient, scope, cacheCleaner, sharedPrefs));
  }

  @Override
  public RecordingsNotifier get() {
    // Resolves the providers left to right in the order providePlaybackController's sibling
    // expects: API, notify client, scope, cache registry, prefs.
    return provideRecordingController(module, tvapiTransactionProvider.get(), messageQueueProvider.get(), scopeProvider.get(), cacheCleanerProvider.get(), sharedPrefsProvider.get());
  }
}
