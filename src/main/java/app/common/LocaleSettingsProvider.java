/*
 * Supplies a TrackSelector that AppModule.provideLocaleRepository builds from a StateFlow of
 * Locale and the UserPrefs. Both inputs are resolved on every get() and passed through unchanged.
 * The built object therefore receives the flow itself, not a snapshot of its current Locale.
 */
package app.common;

import java.util.Locale;

import app.prefs.UserPrefs;
import app.trackselect.TrackSelector;
import dagger.internal.Preconditions;
import kotlinx.coroutines.flow.StateFlow;
import javax.inject.Provider;

public final class LocaleSettingsProvider implements Provider<TrackSelector> {
    private final AppModule module;

    /**
     * A StateFlow always has a current Locale, and the module receives the flow itself, so it can
     * observe later changes.
     */
    private final Provider<StateFlow<Locale>> appLocaleProvider;

    private final Provider<UserPrefs> sharedPrefsProvider;

    public LocaleSettingsProvider(AppModule module, Provider<StateFlow<Locale>> appLocaleProvider,
            Provider<UserPrefs> sharedPrefsProvider) {
        this.module = module;
        this.appLocaleProvider = appLocaleProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
    }

    @Override
    public TrackSelector get() {
        return provideLocaleSettings(module, appLocaleProvider.get(), sharedPrefsProvider.get());
    }

    public static LocaleSettingsProvider create(AppModule module,
            Provider<StateFlow<Locale>> appLocaleProvider, Provider<UserPrefs> sharedPrefsProvider) {
        return new LocaleSettingsProvider(module, appLocaleProvider, sharedPrefsProvider);
    }

    public static TrackSelector provideLocaleSettings(AppModule module, StateFlow<Locale> appLocale,
            UserPrefs sharedPrefs) {
        // A null result from provideLocaleRepository raises a NullPointerException.
        return Preconditions.checkNotNullFromProvides(module.provideLocaleRepository(appLocale, sharedPrefs));
    }
}
