package app.common;

import app.prefs.UserPrefs;
import ic.e_2;
import rd.a_2;

public final class PreferencesStringProvider implements a_2<String> {
    private final AppModule module;

    private final a_2<UserPrefs> spProvider;

    public PreferencesStringProvider(AppModule module, a_2<UserPrefs> spProvider) {
        this.module = module;
        this.spProvider = spProvider;
    }

    @Override
    public String get() {
        return providePreferencesString(module, spProvider.get());
    }

    public static PreferencesStringProvider create(AppModule module, a_2<UserPrefs> spProvider) {
        return new PreferencesStringProvider(module, spProvider);
    }

    /**
     * The String comes from module.provideSharedKey(sp), so it depends on the UserPrefs passed in.
     * Nothing is stored in this class between calls.
     */
    public static String providePreferencesString(AppModule module, UserPrefs sp) {
        return e_2.e(module.provideSharedKey(sp));
    }
}
