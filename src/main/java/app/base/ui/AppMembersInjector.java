/*
 * Static helpers that write user prefs, feature config and translator straight into the fields of
 * an AnalyticsFragment. Each method sets one field with no check, so a null argument is stored as
 * null, and they have to run before the fragment reads those fields.
 */
package app.base.ui;

import app.common.Translator;
import app.config.FeatureConfig;
import app.prefs.UserPrefs;

import javax.inject.Provider;

public final class AppMembersInjector {
  private Provider<UserPrefs> sharedPrefsProvider;

  private Provider<FeatureConfig> flavorConstantsProvider;

  private Provider<Translator> translatorProvider;

  public static void injectSharedPrefs(AnalyticsFragment instance, UserPrefs sharedPrefs) {
    instance.sharedPrefs = sharedPrefs;
  }

  public static void injectFlavorConstants(AnalyticsFragment instance,
      FeatureConfig flavorConstants) {
    instance.flavorConstants = flavorConstants;
  }

  public static void injectTranslator(AnalyticsFragment instance, Translator translator) {
    instance.translator = translator;
  }
}
