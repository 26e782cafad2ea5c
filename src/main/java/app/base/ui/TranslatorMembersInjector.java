/*
 * Sets the translator field of a TvApiFilterView directly, with no null check.
 */
package app.base.ui;

import app.common.Translator;

import javax.inject.Provider;

public final class TranslatorMembersInjector {
  private Provider<Translator> translatorProvider;

  public static void injectTranslator(TvApiFilterView instance, Translator translator) {
    instance.translator = translator;
  }
}
