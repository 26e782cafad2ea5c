package app.di.providers;

import kotlin.Unit;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.MutableSharedFlow;

import ic.e_2;

import rd.a_2;

/**
 * Wraps the flow from flowProvider using RefreshFlows.asSharedFlow.
 */
public final class StateFlowFactory implements a_2 {
  private final RefreshFlows module;

  private final a_2<MutableSharedFlow<Unit>> flowProvider;

  public StateFlowFactory(RefreshFlows module, a_2<MutableSharedFlow<Unit>> flowProvider) {
    this.module = module;
    this.flowProvider = flowProvider;
  }

  public static StateFlowFactory create(RefreshFlows module,
      a_2<MutableSharedFlow<Unit>> flowProvider) {
    return new StateFlowFactory(module, flowProvider);
  }

  public static Flow<Unit> provideStateFlow(RefreshFlows module, MutableSharedFlow<Unit> flow) {
    return e_2.e(module.asSharedFlow(flow));
  }

  @Override
  public Flow<Unit> get() {
    return provideStateFlow(module, flowProvider.get());
  }
}
