/*
 * Assigns a Translator directly to a MembersListFragment's translator field through a static call.
 */
package app.members;

import app.common.Translator;

import javax.inject.Provider;

public final class ModuleTranslatorInjector {
  private Provider<Translator> translatorProvider;

  public static void injectTranslator(MembersListFragment instance, Translator translator) {
    instance.translator = translator;
  }
}
