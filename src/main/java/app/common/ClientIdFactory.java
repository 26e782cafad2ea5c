/*
 * Provider of the string produced by module.provideClientIdentity, which returns the related
 * collection name from UserPrefs. Each get() resolves the prefs provider and reads the value
 * again, so the result reflects the stored value at call time.
 */
package app.common;

import app.prefs.UserPrefs;

import checks.DaggerHelper;

import javax.inject.Provider;

public final class ClientIdFactory implements Provider<String> {
    private final AppModule module;
    private final Provider<UserPrefs> spProvider;

    public ClientIdFactory(AppModule module, Provider<UserPrefs> spProvider) {
        this.module = module;
        this.spProvider = spProvider;
    }

    public static ClientIdFactory create(AppModule module, Provider<UserPrefs> spProvider) {
        return new ClientIdFactory(module, spProvider);
    }

    public static String provideClientId(AppModule module, UserPrefs sp) {
        return DaggerHelper.requireNonNull(module.provideClientIdentity(sp));
    }

    @Override
    public String get() {
        return provideClientId(module, spProvider.get());
    }
}
