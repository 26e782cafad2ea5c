package app.common;

import app.base.ui.AuthenticationApiFlow;
import app.base.ui.LoginManager;
import ic.e_2;
import rd.a_2;

public final class SessionHandlerProvider implements a_2<AuthenticationApiFlow> {
    private final AppModule module;

    /**
     * This supplies the LoginManager that provideSessionState turns into an AuthenticationApiFlow.
     * It is this class's input, not its output, and it is resolved again on every get().
     */
    private final a_2<LoginManager> sessionHandlerProvider;

    public SessionHandlerProvider(AppModule module, a_2<LoginManager> sessionHandlerProvider) {
        this.module = module;
        this.sessionHandlerProvider = sessionHandlerProvider;
    }

    @Override
    public AuthenticationApiFlow get() {
        return provideSessionHandler(module, sessionHandlerProvider.get());
    }

    public static SessionHandlerProvider create(AppModule module,
            a_2<LoginManager> sessionHandlerProvider) {
        return new SessionHandlerProvider(module, sessionHandlerProvider);
    }

    public static AuthenticationApiFlow provideSessionHandler(AppModule module,
            LoginManager sessionHandler) {
        return e_2.e(module.provideSessionState(sessionHandler));
    }
}
