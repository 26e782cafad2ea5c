package zalvalor;

import app.common.Translator;

import rd.a_2;

public final class TranslatorInjector {
  private a_2<Translator> translatorProvider;

  /**
   * Assigns the fragment's translator field directly, replacing any earlier value.
   */
  public static void injectTranslator(LanguageChooserFragment instance, Translator translator) {
    instance.translator = translator;
  }
}
