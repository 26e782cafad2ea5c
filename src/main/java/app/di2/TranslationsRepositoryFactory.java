package app.di2;

import kotlinx.coroutines.CoroutineScope;

import android.app.Application;

import app.translations.TranslationsStore;

import ic.e_2;

import rd.a_2;

/**
 * Supplies the TranslationsStore that TranslationsModule.provideTranslationsRepository makes from
 * the Application and a q0_2 scope.
 */
public final class TranslationsRepositoryFactory implements a_2 {
    private final TranslationsModule module;

    private final a_2<Application> applicationProvider;

    private final a_2<CoroutineScope> scopeProvider;

    public TranslationsRepositoryFactory(TranslationsModule module,
            a_2<Application> applicationProvider, a_2<CoroutineScope> scopeProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.scopeProvider = scopeProvider;
    }

    public static TranslationsRepositoryFactory create(TranslationsModule module,
            a_2<Application> applicationProvider, a_2<CoroutineScope> scopeProvider) {
        return new TranslationsRepositoryFactory(module, applicationProvider, scopeProvider);
    }

    public static TranslationsStore provideTranslationsRepository(TranslationsModule module,
            Application application, CoroutineScope scope) {
        return e_2.e(module.provideTranslationsRepository(application, scope));
    }

    @Override
    public TranslationsStore get() {
        // The Application is resolved before the scope. The module is called again on every get(),
        // so any caching lives in the providers or the module.
        return provideTranslationsRepository(module, applicationProvider.get(), scopeProvider.get());
    }
}
