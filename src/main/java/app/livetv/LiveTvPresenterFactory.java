/*
 * Builds a LiveTvViewModel from eight dependencies: the TV API service, the EPG controller, a
 * collection string, a Translator, a process-resumed event flow, user preferences, the favourites
 * manager and a coroutine dispatcher. The constructor stores only the eight Providers. get()
 * resolves each one once per call and forwards the values, in that same order, to the static
 * newInstance, which constructs a new view model every time. create() is a static shorthand for
 * the constructor, and newInstance serves callers that already hold the values.
 */
package app.livetv;

import app.device.TvApiService;

import app.common.Translator;

import app.di3.EpgController;

import kotlinx.coroutines.CoroutineDispatcher;

import javax.inject.Provider;

import favourites.FavouritesManager;

import kotlin.Unit;

import kotlinx.coroutines.flow.Flow;

import app.prefs.UserPrefs;

public final class LiveTvPresenterFactory implements Provider<LiveTvViewModel> {
  private final Provider<TvApiService> tvApiTransactionProvider;

  private final Provider<EpgController> epgControllerProvider;

  /**
   * A plain String dependency that nothing here checks, so an empty or null value from the
   * provider goes straight to the view model.
   */
  private final Provider<String> livetvCollectionProvider;

  private final Provider<Translator> translatorProvider;

  /**
   * The flow emits Unit, so each element carries no data and only signals that the event happened.
   */
  private final Provider<Flow<Unit>> processResumedEventProvider;

  private final Provider<UserPrefs> sharedPrefsProvider;

  private final Provider<FavouritesManager> favouritesManagerProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  public LiveTvPresenterFactory(Provider<TvApiService> tvApiTransactionProvider,
      Provider<EpgController> epgControllerProvider,
      Provider<String> livetvCollectionProvider, Provider<Translator> translatorProvider,
      Provider<Flow<Unit>> processResumedEventProvider, Provider<UserPrefs> sharedPrefsProvider,
      Provider<FavouritesManager> favouritesManagerProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    this.tvApiTransactionProvider = tvApiTransactionProvider;
    this.epgControllerProvider = epgControllerProvider;
    this.livetvCollectionProvider = livetvCollectionProvider;
    this.translatorProvider = translatorProvider;
    this.processResumedEventProvider = processResumedEventProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.favouritesManagerProvider = favouritesManagerProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public LiveTvViewModel get() {
    // Providers are resolved in argument order, so a provider that throws stops construction
    // before any later provider is touched.
    return newInstance(tvApiTransactionProvider.get(), epgControllerProvider.get(), livetvCollectionProvider.get(), translatorProvider.get(), processResumedEventProvider.get(), sharedPrefsProvider.get(), favouritesManagerProvider.get(), dispatcherProvider.get());
  }

  public static LiveTvPresenterFactory create(
      Provider<TvApiService> tvApiTransactionProvider, Provider<EpgController> epgControllerProvider,
      Provider<String> livetvCollectionProvider, Provider<Translator> translatorProvider,
      Provider<Flow<Unit>> processResumedEventProvider,
      Provider<UserPrefs> sharedPrefsProvider,
      Provider<FavouritesManager> favouritesManagerProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    return new LiveTvPresenterFactory(tvApiTransactionProvider, epgControllerProvider, livetvCollectionProvider, translatorProvider, processResumedEventProvider, sharedPrefsProvider, favouritesManagerProvider, dispatcherProvider);
  }

  public static LiveTvViewModel newInstance(TvApiService tvApiTransaction,
      EpgController epgController, String livetvCollection, Translator translator,
      Flow<Unit> processResumedEvent, UserPrefs sharedPrefs, FavouritesManager favouritesManager,
      CoroutineDispatcher dispatcher) {
    return new LiveTvViewModel(tvApiTransaction, epgController, livetvCollection, translator, processResumedEvent, sharedPrefs, favouritesManager, dispatcher);
  }
}
