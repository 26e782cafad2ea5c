package app.introduction;

import app.norvator.tv.norvator.introduction.IntroductionActivity;

import app.common.Translator;

import app.config.FeatureConfig;

import app.prefs.UserPrefs;

import rd.a_2;

/**
 * The a_2 fields are never read here; each static inject method only assigns one field on the
 * given activity.
 */
public final class IntroductionActivityMembersInjector {
    private a_2<FeatureConfig> flavorConstantsKtProvider;

    private a_2<Translator> translatorProvider;

    private a_2<UserPrefs> sharedPrefsProvider;

    public static void injectTranslator(IntroductionActivity instance, Translator translator) {
        instance.translator = translator;
    }

    public static void injectFlavorConstants(IntroductionActivity instance, FeatureConfig featureConfig) {
        instance.analytics = featureConfig;
    }

    public static void injectPrefsStore(IntroductionActivity instance, UserPrefs sharedPrefs) {
        instance.sharedPrefs = sharedPrefs;
    }
}
