/*
 * A factory in the Dagger style that builds a TranslationsFetcher from three providers. The
 * constructor and create only capture the providers, so nothing is resolved until get runs. get
 * calls each provider in the order store, source, prefs and passes the results to newInstance.
 * newInstance also lets callers build a fetcher straight from values they already have, without
 * any providers.
 */
package app.translations;

import app.device.TranslationSource;
import app.prefs.UserPrefs;
import javax.inject.Provider;

/**
 * Implements the raw Provider type, so get returning TranslationsFetcher is a covariant override
 * of Object get().
 */
public final class TranslationsFactory implements Provider {
    private final Provider<TranslationsStore> translationsRepositoryProvider;

    private final Provider<TranslationSource> translationsTransactionProvider;

    private final Provider<UserPrefs> sharedPrefsProvider;

    public TranslationsFactory(Provider<TranslationsStore> translationsRepositoryProvider, Provider<TranslationSource> translationsTransactionProvider, Provider<UserPrefs> sharedPrefsProvider) {
        this.translationsRepositoryProvider = translationsRepositoryProvider;
        this.translationsTransactionProvider = translationsTransactionProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
    }

    /**
     * A static entry point that behaves the same as calling the constructor.
     */
    public static TranslationsFactory create(Provider<TranslationsStore> translationsRepositoryProvider, Provider<TranslationSource> translationsTransactionProvider, Provider<UserPrefs> sharedPrefsProvider) {
        return new TranslationsFactory(translationsRepositoryProvider, translationsTransactionProvider, sharedPrefsProvider);
    }

    public static TranslationsFetcher newInstance(TranslationsStore translationsRepository, TranslationSource translationsTransaction, UserPrefs sharedPrefs) {
        return new TranslationsFetcher(translationsRepository, translationsTransaction, sharedPrefs);
    }

    @Override
    public TranslationsFetcher get() {
        // Each call builds a new TranslationsFetcher. Whether the three dependencies are shared
        // depends on how each provider scopes them.
        return newInstance(translationsRepositoryProvider.get(), translationsTransactionProvider.get(), sharedPrefsProvider.get());
    }
}
