/*
 * Static helper that assigns a Translator straight to a SuggestionsView's public translator field;
 * a repeat call overwrites it.
 */
package app.injectors.player;

import app.norvator.tv.norvator.player.suggestions.SuggestionsView;

import app.common.Translator;

import javax.inject.Provider;

public final class SuggestionsViewInjector {
   private Provider<Translator> translatorProvider;

   public static void injectTranslator(SuggestionsView instance, Translator translator) {
      instance.translator = translator;
   }
}
