package app.di.providers;

import kotlin.Unit;

import kotlinx.coroutines.flow.MutableSharedFlow;

import ic.e_2;

import rd.a_2;

/**
 * Provider for the refresh trigger flow made by RefreshFlows.
 */
public final class SharedFlowFactory implements a_2 {
  private final RefreshFlows module;

  public SharedFlowFactory(RefreshFlows module) {
    this.module = module;
  }

  public static SharedFlowFactory create(RefreshFlows module) {
    return new SharedFlowFactory(module);
  }

  public static MutableSharedFlow<Unit> provideSharedFlow(RefreshFlows module) {
    return e_2.e(module.createRefreshTrigger());
  }

  @Override
  public MutableSharedFlow<Unit> get() {
    return provideSharedFlow(module);
  }
}
