package app.login;

import app.prefs.UserPrefs;

import app.base.ui.LoginManager;

import rd.a_2;

/**
 * Creates a new SsoSessionManager on each get(), pairing the stored prefs with the session
 * handler.
 */
public final class SessionStoreFactory implements a_2 {
    private final a_2<UserPrefs> sharedPrefsProvider;

    private final a_2<LoginManager> sessionHandlerProvider;

    public SessionStoreFactory(a_2<UserPrefs> sharedPrefsProvider,
            a_2<LoginManager> sessionHandlerProvider) {
        this.sharedPrefsProvider = sharedPrefsProvider;

        this.sessionHandlerProvider = sessionHandlerProvider;
    }

    /**
     * Prefs are fetched before the session handler, and both are fetched again on every call.
     */
    @Override
    public SsoSessionManager get() {
        return newInstance(sharedPrefsProvider.get(), sessionHandlerProvider.get());
    }

    public static SessionStoreFactory create(a_2<UserPrefs> sharedPrefsProvider,
            a_2<LoginManager> sessionHandlerProvider) {
        return new SessionStoreFactory(sharedPrefsProvider, sessionHandlerProvider);
    }

    public static SsoSessionManager newInstance(UserPrefs sharedPrefs,
            LoginManager sessionHandler) {
        return new SsoSessionManager(sharedPrefs, sessionHandler);
    }
}
