package app.di2;

import app.common.Translator;

import app.config.FeatureConfig;

import app.prefs.UserPrefs;

import app.translations.TranslationsStore;

import ic.e_2;

import org.kefirsf.bb.TextProcessor;

import rd.a_2;

/**
 * Supplies a Translator from TranslationsModule.provideTextRenderer. It is built from the user
 * prefs, a g_2 text processor, the FeatureConfig and the translations store.
 */
public final class TextHelperFactory implements a_2 {
    private final TranslationsModule module;

    private final a_2<UserPrefs> sharedPrefsProvider;

    private final a_2<TextProcessor> textProcessorProvider;

    private final a_2<FeatureConfig> flavorConstantsKtProvider;

    private final a_2<TranslationsStore> translationsProvider;

    public TextHelperFactory(TranslationsModule module, a_2<UserPrefs> sharedPrefsProvider,
            a_2<TextProcessor> textProcessorProvider,
            a_2<FeatureConfig> flavorConstantsKtProvider,
            a_2<TranslationsStore> translationsProvider) {
        this.module = module;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.textProcessorProvider = textProcessorProvider;
        this.flavorConstantsKtProvider = flavorConstantsKtProvider;
        this.translationsProvider = translationsProvider;
    }

    public static Translator provideTextHelper(TranslationsModule module, UserPrefs prefs,
            TextProcessor textProcessor, FeatureConfig flavorConstants,
            TranslationsStore translations) {
        // The four dependencies reach the module in this parameter order, with prefs first and the
        // store last.
        return e_2.e(module.provideTextRenderer(prefs, textProcessor, flavorConstants, translations));
    }

    public static TextHelperFactory create(TranslationsModule module,
            a_2<UserPrefs> sharedPrefsProvider, a_2<TextProcessor> textProcessorProvider,
            a_2<FeatureConfig> flavorConstantsKtProvider,
            a_2<TranslationsStore> translationsProvider) {
        return new TextHelperFactory(module, sharedPrefsProvider, textProcessorProvider, flavorConstantsKtProvider, translationsProvider);
    }

    @Override
    public Translator get() {
        // All four providers are queried on every get(), in the order they are passed, before the
        // module is called.
        return provideTextHelper(module, sharedPrefsProvider.get(), textProcessorProvider.get(), flavorConstantsKtProvider.get(), translationsProvider.get());
    }
}
