/*
 * Supplies the writable MutableStateFlow of AssetMediaUrl from
 * PlayerDependenciesModule.createMediaUrlFlow, with no inputs. MediaUrlSharedFlowFactory takes
 * this same type and turns it into a StateFlow.
 */
package app.di.factory;

import app.norvator.tv.norvator.model.player.AssetMediaUrl;

import dagger.internal.Preconditions;

import kotlinx.coroutines.flow.MutableStateFlow;

import javax.inject.Provider;

public final class MediaUrlFlowFactory implements Provider<MutableStateFlow<AssetMediaUrl>> {
  private final PlayerDependenciesModule module;

  public MediaUrlFlowFactory(PlayerDependenciesModule module) {
    this.module = module;
  }

  public static MediaUrlFlowFactory create(PlayerDependenciesModule module) {
    return new MediaUrlFlowFactory(module);
  }

  public static MutableStateFlow<AssetMediaUrl> provideMediaUrlFlow(PlayerDependenciesModule module) {
    return Preconditions.checkNotNullFromProvides(module.createMediaUrlFlow());
  }

  @Override
  public MutableStateFlow<AssetMediaUrl> get() {
    // Each call invokes createMediaUrlFlow again, so writers and readers share one flow only if
    // that method returns the same instance each time.
    return provideMediaUrlFlow(module);
  }
}
