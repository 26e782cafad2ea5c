/*
 * Supplies a download.DownloadApi built by NetworkModule.provideDownloadApi from a logging
 * interceptor, a UserAgentInterceptor, a BackoffAuthInterceptor and the FeatureConfig. get()
 * resolves those four providers on each call. It passes them with the module to
 * provideOkHttpClient, which forwards them to the module and checks the result for null.
 */
package app.di2;

import app.network.interceptors.BackoffAuthInterceptor;

import app.network.interceptors.UserAgentInterceptor;

import app.config.FeatureConfig;

import okhttp3.Interceptor;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OkHttpClientFactory implements Provider {
    private final NetworkModule module;

    /**
     * Typed as the general okhttp3 Interceptor, while the other two interceptors have concrete
     * types of their own.
     */
    private final Provider<Interceptor> loggingInterceptorProvider;

    private final Provider<UserAgentInterceptor> userAgentInterceptorProvider;

    private final Provider<BackoffAuthInterceptor> tokenInterceptorProvider;

    private final Provider<FeatureConfig> flavorConstantsProvider;

    public OkHttpClientFactory(NetworkModule module,
            Provider<Interceptor> loggingInterceptorProvider,
            Provider<UserAgentInterceptor> userAgentInterceptorProvider,
            Provider<BackoffAuthInterceptor> tokenInterceptorProvider,
            Provider<FeatureConfig> flavorConstantsProvider) {
        this.module = module;
        this.loggingInterceptorProvider = loggingInterceptorProvider;
        this.userAgentInterceptorProvider = userAgentInterceptorProvider;
        this.tokenInterceptorProvider = tokenInterceptorProvider;
        this.flavorConstantsProvider = flavorConstantsProvider;
    }

    public static OkHttpClientFactory create(NetworkModule module,
            Provider<Interceptor> loggingInterceptorProvider,
            Provider<UserAgentInterceptor> userAgentInterceptorProvider,
            Provider<BackoffAuthInterceptor> tokenInterceptorProvider,
            Provider<FeatureConfig> flavorConstantsProvider) {
        return new OkHttpClientFactory(module, loggingInterceptorProvider, userAgentInterceptorProvider, tokenInterceptorProvider, flavorConstantsProvider);
    }

    /**
     * The value returned is the module's DownloadApi. How the three interceptors and the config
     * are combined is decided inside provideDownloadApi. A null result from the module becomes a
     * NullPointerException here.
     */
    public static download.DownloadApi provideOkHttpClient(NetworkModule module,
            Interceptor loggingInterceptor, UserAgentInterceptor userAgentInterceptor,
            BackoffAuthInterceptor tokenInterceptor, FeatureConfig flavorConstants) {
        return Preconditions.checkNotNullFromProvides(module.provideDownloadApi(loggingInterceptor, userAgentInterceptor, tokenInterceptor, flavorConstants));
    }

    @Override
    public download.DownloadApi get() {
        // Every call resolves all four providers again, in argument order, before the module
        // method runs.
        return provideOkHttpClient(module, loggingInterceptorProvider.get(), userAgentInterceptorProvider.get(), tokenInterceptorProvider.get(), flavorConstantsProvider.get());
    }
}
