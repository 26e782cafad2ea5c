/*
 * Supplies a String by passing the resolved UserPrefs to AppModule.provideLanguageTag each time
 * get() is called.
 */
package app.common;

import app.prefs.UserPrefs;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class UserIdProvider implements Provider<String> {
    private final AppModule module;

    private final Provider<UserPrefs> spProvider;

    public UserIdProvider(AppModule module, Provider<UserPrefs> spProvider) {
        this.module = module;
        this.spProvider = spProvider;
    }

    @Override
    public String get() {
        return provideUserId(module, spProvider.get());
    }

    public static UserIdProvider create(AppModule module, Provider<UserPrefs> spProvider) {
        return new UserIdProvider(module, spProvider);
    }

    public static String provideUserId(AppModule module, UserPrefs sp) {
        // A null from provideLanguageTag raises a NullPointerException, so get() never returns
        // null.
        return Preconditions.checkNotNullFromProvides(module.provideLanguageTag(sp));
    }
}
