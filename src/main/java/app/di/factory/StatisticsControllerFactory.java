/*
 * Creates the PlaybackQosTracker through StatisticsModule.createStatisticController. It supplies a
 * message client, preferences, a coroutine scope, the channel repository, user data and
 * connectivity access, each read from its provider when get() runs. The same StatisticsModule type
 * also backs CoroutineScopeFactory, whose output type matches the scope input here.
 * TrackSelectorFactory and PlaybackControllerFactory both take the tracker type returned here.
 */
package app.di.factory;

import kotlinx.coroutines.CoroutineScope;

import android.net.ConnectivityManager;

import app.norvator.tv.norvator.model.account.UserDataProvider;

import app.di3.BouquetChannelRepository;

import dagger.internal.Preconditions;

import app.di.network.NotifyClient;

import app.prefs.UserPrefs;

import javax.inject.Provider;

import app.di.smartlib.PlaybackQosTracker;

public final class StatisticsControllerFactory implements Provider<PlaybackQosTracker> {
  private final StatisticsModule module;

  /**
   * Supplies the NotifyClient, passed first to createStatisticController.
   */
  private final Provider<NotifyClient> messageQueueProvider;

  private final Provider<UserPrefs> sharedPrefsProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<BouquetChannelRepository> msqBouquetControllerProvider;

  /**
   * Unlike the other fields, this name lacks the Provider suffix, yet it still holds a Provider of
   * UserDataProvider, and get() calls it like the rest.
   */
  private final Provider<UserDataProvider> userDataProvider;

  /**
   * Supplies the platform ConnectivityManager, passed last to the module.
   */
  private final Provider<ConnectivityManager> connectivityManagerProvider;

  public StatisticsControllerFactory(StatisticsModule module,
      Provider<NotifyClient> messageQueueProvider, Provider<UserPrefs> sharedPrefsProvider,
      Provider<CoroutineScope> scopeProvider,
      Provider<BouquetChannelRepository> msqBouquetControllerProvider,
      Provider<UserDataProvider> userDataProvider,
      Provider<ConnectivityManager> connectivityManagerProvider) {
    this.module = module;
    this.messageQueueProvider = messageQueueProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.scopeProvider = scopeProvider;
    this.msqBouquetControllerProvider = msqBouquetControllerProvider;
    this.userDataProvider = userDataProvider;
    this.connectivityManagerProvider = connectivityManagerProvider;
  }

  public static StatisticsControllerFactory create(StatisticsModule module,
      Provider<NotifyClient> messageQueueProvider, Provider<UserPrefs> sharedPrefsProvider,
      Provider<CoroutineScope> scopeProvider,
      Provider<BouquetChannelRepository> msqBouquetControllerProvider,
      Provider<UserDataProvider> userDataProvider,
      Provider<ConnectivityManager> connectivityManagerProvider) {
    return new StatisticsControllerFactory(module, messageQueueProvider, sharedPrefsProvider, scopeProvider, msqBouquetControllerProvider, userDataProvider, connectivityManagerProvider);
  }

  /**
   * Forwards its six inputs to createStatisticController in the same order and rejects a null
   * result with NullPointerException.
   */
  public static PlaybackQosTracker provideStatisticsController(StatisticsModule module,
      NotifyClient messageQueue, UserPrefs sharedPrefs, CoroutineScope scope,
      BouquetChannelRepository msqBouquetController, UserDataProvider userDataProvider,
      ConnectivityManager connectivityManager) {
    return Preconditions.checkNotNullFromProvides(module.createStatisticController(messageQueue, sharedPrefs, scope, msqBouquetController, userDataProvider, connectivityManager));
  }

  @Override
  public PlaybackQosTracker get() {
    // All six providers are read on every call, left to right. Nothing is kept between calls, so
    // this class does not itself make the tracker a shared instance.
    return provideStatisticsController(module, messageQueueProvider.get(), sharedPrefsProvider.get(), scopeProvider.get(), msqBouquetControllerProvider.get(), userDataProvider.get(), connectivityManagerProvider.get());
  }
}
