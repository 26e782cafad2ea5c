/*
 * A Provider that builds a new BlackoutManager on every get(), taking a PlayerRepository and a
 * CoroutineScope from the two providers it holds. The constructor and the static create build the
 * same thing. The inner providers are asked only when get() runs, so their values are resolved
 * once for each manager, not when the factory is created; whether managers share a repository or
 * scope depends on those providers.
 */
package blackout;

import kotlinx.coroutines.CoroutineScope;

import player.api.PlayerRepository;

import javax.inject.Provider;

/**
 * Supplies the player screen's BlackoutManager, built from the player repository and scope.
 */
public final class BlackoutsManagerModule_Companion_CreateFactory implements Provider<BlackoutManager> {
  private final Provider<PlayerRepository> playerTransactionProvider;

  private final Provider<CoroutineScope> scopeProvider;

  public BlackoutsManagerModule_Companion_CreateFactory(Provider<PlayerRepository> playerTransactionProvider,
      Provider<CoroutineScope> scopeProvider) {
    this.playerTransactionProvider = playerTransactionProvider;
    this.scopeProvider = scopeProvider;
  }

  public static BlackoutsManagerModule_Companion_CreateFactory create(
      Provider<PlayerRepository> playerTransactionProvider, Provider<CoroutineScope> scopeProvider) {
    return new BlackoutsManagerModule_Companion_CreateFactory(playerTransactionProvider, scopeProvider);
  }

  @Override
  public BlackoutManager get() {
    return new BlackoutManager(playerTransactionProvider.get(), scopeProvider.get());
  }
}
