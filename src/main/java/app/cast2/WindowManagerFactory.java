/*
 * Exposes the WindowManager returned by CastDialogFactory.getWindowManager as an injectable
 * provider. A null result is rejected with NullPointerException via checkNotNullFromProvides.
 */
package app.cast2;

import android.view.WindowManager;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WindowManagerFactory implements Provider {
  private CastDialogFactory module;

  public WindowManagerFactory(CastDialogFactory module) {
    this.module = module;
  }

  public static WindowManager provideWindowManager(CastDialogFactory instance) {
    return Preconditions.checkNotNullFromProvides(instance.getWindowManager());
  }

  @Override
  public WindowManager get() {
    return provideWindowManager(module);
  }
}
