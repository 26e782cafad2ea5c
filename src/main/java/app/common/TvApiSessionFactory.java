/*
 * Provider of the LoginManager, obtained from the component through the module. With
 * AppComponentImpl it is the SessionHandler made in the constructor, which the auth interceptor
 * also uses, so injected code and the network stack share one session handler.
 */
package app.common;

import app.base.ui.LoginManager;

import checks.DaggerHelper;

import javax.inject.Provider;

public final class TvApiSessionFactory implements Provider<LoginManager> {
    private final AppModule module;
    private final Provider<AppDependencies> dependenciesProvider;

    public TvApiSessionFactory(AppModule module, Provider<AppDependencies> dependenciesProvider) {
        this.module = module;
        this.dependenciesProvider = dependenciesProvider;
    }

    public static TvApiSessionFactory create(AppModule module, Provider<AppDependencies> dependenciesProvider) {
        return new TvApiSessionFactory(module, dependenciesProvider);
    }

    public static LoginManager provideTvApiSession(AppModule module, AppDependencies dependencies) {
        return DaggerHelper.requireNonNull(module.provideTvApiSessionHandler(dependencies));
    }

    @Override
    public LoginManager get() {
        return provideTvApiSession(module, dependenciesProvider.get());
    }
}
