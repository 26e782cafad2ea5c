package app.common;

import java.util.Locale;

import app.prefs.UserPrefs;
import app.trackselect.TrackSelector;
import ic.e_2;
import kotlinx.coroutines.flow.StateFlow;
import rd.a_2;

/**
 * Both the Locale source and UserPrefs are resolved on every get(). The TrackSelector returned is
 * whatever module.provideLocaleRepository yields for those two inputs, taken in that order.
 */
public final class LocaleSettingsProvider implements a_2<TrackSelector> {
    private final AppModule module;

    private final a_2<StateFlow<Locale>> appLocaleProvider;

    private final a_2<UserPrefs> sharedPrefsProvider;

    public LocaleSettingsProvider(AppModule module, a_2<StateFlow<Locale>> appLocaleProvider,
            a_2<UserPrefs> sharedPrefsProvider) {
        this.module = module;
        this.appLocaleProvider = appLocaleProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
    }

    @Override
    public TrackSelector get() {
        return provideLocaleSettings(module, appLocaleProvider.get(), sharedPrefsProvider.get());
    }

    public static LocaleSettingsProvider create(AppModule module,
            a_2<StateFlow<Locale>> appLocaleProvider, a_2<UserPrefs> sharedPrefsProvider) {
        return new LocaleSettingsProvider(module, appLocaleProvider, sharedPrefsProvider);
    }

    public static TrackSelector provideLocaleSettings(AppModule module, StateFlow<Locale> appLocale,
            UserPrefs sharedPrefs) {
        return e_2.e(module.provideLocaleRepository(appLocale, sharedPrefs));
    }
}
