package app.introduction;

import app.norvator.tv.norvator.introduction.IntroductionActivity;

import app.common.Translator;

import app.config.FeatureConfig;

import app.prefs.UserPrefs;

import javax.inject.Provider;

/**
 * The Provider fields are never read here; each static inject method only assigns one field on the
 * given activity.
 */
public final class IntroductionActivityMembersInjector {
    private Provider<FeatureConfig> flavorConstantsKtProvider;

    private Provider<Translator> translatorProvider;

    private Provider<UserPrefs> sharedPrefsProvider;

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
