/*
 * Supplies a String by passing the resolved UserPrefs to AppModule.provideSharedKey on every
 * get().
 */
package app.common;

import app.prefs.UserPrefs;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PreferencesStringProvider implements Provider<String> {
    private final AppModule module;

    private final Provider<UserPrefs> spProvider;

    public PreferencesStringProvider(AppModule module, Provider<UserPrefs> spProvider) {
        this.module = module;
        this.spProvider = spProvider;
    }

    @Override
    public String get() {
        return providePreferencesString(module, spProvider.get());
    }

    public static PreferencesStringProvider create(AppModule module, Provider<UserPrefs> spProvider) {
        return new PreferencesStringProvider(module, spProvider);
    }

    public static String providePreferencesString(AppModule module, UserPrefs sp) {
        // A null from provideSharedKey raises a NullPointerException instead of being returned, so
        // get() never yields null.
        return Preconditions.checkNotNullFromProvides(module.provideSharedKey(sp));
    }
}
