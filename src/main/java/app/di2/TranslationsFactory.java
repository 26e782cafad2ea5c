package app.di2;

import app.translations.TranslationsEventFlow;

import app.translations.TranslationsStore;

import ic.e_2;

import rd.a_2;

/**
 * Supplies the TranslationsEventFlow that TranslationsModule.provideTranslationsSource derives
 * from a TranslationsStore.
 */
public final class TranslationsFactory implements a_2 {
    private final TranslationsModule module;

    private final a_2<TranslationsStore> translationsRepositoryProvider;

    public TranslationsFactory(TranslationsModule module,
            a_2<TranslationsStore> translationsRepositoryProvider) {
        this.module = module;
        this.translationsRepositoryProvider = translationsRepositoryProvider;
    }

    public static TranslationsFactory create(TranslationsModule module,
            a_2<TranslationsStore> translationsRepositoryProvider) {
        return new TranslationsFactory(module, translationsRepositoryProvider);
    }

    public static TranslationsEventFlow provideTranslations(TranslationsModule module,
            TranslationsStore translations) {
        return e_2.e(module.provideTranslationsSource(translations));
    }

    @Override
    public TranslationsEventFlow get() {
        // A store is fetched from its provider on each call and handed straight to the module.
        return provideTranslations(module, translationsRepositoryProvider.get());
    }
}
