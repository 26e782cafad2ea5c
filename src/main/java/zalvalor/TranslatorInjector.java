/*
 * Assigns a Translator directly to a LanguageChooserFragment's translator field through a static
 * call.
 */
package zalvalor;

import app.common.Translator;

import javax.inject.Provider;

public final class TranslatorInjector {
  private Provider<Translator> translatorProvider;

  public static void injectTranslator(LanguageChooserFragment instance, Translator translator) {
    instance.translator = translator;
  }
}
