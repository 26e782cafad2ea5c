/*
 * Builds the PlayerRepository by passing a PlayerApi and UserPrefs to
 * TvApiModule.createPlayerTransaction. The PlayerApi type matches TvApiFactory's output, and the
 * repository type is the one ChangeCysaVelFactory and PlayerHandlerFactory consume.
 */
package app.di.factory;

import player.api.PlayerApi;
import player.api.PlayerRepository;

import dagger.internal.Preconditions;

import app.prefs.UserPrefs;

import javax.inject.Provider;

public final class PlayerTransactionFactory implements Provider<PlayerRepository> {
  private final TvApiModule module;

  private final Provider<PlayerApi> playerApiProvider;

  /**
   * UserPrefs source; PlaybackControllerFactory and StatisticsControllerFactory take the same
   * type.
   */
  private final Provider<UserPrefs> sharedPrefsProvider;

  public PlayerTransactionFactory(TvApiModule module, Provider<PlayerApi> playerApiProvider,
      Provider<UserPrefs> sharedPrefsProvider) {
    this.module = module;
    this.playerApiProvider = playerApiProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  public static PlayerTransactionFactory create(TvApiModule module,
      Provider<PlayerApi> playerApiProvider, Provider<UserPrefs> sharedPrefsProvider) {
    return new PlayerTransactionFactory(module, playerApiProvider, sharedPrefsProvider);
  }

  public static PlayerRepository providePlayerTransaction(TvApiModule module,
      PlayerApi playerApi, UserPrefs sharedPrefs) {
    return Preconditions.checkNotNullFromProvides(module.createPlayerTransaction(playerApi, sharedPrefs));
  }

  @Override
  public PlayerRepository get() {
    // The PlayerApi provider is asked before UserPrefs, and a null result from the module throws
    // NullPointerException.
    return providePlayerTransaction(module, playerApiProvider.get(), sharedPrefsProvider.get());
  }
}
