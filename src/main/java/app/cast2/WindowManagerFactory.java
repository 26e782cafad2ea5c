package app.cast2;

import android.view.WindowManager;

import ic.e_2;

import rd.a_2;

public final class WindowManagerFactory implements a_2 {
  private CastDialogFactory module;

  /**
   * Returns the window manager taken from the given CastDialogFactory, passed through e_2.e.
   */
  public static WindowManager provideWindowManager(CastDialogFactory instance) {
    return e_2.e(instance.getWindowManager());
  }

  @Override
  public WindowManager get() {
    return provideWindowManager(module);
  }
}
