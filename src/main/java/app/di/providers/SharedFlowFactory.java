/*
 * Supplies a MutableSharedFlow of Unit for injection by calling the held RefreshFlows module's
 * createRefreshTrigger.
 */
package app.di.providers;

import kotlin.Unit;

import kotlinx.coroutines.flow.MutableSharedFlow;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedFlowFactory implements Provider {
  private final RefreshFlows module;

  public SharedFlowFactory(RefreshFlows module) {
    this.module = module;
  }

  public static SharedFlowFactory create(RefreshFlows module) {
    return new SharedFlowFactory(module);
  }

  public static MutableSharedFlow<Unit> provideSharedFlow(RefreshFlows module) {
    // Every get reaches the module again, so a producer and a consumer see the same flow only if
    // createRefreshTrigger returns the same one; null throws.
    return Preconditions.checkNotNullFromProvides(module.createRefreshTrigger());
  }

  @Override
  public MutableSharedFlow<Unit> get() {
    return provideSharedFlow(module);
  }
}
