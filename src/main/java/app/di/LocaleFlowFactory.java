package app.di;

import app.norvator.tv.norvator.ExApplicationModule;

import ic.e_2;

import java.util.Locale;

import kotlinx.coroutines.flow.MutableStateFlow;

import app.prefs.UserPrefs;

import rd.a_2;

/**
 * Supplies the module's Locale flow, built from UserPrefs. The prefs are fetched from their
 * provider on every get().
 */
public final class LocaleFlowFactory implements a_2 {
    private final ExApplicationModule module;
    private final a_2<UserPrefs> sharedPrefsProvider;

    public LocaleFlowFactory(ExApplicationModule module, a_2<UserPrefs> sharedPrefsProvider) {
        this.module = module;
        this.sharedPrefsProvider = sharedPrefsProvider;
    }

    public static LocaleFlowFactory create(ExApplicationModule module, a_2<UserPrefs> sharedPrefsProvider) {
        return new LocaleFlowFactory(module, sharedPrefsProvider);
    }

    /**
     * Static form for callers that already hold the module and the prefs.
     */
    public static MutableStateFlow<Locale> provideLocaleFlow(ExApplicationModule instance, UserPrefs sharedPrefs) {
        return e_2.e(instance.provideLocaleFlow(sharedPrefs));
    }

    @Override
    public MutableStateFlow<Locale> get() {
        return provideLocaleFlow(module, sharedPrefsProvider.get());
    }
}
