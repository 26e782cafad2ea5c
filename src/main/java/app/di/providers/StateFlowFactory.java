/*
 * Supplies a Flow of Unit for injection. It takes a MutableSharedFlow from the injected provider
 * and passes it through the held RefreshFlows module's asSharedFlow, so consumers get a type
 * without emit.
 */
package app.di.providers;

import kotlin.Unit;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.MutableSharedFlow;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StateFlowFactory implements Provider {
  private final RefreshFlows module;

  private final Provider<MutableSharedFlow<Unit>> flowProvider;

  public StateFlowFactory(RefreshFlows module, Provider<MutableSharedFlow<Unit>> flowProvider) {
    this.module = module;
    this.flowProvider = flowProvider;
  }

  public static StateFlowFactory create(RefreshFlows module,
      Provider<MutableSharedFlow<Unit>> flowProvider) {
    return new StateFlowFactory(module, flowProvider);
  }

  public static Flow<Unit> provideStateFlow(RefreshFlows module, MutableSharedFlow<Unit> flow) {
    // A null from asSharedFlow throws here instead of being injected.
    return Preconditions.checkNotNullFromProvides(module.asSharedFlow(flow));
  }

  @Override
  public Flow<Unit> get() {
    // The mutable flow is fetched first on every get. Whether this Flow follows the same flow a
    // producer emits into depends on that provider giving back one shared instance.
    return provideStateFlow(module, flowProvider.get());
  }
}
