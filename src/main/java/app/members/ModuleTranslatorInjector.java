package app.members;

import app.common.Translator;

import rd.a_2;

public final class ModuleTranslatorInjector {
  private a_2<Translator> translatorProvider;

  /**
   * Assigns the fragment's translator field directly, replacing any earlier value.
   */
  public static void injectTranslator(MembersListFragment instance, Translator translator) {
    instance.translator = translator;
  }
}
