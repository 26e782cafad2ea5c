/*
 * Turns a TranslationsStore into the TranslationsEventFlow returned by
 * TranslationsModule.provideTranslationsSource. get() resolves the store from its provider each
 * time and passes it through provideTranslations.
 */
package app.di2;

import app.translations.TranslationsEventFlow;

import app.translations.TranslationsStore;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TranslationsFactory implements Provider {
    private final TranslationsModule module;

    private final Provider<TranslationsStore> translationsRepositoryProvider;

    public TranslationsFactory(TranslationsModule module,
            Provider<TranslationsStore> translationsRepositoryProvider) {
        this.module = module;
        this.translationsRepositoryProvider = translationsRepositoryProvider;
    }

    public static TranslationsFactory create(TranslationsModule module,
            Provider<TranslationsStore> translationsRepositoryProvider) {
        return new TranslationsFactory(module, translationsRepositoryProvider);
    }

    public static TranslationsEventFlow provideTranslations(TranslationsModule module,
            TranslationsStore translations) {
        // The module receives only the store. The non-null check turns a null flow from the module
        // into a NullPointerException.
        return Preconditions.checkNotNullFromProvides(module.provideTranslationsSource(translations));
    }

    @Override
    public TranslationsEventFlow get() {
        return provideTranslations(module, translationsRepositoryProvider.get());
    }
}
