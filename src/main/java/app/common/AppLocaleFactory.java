package app.common;

import java.util.Locale;

import kotlinx.coroutines.flow.m0_2;
import kotlinx.coroutines.flow.y_2;

import checks.DaggerHelper;

import inject.Provider;

/**
 * Exposes the mutable locale flow under the read-only m0_2 type. The module returns the same
 * object, so values written through y_2 are the ones readers of this flow see.
 */
public final class AppLocaleFactory implements Provider<m0_2<Locale>> {
    private final AppModule module;
    private final Provider<y_2<Locale>> mutableAppLocaleProvider;

    public AppLocaleFactory(AppModule module, Provider<y_2<Locale>> mutableAppLocaleProvider) {
        this.module = module;
        this.mutableAppLocaleProvider = mutableAppLocaleProvider;
    }

    public static AppLocaleFactory create(AppModule module, Provider<y_2<Locale>> mutableAppLocaleProvider) {
        return new AppLocaleFactory(module, mutableAppLocaleProvider);
    }

    public static m0_2<Locale> provideAppLocale(AppModule module, y_2<Locale> appLocale) {
        return DaggerHelper.requireNonNull(module.provideLocaleFlow(appLocale));
    }

    @Override
    public m0_2<Locale> get() {
        return provideAppLocale(module, mutableAppLocaleProvider.get());
    }
}
