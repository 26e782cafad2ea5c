/*
 * Hands out the CoroutineScope that StatisticsModule.createScope returns, after the non-null
 * check. It takes no inputs, and each get() calls createScope again.
 */
package app.di.factory;

import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CoroutineScopeFactory implements Provider<CoroutineScope> {
  private final StatisticsModule module;

  public CoroutineScopeFactory(StatisticsModule module) {
    this.module = module;
  }

  public static CoroutineScopeFactory create(StatisticsModule module) {
    return new CoroutineScopeFactory(module);
  }

  public static CoroutineScope provideCoroutineScope(StatisticsModule module) {
    // A null from createScope surfaces here as a NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.createScope());
  }

  @Override
  public CoroutineScope get() {
    return provideCoroutineScope(module);
  }
}
