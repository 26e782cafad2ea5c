package app.common;

import app.prefs.UserPrefs;
import ic.e_2;
import rd.a_2;

public final class UserIdProvider implements a_2<String> {
    private final AppModule module;

    private final a_2<UserPrefs> spProvider;

    public UserIdProvider(AppModule module, a_2<UserPrefs> spProvider) {
        this.module = module;
        this.spProvider = spProvider;
    }

    @Override
    public String get() {
        return provideUserId(module, spProvider.get());
    }

    public static UserIdProvider create(AppModule module, a_2<UserPrefs> spProvider) {
        return new UserIdProvider(module, spProvider);
    }

    /**
     * The String returned is module.provideLanguageTag(sp), read from the UserPrefs resolved on
     * each get(). No value is kept here.
     */
    public static String provideUserId(AppModule module, UserPrefs sp) {
        return e_2.e(module.provideLanguageTag(sp));
    }
}
