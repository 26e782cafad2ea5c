/*
 * Static helpers that assign a translator and a menu icon controller directly to the matching
 * fields of a TopComponentToolbar, one field per call and with no null checks.
 */
package app.base.ui;

import app.common.Translator;
import app.norvator.tv.norvator.tvapi.TopComponentToolbar;
import app.ui2.MenuIconController;

import javax.inject.Provider;

public final class ToolbarMembersInjector {
  private Provider<Translator> translatorProvider;

  private Provider<MenuIconController> iconProvider;

  public static void injectTranslator(TopComponentToolbar instance, Translator translator) {
    instance.translator = translator;
  }

  public static void injectIcon(TopComponentToolbar instance, MenuIconController icon) {
    instance.icon = icon;
  }
}
