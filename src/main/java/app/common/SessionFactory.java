/*
 * Provider of UriParamsBuilder. get() fetches UserPrefs and UserDataProvider from their providers
 * and hands them to module.provideDeviceSession, which constructs a new builder on each call. The
 * result passes through DaggerHelper.requireNonNull.
 */
package app.common;

import app.norvator.tv.norvator.model.account.UserDataProvider;

import app.asset.UriParamsBuilder;
import app.prefs.UserPrefs;

import checks.DaggerHelper;

import javax.inject.Provider;

public final class SessionFactory implements Provider<UriParamsBuilder> {
    private final AppModule module;
    private final Provider<UserPrefs> helperProvider;
    private final Provider<UserDataProvider> userDataProvider;

    public SessionFactory(AppModule module, Provider<UserPrefs> helperProvider, Provider<UserDataProvider> userDataProvider) {
        this.module = module;
        this.helperProvider = helperProvider;
        this.userDataProvider = userDataProvider;
    }

    public static SessionFactory create(AppModule module, Provider<UserPrefs> helperProvider, Provider<UserDataProvider> userDataProvider) {
        return new SessionFactory(module, helperProvider, userDataProvider);
    }

    /**
     * Static form of get() for callers that already have both inputs.
     */
    public static UriParamsBuilder provideSession(AppModule module, UserPrefs helper, UserDataProvider dataProvider) {
        return DaggerHelper.requireNonNull(module.provideDeviceSession(helper, dataProvider));
    }

    @Override
    public UriParamsBuilder get() {
        // Both providers are resolved again on every call.
        return provideSession(module, helperProvider.get(), userDataProvider.get());
    }
}
