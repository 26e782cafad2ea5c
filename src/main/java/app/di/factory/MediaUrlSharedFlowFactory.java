package app.di.factory;

import app.norvator.tv.norvator.model.player.AssetMediaUrl;

import ic.Preconditions;

import kotlinx.coroutines.flow.m0_2;
import kotlinx.coroutines.flow.y_2;

import rd.Provider;

/**
 * Turns a y_2 of AssetMediaUrl into the m0_2 form that PlayerFactory takes, via
 * PlayerDependenciesModule.asMediaUrlFlow.
 */
public final class MediaUrlSharedFlowFactory implements Provider<m0_2<AssetMediaUrl>> {
  private final PlayerDependenciesModule module;

  private final Provider<y_2<AssetMediaUrl>> flowProvider;

  public MediaUrlSharedFlowFactory(PlayerDependenciesModule module,
      Provider<y_2<AssetMediaUrl>> flowProvider) {
    this.module = module;
    this.flowProvider = flowProvider;
  }

  public static MediaUrlSharedFlowFactory create(PlayerDependenciesModule module,
      Provider<y_2<AssetMediaUrl>> flowProvider) {
    return new MediaUrlSharedFlowFactory(module, flowProvider);
  }

  public static m0_2<AssetMediaUrl> provideMediaUrlSharedFlow(PlayerDependenciesModule module,
      y_2<AssetMediaUrl> flow) {
    return Preconditions.e(module.asMediaUrlFlow(flow));
  }

  @Override
  public m0_2<AssetMediaUrl> get() {
    // Each call resolves the y_2 again. If that provider builds a new one per call, the result
    // here is built from a y_2 that no other consumer received.
    return provideMediaUrlSharedFlow(module, flowProvider.get());
  }
}
