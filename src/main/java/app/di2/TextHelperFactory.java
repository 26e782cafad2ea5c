/*
 * Supplies a Translator built by TranslationsModule.provideTextRenderer from user prefs, an
 * org.kefirsf.bb TextProcessor, the FeatureConfig and a TranslationsStore. get() resolves those
 * four providers on each call and hands them to provideTextHelper. provideTextHelper forwards them
 * to the module and rejects a null result.
 */
package app.di2;

import app.common.Translator;

import app.config.FeatureConfig;

import app.prefs.UserPrefs;

import app.translations.TranslationsStore;

import dagger.internal.Preconditions;

import org.kefirsf.bb.TextProcessor;

import javax.inject.Provider;

public final class TextHelperFactory implements Provider {
    private final TranslationsModule module;

    private final Provider<UserPrefs> sharedPrefsProvider;

    private final Provider<TextProcessor> textProcessorProvider;

    private final Provider<FeatureConfig> flavorConstantsKtProvider;

    private final Provider<TranslationsStore> translationsProvider;

    public TextHelperFactory(TranslationsModule module, Provider<UserPrefs> sharedPrefsProvider,
            Provider<TextProcessor> textProcessorProvider,
            Provider<FeatureConfig> flavorConstantsKtProvider,
            Provider<TranslationsStore> translationsProvider) {
        this.module = module;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.textProcessorProvider = textProcessorProvider;
        this.flavorConstantsKtProvider = flavorConstantsKtProvider;
        this.translationsProvider = translationsProvider;
    }

    /**
     * Passes the four values to provideTextRenderer in the order it receives them. A null result
     * from the module becomes a NullPointerException.
     */
    public static Translator provideTextHelper(TranslationsModule module, UserPrefs prefs,
            TextProcessor textProcessor, FeatureConfig flavorConstants,
            TranslationsStore translations) {
        return Preconditions.checkNotNullFromProvides(module.provideTextRenderer(prefs, textProcessor, flavorConstants, translations));
    }

    public static TextHelperFactory create(TranslationsModule module,
            Provider<UserPrefs> sharedPrefsProvider, Provider<TextProcessor> textProcessorProvider,
            Provider<FeatureConfig> flavorConstantsKtProvider,
            Provider<TranslationsStore> translationsProvider) {
        return new TextHelperFactory(module, sharedPrefsProvider, textProcessorProvider, flavorConstantsKtProvider, translationsProvider);
    }

    @Override
    public Translator get() {
        // Each get() calls the prefs, processor, config and store providers in that order. If an
        // earlier provider throws, the later ones are never called.
        return provideTextHelper(module, sharedPrefsProvider.get(), textProcessorProvider.get(), flavorConstantsKtProvider.get(), translationsProvider.get());
    }
}
