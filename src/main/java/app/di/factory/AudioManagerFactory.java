/*
 * Supplies an AudioManager on demand: get() takes the Application from its provider and passes it
 * to PlayerDependenciesModule.provideAudioManager through the static provideAudioManager. Nothing
 * is stored here, so each get() asks the module again.
 */
package app.di.factory;

import android.app.Application;
import android.media.AudioManager;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AudioManagerFactory implements Provider<AudioManager> {
  private final PlayerDependenciesModule module;

  private final Provider<Application> applicationProvider;

  public AudioManagerFactory(PlayerDependenciesModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  public static AudioManagerFactory create(PlayerDependenciesModule module,
      Provider<Application> applicationProvider) {
    return new AudioManagerFactory(module, applicationProvider);
  }

  public static AudioManager provideAudioManager(PlayerDependenciesModule module,
      Application context) {
    // checkNotNullFromProvides returns the module's result unchanged, or throws
    // NullPointerException if the module returned null.
    return Preconditions.checkNotNullFromProvides(module.provideAudioManager(context));
  }

  @Override
  public AudioManager get() {
    return provideAudioManager(module, applicationProvider.get());
  }
}
