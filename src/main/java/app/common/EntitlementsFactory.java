/*
 * Provider of a UserInfoProvider built from an EntitlementsController and UserPrefs. Unlike the
 * other factories here, it goes through neither AppModule nor DaggerHelper.requireNonNull;
 * provideEntitlements calls the constructor directly. Each get() resolves both providers and
 * creates a new UserInfoProvider, so this class shares nothing between calls.
 */
package app.common;

import app.di3.EntitlementsController;

import app.prefs.UserPrefs;

import javax.inject.Provider;

public final class EntitlementsFactory implements Provider<UserInfoProvider> {
    private final Provider<EntitlementsController> entitlementsControllerProvider;
    private final Provider<UserPrefs> sharedPrefsProvider;

    public EntitlementsFactory(Provider<EntitlementsController> entitlementsControllerProvider, Provider<UserPrefs> sharedPrefsProvider) {
        this.entitlementsControllerProvider = entitlementsControllerProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
    }

    public static EntitlementsFactory create(Provider<EntitlementsController> entitlementsControllerProvider, Provider<UserPrefs> sharedPrefsProvider) {
        return new EntitlementsFactory(entitlementsControllerProvider, sharedPrefsProvider);
    }

    public static UserInfoProvider provideEntitlements(EntitlementsController entitlementsController, UserPrefs sharedPrefs) {
        return new UserInfoProvider(entitlementsController, sharedPrefs);
    }

    @Override
    public UserInfoProvider get() {
        return provideEntitlements(entitlementsControllerProvider.get(), sharedPrefsProvider.get());
    }
}
