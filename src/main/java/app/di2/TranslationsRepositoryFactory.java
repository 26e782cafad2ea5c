/*
 * Supplies the TranslationsStore built by TranslationsModule.provideTranslationsRepository from
 * the Application and a CoroutineScope. get() resolves both on each call and passes them through
 * provideTranslationsRepository.
 */
package app.di2;

import kotlinx.coroutines.CoroutineScope;

import android.app.Application;

import app.translations.TranslationsStore;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TranslationsRepositoryFactory implements Provider {
    private final TranslationsModule module;

    private final Provider<Application> applicationProvider;

    private final Provider<CoroutineScope> scopeProvider;

    public TranslationsRepositoryFactory(TranslationsModule module,
            Provider<Application> applicationProvider, Provider<CoroutineScope> scopeProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.scopeProvider = scopeProvider;
    }

    public static TranslationsRepositoryFactory create(TranslationsModule module,
            Provider<Application> applicationProvider, Provider<CoroutineScope> scopeProvider) {
        return new TranslationsRepositoryFactory(module, applicationProvider, scopeProvider);
    }

    public static TranslationsStore provideTranslationsRepository(TranslationsModule module,
            Application application, CoroutineScope scope) {
        // The Application comes before the scope, matching the module method. A null store from
        // the module throws a NullPointerException rather than reaching consumers that take a
        // TranslationsStore, such as TranslationsFactory.provideTranslations.
        return Preconditions.checkNotNullFromProvides(module.provideTranslationsRepository(application, scope));
    }

    @Override
    public TranslationsStore get() {
        return provideTranslationsRepository(module, applicationProvider.get(), scopeProvider.get());
    }
}
