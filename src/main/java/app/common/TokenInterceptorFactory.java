/*
 * Provider that returns the component's BackoffAuthInterceptor through the module. With
 * AppComponentImpl, this is the exact interceptor already installed in its RetrofitNetworkApi,
 * built with the session handler, token validator, backoff state and TV API endpoint. Code
 * injected with it therefore acts on the same object that live requests pass through.
 */
package app.common;

import app.network.interceptors.BackoffAuthInterceptor;

import checks.DaggerHelper;

import javax.inject.Provider;

public final class TokenInterceptorFactory implements Provider<BackoffAuthInterceptor> {
    private final AppModule module;
    private final Provider<AppDependencies> dependenciesProvider;

    public TokenInterceptorFactory(AppModule module, Provider<AppDependencies> dependenciesProvider) {
        this.module = module;
        this.dependenciesProvider = dependenciesProvider;
    }

    public static TokenInterceptorFactory create(AppModule module, Provider<AppDependencies> dependenciesProvider) {
        return new TokenInterceptorFactory(module, dependenciesProvider);
    }

    public static BackoffAuthInterceptor provideTokenInterceptor(AppModule module, AppDependencies dependencies) {
        return DaggerHelper.requireNonNull(module.provideTokenInterceptor(dependencies));
    }

    @Override
    public BackoffAuthInterceptor get() {
        return provideTokenInterceptor(module, dependenciesProvider.get());
    }
}
