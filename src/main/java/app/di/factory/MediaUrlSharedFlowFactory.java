/*
 * Exposes the media URL flow as a StateFlow: get() takes the MutableStateFlow of AssetMediaUrl
 * from its provider and passes it to PlayerDependenciesModule.asMediaUrlFlow. The output type is
 * the one PlayerFactory takes as its media URL input, so this links the writable flow's type to
 * the player's input type.
 */
package app.di.factory;

import app.norvator.tv.norvator.model.player.AssetMediaUrl;

import dagger.internal.Preconditions;

import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.MutableStateFlow;

import javax.inject.Provider;

public final class MediaUrlSharedFlowFactory implements Provider<StateFlow<AssetMediaUrl>> {
  private final PlayerDependenciesModule module;

  private final Provider<MutableStateFlow<AssetMediaUrl>> flowProvider;

  public MediaUrlSharedFlowFactory(PlayerDependenciesModule module,
      Provider<MutableStateFlow<AssetMediaUrl>> flowProvider) {
    this.module = module;
    this.flowProvider = flowProvider;
  }

  public static MediaUrlSharedFlowFactory create(PlayerDependenciesModule module,
      Provider<MutableStateFlow<AssetMediaUrl>> flowProvider) {
    return new MediaUrlSharedFlowFactory(module, flowProvider);
  }

  public static StateFlow<AssetMediaUrl> provideMediaUrlSharedFlow(PlayerDependenciesModule module,
      MutableStateFlow<AssetMediaUrl> flow) {
    // A null from asMediaUrlFlow throws NullPointerException rather than being returned.
    return Preconditions.checkNotNullFromProvides(module.asMediaUrlFlow(flow));
  }

  @Override
  public StateFlow<AssetMediaUrl> get() {
    return provideMediaUrlSharedFlow(module, flowProvider.get());
  }
}
