package app.cast2;

import android.view.WindowManager;

import ic.e_2;

import app.common.Translator;

import rd.a_2;

/**
 * get() builds the cast dialog through the module field, a CastDialogFactory.
 */
public final class CastViewFactory implements a_2 {
  private CastDialogFactory module;

  private a_2<CastDeviceController> castDeviceControllerProvider;

  private a_2<WindowManager> windowManagerProvider;

  private a_2<Translator> translatorProvider;

  /**
   * The dialog comes from instance.createDialog, and its result is passed through e_2.e before
   * being returned.
   */
  public static CastDialog provideCastView(CastDialogFactory instance,
      CastDeviceController castDeviceController, WindowManager windowManager,
      Translator translator) {
    return e_2.e(instance.createDialog(castDeviceController, windowManager, translator));
  }

  @Override
  public CastDialog get() {
    return provideCastView(module, castDeviceControllerProvider.get(), windowManagerProvider.get(), translatorProvider.get());
  }
}
