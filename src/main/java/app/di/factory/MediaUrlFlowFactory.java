package app.di.factory;

import app.norvator.tv.norvator.model.player.AssetMediaUrl;

import ic.Preconditions;

import kotlinx.coroutines.flow.y_2;

import rd.Provider;

/**
 * Source of the y_2 of AssetMediaUrl, the type MediaUrlSharedFlowFactory takes a provider of. Each
 * get() calls createMediaUrlFlow again and keeps nothing.
 */
public final class MediaUrlFlowFactory implements Provider<y_2<AssetMediaUrl>> {
  private final PlayerDependenciesModule module;

  public MediaUrlFlowFactory(PlayerDependenciesModule module) {
    this.module = module;
  }

  public static MediaUrlFlowFactory create(PlayerDependenciesModule module) {
    return new MediaUrlFlowFactory(module);
  }

  public static y_2<AssetMediaUrl> provideMediaUrlFlow(PlayerDependenciesModule module) {
    return Preconditions.e(module.createMediaUrlFlow());
  }

  @Override
  public y_2<AssetMediaUrl> get() {
    return provideMediaUrlFlow(module);
  }
}
