/*
 * Assigns a StateFlow<Locale> and a Translator into a TrackNameFormatter through two independent
 * static setters. Each one overwrites its own field directly, so the order of the two calls does
 * not matter.
 */
package app.settings.locale;

import javax.inject.Provider;
import java.util.Locale;

import kotlinx.coroutines.flow.StateFlow;

import app.common.Translator;

public final class LocaleSettingsInjector {
   private Provider<StateFlow<Locale>> prefferedLocaleProvider;
   private Provider<Translator> translatorProvider;

   public static final void injectPreferredLocale(TrackNameFormatter instance, StateFlow<Locale> preferredLocale) {
      instance.prefferedLocale = preferredLocale;
   }

   public static final void injectTranslator(TrackNameFormatter instance, Translator translator) {
      instance.translator = translator;
   }
}
