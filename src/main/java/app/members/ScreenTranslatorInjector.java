/*
 * Assigns a Translator directly to a MemberAvatarPickerFragment's translator field through a
 * static call, with no other logic.
 */
package app.members;

import app.common.Translator;

import javax.inject.Provider;

public final class ScreenTranslatorInjector {
  private Provider<Translator> translatorProvider;

  public static void injectTranslator(MemberAvatarPickerFragment instance, Translator translator) {
    instance.translator = translator;
  }
}
