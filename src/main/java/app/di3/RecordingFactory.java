/*
 * Supplies a RecordingsNotifier by resolving five dependencies from their providers and passing
 * them to the module's createSyncController. Only the providers are stored. Each get() call
 * resolves them again and goes through the static provideRecordingController, where a null from
 * the module becomes a NullPointerException.
 */
package app.di3;

import kotlinx.coroutines.CoroutineScope;
import app.cache.registry.CacheRegistry;
import app.device.TvApiService;
import app.di.network.NotifyClient;
import app.prefs.UserPrefs;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RecordingFactory implements Provider<RecordingsNotifier> {
  private final ControllerFactory module;

  private final Provider<TvApiService> tvapiTransactionProvider;

  private final Provider<NotifyClient> messageQueueProvider;

  private final Provider<CoroutineScope> scopeProvider;

  /**
   * CacheRegistry comes before UserPrefs in every parameter list of this class, matching the order
   * createSyncController takes.
   */
  private final Provider<CacheRegistry> cacheCleanerProvider;

  private final Provider<UserPrefs> sharedPrefsProvider;

  public RecordingFactory(ControllerFactory module,
      Provider<TvApiService> tvapiTransactionProvider, Provider<NotifyClient> messageQueueProvider,
      Provider<CoroutineScope> scopeProvider, Provider<CacheRegistry> cacheCleanerProvider,
      Provider<UserPrefs> sharedPrefsProvider) {
    this.module = module;
    this.tvapiTransactionProvider = tvapiTransactionProvider;
    this.messageQueueProvider = messageQueueProvider;
    this.scopeProvider = scopeProvider;
    this.cacheCleanerProvider = cacheCleanerProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  public static RecordingFactory create(ControllerFactory module,
      Provider<TvApiService> tvapiTransactionProvider, Provider<NotifyClient> messageQueueProvider,
      Provider<CoroutineScope> scopeProvider, Provider<CacheRegistry> cacheCleanerProvider,
      Provider<UserPrefs> sharedPrefsProvider) {
    // Static factory identical to calling the constructor with the same positional arguments.
    return new RecordingFactory(module, tvapiTransactionProvider, messageQueueProvider, scopeProvider, cacheCleanerProvider, sharedPrefsProvider);
  }

  public static RecordingsNotifier provideRecordingController(ControllerFactory module,
      TvApiService tvapi, NotifyClient notifyClient, CoroutineScope scope,
      CacheRegistry cacheCleaner, UserPrefs sharedPrefs) {
    // The result is not stored, so the same module method runs again for every request.
    return Preconditions.checkNotNullFromProvides(module.createSyncController(tvapi, notifyClient, scope, cacheCleaner, sharedPrefs));
  }

  @Override
  public RecordingsNotifier get() {
    // Providers are resolved in argument order on each call, so any side effects they have repeat
    // with every request.
    return provideRecordingController(module, tvapiTransactionProvider.get(), messageQueueProvider.get(), scopeProvider.get(), cacheCleanerProvider.get(), sharedPrefsProvider.get());
  }
}
