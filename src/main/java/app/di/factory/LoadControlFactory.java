/*
 * Exposes CoreModule.provideLoadControl as a Provider of ExoPlayer's LoadControl. get() delegates
 * to a static method that can also be called without an instance.
 */
package app.di.factory;

import com.google.android.exoplayer2.LoadControl;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LoadControlFactory implements Provider<LoadControl> {
  private final CoreModule module;

  public LoadControlFactory(CoreModule module) {
    this.module = module;
  }

  public static LoadControlFactory create(CoreModule module) {
    return new LoadControlFactory(module);
  }

  public static LoadControl provideLoadControl(CoreModule module) {
    // Throws instead of returning null if the module yields no LoadControl.
    return Preconditions.checkNotNullFromProvides(module.provideLoadControl());
  }

  @Override
  public LoadControl get() {
    return provideLoadControl(module);
  }


}
