package app.di.providers;

import kotlin.Unit;

import kotlinx.coroutines.flow.h_2;
import kotlinx.coroutines.flow.x_2;

import ic.e_2;

import rd.a_2;

/**
 * Wraps the flow from flowProvider using RefreshFlows.asSharedFlow.
 */
public final class StateFlowFactory implements a_2 {
  private final RefreshFlows module;

  private final a_2<x_2<Unit>> flowProvider;

  public StateFlowFactory(RefreshFlows module, a_2<x_2<Unit>> flowProvider) {
    this.module = module;
    this.flowProvider = flowProvider;
  }

  public static StateFlowFactory create(RefreshFlows module,
      a_2<x_2<Unit>> flowProvider) {
    return new StateFlowFactory(module, flowProvider);
  }

  public static h_2<Unit> provideStateFlow(RefreshFlows module, x_2<Unit> flow) {
    return e_2.e(module.asSharedFlow(flow));
  }

  @Override
  public h_2<Unit> get() {
    return provideStateFlow(module, flowProvider.get());
  }
}
