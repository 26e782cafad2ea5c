/*
 * Supplies an AuthenticationApiFlow by passing the resolved LoginManager to
 * AppModule.provideSessionState on every get(). LoginManager is also the type that AppDependencies
 * exposes through getTvApiSessionHandler, but this provider receives it through its own Provider.
 */
package app.common;

import app.base.ui.AuthenticationApiFlow;
import app.base.ui.LoginManager;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SessionHandlerProvider implements Provider<AuthenticationApiFlow> {
    private final AppModule module;

    private final Provider<LoginManager> sessionHandlerProvider;

    public SessionHandlerProvider(AppModule module, Provider<LoginManager> sessionHandlerProvider) {
        this.module = module;
        this.sessionHandlerProvider = sessionHandlerProvider;
    }

    @Override
    public AuthenticationApiFlow get() {
        return provideSessionHandler(module, sessionHandlerProvider.get());
    }

    public static SessionHandlerProvider create(AppModule module,
            Provider<LoginManager> sessionHandlerProvider) {
        return new SessionHandlerProvider(module, sessionHandlerProvider);
    }

    public static AuthenticationApiFlow provideSessionHandler(AppModule module,
            LoginManager sessionHandler) {
        // A null from provideSessionState raises a NullPointerException, so get() never returns
        // null.
        return Preconditions.checkNotNullFromProvides(module.provideSessionState(sessionHandler));
    }
}
