/*
 * Produces ExoPlayer's DefaultTrackSelector by passing the Application and a PlaybackQosTracker to
 * CoreModule.provideTrackSelector. The selector type is an input of both player factories,
 * PlaybackControllerFactory and SubtitleAudioSelectionControllerFactory. The tracker type is the
 * one StatisticsControllerFactory builds.
 */
package app.di.factory;

import android.app.Application;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import app.di.smartlib.PlaybackQosTracker;

public final class TrackSelectorFactory implements Provider<DefaultTrackSelector> {
  private final CoreModule module;

  private final Provider<Application> applicationProvider;

  /**
   * Tracker handed to the module as the second argument, after the Application.
   */
  private final Provider<PlaybackQosTracker> statisticControllerProvider;

  public TrackSelectorFactory(CoreModule module, Provider<Application> applicationProvider, Provider<PlaybackQosTracker> statisticControllerProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.statisticControllerProvider = statisticControllerProvider;
  }

  public static TrackSelectorFactory create(CoreModule module,
      Provider<Application> applicationProvider,
      Provider<PlaybackQosTracker> statisticControllerProvider) {
    return new TrackSelectorFactory(module, applicationProvider, statisticControllerProvider);
  }

  public static DefaultTrackSelector provideTrackSelector(CoreModule module, Application context,
      PlaybackQosTracker statisticController) {
    return Preconditions.checkNotNullFromProvides(module.provideTrackSelector(context, statisticController));
  }

  @Override
  public DefaultTrackSelector get() {
    // The Application is fetched before the tracker, and a null selector from the module throws
    // NullPointerException.
    return provideTrackSelector(module, applicationProvider.get(), statisticControllerProvider.get());
  }
}
