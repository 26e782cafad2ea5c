package app.di.factory;

import com.google.android.exoplayer2.LoadControl;

import ic.e_2;

import rd.a_2;

/**
 * Supplies ExoPlayer's LoadControl from CoreModule. get() takes no inputs and only delegates.
 */
public final class LoadControlFactory implements a_2<LoadControl> {
  private final CoreModule module;

  public LoadControlFactory(CoreModule module) {
    this.module = module;
  }

  public static LoadControlFactory create(CoreModule module) {
    return new LoadControlFactory(module);
  }

  public static LoadControl provideLoadControl(CoreModule module) {
    return e_2.e(module.provideLoadControl());
  }

  @Override
  public LoadControl get() {
    return provideLoadControl(module);
  }


}
