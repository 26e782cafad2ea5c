/*
 * Produces a MutableStateFlow of Locale for the app. get() resolves UserPrefs first and passes it
 * to the module's provideLocaleFlow, so the flow is built from the preferences available at that
 * moment.
 */
package app.di;

import app.norvator.tv.norvator.ExApplicationModule;

import dagger.internal.Preconditions;

import java.util.Locale;

import kotlinx.coroutines.flow.MutableStateFlow;

import app.prefs.UserPrefs;

import javax.inject.Provider;

public final class LocaleFlowFactory implements Provider {
    private final ExApplicationModule module;
    private final Provider<UserPrefs> sharedPrefsProvider;

    public LocaleFlowFactory(ExApplicationModule module, Provider<UserPrefs> sharedPrefsProvider) {
        this.module = module;
        this.sharedPrefsProvider = sharedPrefsProvider;
    }

    public static LocaleFlowFactory create(ExApplicationModule module, Provider<UserPrefs> sharedPrefsProvider) {
        return new LocaleFlowFactory(module, sharedPrefsProvider);
    }

    /**
     * A MutableStateFlow always holds a current value, so collectors receive the latest Locale at
     * once. A null flow from the module throws NullPointerException.
     */
    public static MutableStateFlow<Locale> provideLocaleFlow(ExApplicationModule instance, UserPrefs sharedPrefs) {
        return Preconditions.checkNotNullFromProvides(instance.provideLocaleFlow(sharedPrefs));
    }

    @Override
    public MutableStateFlow<Locale> get() {
        return provideLocaleFlow(module, sharedPrefsProvider.get());
    }
}
