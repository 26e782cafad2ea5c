/*
 * Produces a CastDialog by delegating to the createDialog method of a CastDialogFactory module. On
 * each get call it feeds createDialog a device controller, window manager and translator taken
 * from providers.
 */
package app.cast2;

import android.view.WindowManager;

import dagger.internal.Preconditions;

import app.common.Translator;

import javax.inject.Provider;

public final class CastViewFactory implements Provider {
  private CastDialogFactory module;

  private Provider<CastDeviceController> castDeviceControllerProvider;

  private Provider<WindowManager> windowManagerProvider;

  private Provider<Translator> translatorProvider;

  public CastViewFactory(CastDialogFactory module, Provider<CastDeviceController> castDeviceControllerProvider, Provider<WindowManager> windowManagerProvider, Provider<Translator> translatorProvider) {
    this.module = module;
    this.castDeviceControllerProvider = castDeviceControllerProvider;
    this.windowManagerProvider = windowManagerProvider;
    this.translatorProvider = translatorProvider;
  }

  public static CastDialog provideCastView(CastDialogFactory instance,
      CastDeviceController castDeviceController, WindowManager windowManager,
      Translator translator) {
    // Dagger's checkNotNullFromProvides throws NullPointerException if createDialog returns null,
    // so get never hands back a null dialog.
    return Preconditions.checkNotNullFromProvides(instance.createDialog(castDeviceController, windowManager, translator));
  }

  @Override
  public CastDialog get() {
    // All three providers are queried before createDialog runs.
    return provideCastView(module, castDeviceControllerProvider.get(), windowManagerProvider.get(), translatorProvider.get());
  }
}
