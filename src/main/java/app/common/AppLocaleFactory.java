/*
 * Provider of the app locale as a read-only StateFlow. get() fetches the mutable locale flow and
 * passes it through module.provideLocaleFlow, which returns the same object upcast. Holders of the
 * StateFlow therefore see every value written to the mutable flow, but cannot write to it through
 * this type.
 */
package app.common;

import java.util.Locale;

import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.MutableStateFlow;

import checks.DaggerHelper;

import javax.inject.Provider;

public final class AppLocaleFactory implements Provider<StateFlow<Locale>> {
    private final AppModule module;
    private final Provider<MutableStateFlow<Locale>> mutableAppLocaleProvider;

    public AppLocaleFactory(AppModule module, Provider<MutableStateFlow<Locale>> mutableAppLocaleProvider) {
        this.module = module;
        this.mutableAppLocaleProvider = mutableAppLocaleProvider;
    }

    public static AppLocaleFactory create(AppModule module, Provider<MutableStateFlow<Locale>> mutableAppLocaleProvider) {
        return new AppLocaleFactory(module, mutableAppLocaleProvider);
    }

    public static StateFlow<Locale> provideAppLocale(AppModule module, MutableStateFlow<Locale> appLocale) {
        return DaggerHelper.requireNonNull(module.provideLocaleFlow(appLocale));
    }

    @Override
    public StateFlow<Locale> get() {
        return provideAppLocale(module, mutableAppLocaleProvider.get());
    }
}
