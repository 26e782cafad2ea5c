/*
 * Creates a RemindersRepository by collecting five dependencies from providers and calling the
 * module's createSessionController with them. get() resolves every provider on each call and hands
 * the values to the static providePlaybackController. That method throws a NullPointerException if
 * the module returns null instead of a repository.
 */
package app.di3;

import kotlinx.coroutines.CoroutineScope;
import app.cache.registry.CacheRegistry;
import app.device.TvApiService;
import app.di.network.NotifyClient;
import app.prefs.UserPrefs;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PlaybackFactory implements Provider<RemindersRepository> {
  private final ControllerFactory module;

  private final Provider<TvApiService> tvapiTransactionProvider;

  private final Provider<NotifyClient> messageQueueProvider;

  private final Provider<CoroutineScope> scopeProvider;

  /**
   * In every parameter list here the CacheRegistry comes before the UserPrefs, matching the
   * argument order of createSessionController.
   */
  private final Provider<CacheRegistry> cacheCleanerProvider;

  private final Provider<UserPrefs> sharedPrefsProvider;

  public PlaybackFactory(ControllerFactory module,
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

  public static PlaybackFactory create(ControllerFactory module,
      Provider<TvApiService> tvapiTransactionProvider, Provider<NotifyClient> messageQueueProvider,
      Provider<CoroutineScope> scopeProvider, Provider<CacheRegistry> cacheCleanerProvider,
      Provider<UserPrefs> sharedPrefsProvider) {
    // Thin static alias for the constructor. Neither this nor the constructor checks the
    // providers.
    return new PlaybackFactory(module, tvapiTransactionProvider, messageQueueProvider, scopeProvider, cacheCleanerProvider, sharedPrefsProvider);
  }

  public static RemindersRepository providePlaybackController(ControllerFactory module,
      TvApiService tvapi, NotifyClient notifyClient, CoroutineScope scope,
      CacheRegistry cacheCleaner, UserPrefs sharedPrefs) {
    // The result passes through unchanged unless it is null, in which case
    // checkNotNullFromProvides throws.
    return Preconditions.checkNotNullFromProvides(module.createSessionController(tvapi, notifyClient, scope, cacheCleaner, sharedPrefs));
  }

  @Override
  public RemindersRepository get() {
    // Nothing is cached, so each call asks the module for a repository built from freshly resolved
    // dependencies.
    return providePlaybackController(module, tvapiTransactionProvider.get(), messageQueueProvider.get(), scopeProvider.get(), cacheCleanerProvider.get(), sharedPrefsProvider.get());
  }
}
