/*
 * Produces a ChangeEpgForChannelWatcher by calling PlayerDependenciesModule.provideChangeCysaVel
 * with a PlayerRepository, a CoroutineScope and a BooleanFlowDelegate, each fetched from its
 * provider at get() time. The repository type matches what PlayerTransactionFactory builds, and
 * PlayerHandlerFactory consumes the same repository and scope types. Beyond the module and
 * providers set in the constructor, the factory holds no state.
 */
package app.di.factory;

import kotlinx.coroutines.CoroutineScope;

import player.api.PlayerRepository;

import app.norvator.tv.norvator.player.core.ChangeEpgForChannelWatcher;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import app.asset.BooleanFlowDelegate;

public final class ChangeCysaVelFactory implements Provider<ChangeEpgForChannelWatcher> {
  private final PlayerDependenciesModule module;

  private final Provider<PlayerRepository> playerTransactionProvider;

  private final Provider<CoroutineScope> scopeProvider;

  /**
   * Supplies the BooleanFlowDelegate handed to the module as its third argument; it is read again
   * on each get().
   */
  private final Provider<BooleanFlowDelegate> isProcessResumedProvider;

  public ChangeCysaVelFactory(PlayerDependenciesModule module,
      Provider<PlayerRepository> playerTransactionProvider,
      Provider<CoroutineScope> scopeProvider, Provider<BooleanFlowDelegate> isProcessResumedProvider) {
    this.module = module;
    this.playerTransactionProvider = playerTransactionProvider;
    this.scopeProvider = scopeProvider;
    this.isProcessResumedProvider = isProcessResumedProvider;
  }

  public static ChangeCysaVelFactory create(PlayerDependenciesModule module,
      Provider<PlayerRepository> playerTransactionProvider,
      Provider<CoroutineScope> scopeProvider,
      Provider<BooleanFlowDelegate> isProcessResumedProvider) {
    return new ChangeCysaVelFactory(module, playerTransactionProvider, scopeProvider, isProcessResumedProvider);
  }

  /**
   * Argument order matches provideChangeCysaVel: repository, scope, then the resumed delegate.
   * All three differ in type, so a swap would not compile.
   */
  public static ChangeEpgForChannelWatcher provideChangeEpgForChannelWatcher(
      PlayerDependenciesModule module, PlayerRepository playerTransaction, CoroutineScope scope,
      BooleanFlowDelegate isProcessResumed) {
    return Preconditions.checkNotNullFromProvides(module.provideChangeCysaVel(playerTransaction, scope, isProcessResumed));
  }

  @Override
  public ChangeEpgForChannelWatcher get() {
    // Every get() call re-reads all three providers and calls the module again, so this class
    // itself never reuses a watcher.
    return provideChangeEpgForChannelWatcher(module, playerTransactionProvider.get(), scopeProvider.get(), isProcessResumedProvider.get());
  }
}
