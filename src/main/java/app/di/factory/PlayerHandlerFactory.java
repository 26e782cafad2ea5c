/*
 * Produces an EpgTracker by handing a PlayerRepository and a CoroutineScope to
 * PlayerDependenciesModule.createChannelController. Both inputs are fetched from their providers
 * at get() time and passed through the static providePlayerHandler, which rejects a null result
 * with a NullPointerException.
 */
package app.di.factory;

import kotlinx.coroutines.CoroutineScope;

import player.api.PlayerRepository;

import app.player.EpgTracker;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlayerHandlerFactory implements Provider<EpgTracker> {
  private final PlayerDependenciesModule module;

  /**
   * Repository source; PlayerTransactionFactory builds this PlayerRepository type from a PlayerApi
   * and UserPrefs.
   */
  private final Provider<PlayerRepository> playerTransactionProvider;

  private final Provider<CoroutineScope> scopeProvider;

  public PlayerHandlerFactory(PlayerDependenciesModule module,
      Provider<PlayerRepository> playerTransactionProvider,
      Provider<CoroutineScope> scopeProvider) {
    this.module = module;
    this.playerTransactionProvider = playerTransactionProvider;
    this.scopeProvider = scopeProvider;
  }

  public static PlayerHandlerFactory create(PlayerDependenciesModule module,
      Provider<PlayerRepository> playerTransactionProvider,
      Provider<CoroutineScope> scopeProvider) {
    return new PlayerHandlerFactory(module, playerTransactionProvider, scopeProvider);
  }

  /**
   * Static form for when the repository and scope are already at hand; it forwards both unchanged
   * to createChannelController.
   */
  public static EpgTracker providePlayerHandler(PlayerDependenciesModule module,
      PlayerRepository playerTransaction, CoroutineScope scope) {
    return Preconditions.checkNotNullFromProvides(module.createChannelController(playerTransaction, scope));
  }

  @Override
  public EpgTracker get() {
    // Takes the same repository and scope inputs as ChangeCysaVelFactory, minus the resumed
    // delegate. Each call asks the module again.
    return providePlayerHandler(module, playerTransactionProvider.get(), scopeProvider.get());
  }
}
