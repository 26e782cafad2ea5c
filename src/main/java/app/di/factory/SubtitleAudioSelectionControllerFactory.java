/*
 * Builds a TrackSelectionManager via CoreModule.provideTrackSelectionController from the
 * Application, the shouldShowResolution flag, a DefaultTrackSelector and a TrackSelector helper.
 * get() reads all four providers and passes the values through the static provideTrackSelector.
 * The DefaultTrackSelector type it consumes is the one TrackSelectorFactory produces.
 */
package app.di.factory;

import android.app.Application;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import app.player.TrackSelectionManager;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import app.trackselect.TrackSelector;

public final class SubtitleAudioSelectionControllerFactory implements Provider<TrackSelectionManager> {
  private final CoreModule module;

  private final Provider<Application> applicationProvider;

  /**
   * Boxed Boolean source. get() unboxes its value into the boolean parameter, so a null from this
   * provider throws NullPointerException before the module is called.
   */
  private final Provider<Boolean> shouldShowResolutionProvider;

  private final Provider<DefaultTrackSelector> defaultTrackSelectorProvider;

  /**
   * Holds the app.trackselect TrackSelector, not ExoPlayer's DefaultTrackSelector held above.
   */
  private final Provider<TrackSelector> trackHelperProvider;

  public SubtitleAudioSelectionControllerFactory(CoreModule module, Provider<Application> applicationProvider, Provider<Boolean> shouldShowResolutionProvider, Provider<DefaultTrackSelector> defaultTrackSelectorProvider, Provider<TrackSelector> trackHelperProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.shouldShowResolutionProvider = shouldShowResolutionProvider;
    this.defaultTrackSelectorProvider = defaultTrackSelectorProvider;
    this.trackHelperProvider = trackHelperProvider;
  }

  public static SubtitleAudioSelectionControllerFactory create(CoreModule module,
      Provider<Application> applicationProvider, Provider<Boolean> shouldShowResolutionProvider,
      Provider<DefaultTrackSelector> defaultTrackSelectorProvider, Provider<TrackSelector> trackHelperProvider) {
    return new SubtitleAudioSelectionControllerFactory(module, applicationProvider, shouldShowResolutionProvider, defaultTrackSelectorProvider, trackHelperProvider);
  }

  /**
   * Same method name as TrackSelectorFactory's static provideTrackSelector, but this one returns a
   * TrackSelectionManager and calls provideTrackSelectionController.
   */
  public static TrackSelectionManager provideTrackSelector(CoreModule module, Application context,
      boolean shouldShowResolution, DefaultTrackSelector defaultTrackSelector,
      TrackSelector trackHelper) {
    return Preconditions.checkNotNullFromProvides(module.provideTrackSelectionController(context, shouldShowResolution, defaultTrackSelector, trackHelper));
  }

  @Override
  public TrackSelectionManager get() {
    return provideTrackSelector(module, applicationProvider.get(), shouldShowResolutionProvider.get(), defaultTrackSelectorProvider.get(), trackHelperProvider.get());
  }
}
