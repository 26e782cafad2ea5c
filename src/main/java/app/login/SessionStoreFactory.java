/*
 * Builds a new SsoSessionManager on each get() from user prefs and a LoginManager. It resolves
 * both Providers and passes the results through newInstance, and create is a static alias for the
 * constructor.
 */
package app.login;

import app.prefs.UserPrefs;

import app.base.ui.LoginManager;

import javax.inject.Provider;

public final class SessionStoreFactory implements Provider {
    private final Provider<UserPrefs> sharedPrefsProvider;

    private final Provider<LoginManager> sessionHandlerProvider;

    public SessionStoreFactory(Provider<UserPrefs> sharedPrefsProvider,
            Provider<LoginManager> sessionHandlerProvider) {
        this.sharedPrefsProvider = sharedPrefsProvider;

        this.sessionHandlerProvider = sessionHandlerProvider;
    }

    @Override
    public SsoSessionManager get() {
        return newInstance(sharedPrefsProvider.get(), sessionHandlerProvider.get());
    }

    public static SessionStoreFactory create(Provider<UserPrefs> sharedPrefsProvider,
            Provider<LoginManager> sessionHandlerProvider) {
        return new SessionStoreFactory(sharedPrefsProvider, sessionHandlerProvider);
    }

    /**
     * Takes ready instances rather than Providers, so an SsoSessionManager can be built without
     * holding a factory.
     */
    public static SsoSessionManager newInstance(UserPrefs sharedPrefs,
            LoginManager sessionHandler) {
        return new SsoSessionManager(sharedPrefs, sessionHandler);
    }
}
