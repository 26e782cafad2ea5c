package app.di2;

import app.network.interceptors.BackoffAuthInterceptor;

import app.network.interceptors.UserAgentInterceptor;

import app.config.FeatureConfig;

import okhttp3.Interceptor;

import ic.e_2;

import rd.a_2;

/**
 * Supplies the kg.a_2 that NetworkModule.provideDownloadApi builds from a w_2, the user-agent and
 * backoff interceptors, and the feature config.
 */
public final class OkHttpClientFactory implements a_2 {
    private final NetworkModule module;

    private final a_2<Interceptor> loggingInterceptorProvider;

    private final a_2<UserAgentInterceptor> userAgentInterceptorProvider;

    private final a_2<BackoffAuthInterceptor> tokenInterceptorProvider;

    private final a_2<FeatureConfig> flavorConstantsProvider;

    public OkHttpClientFactory(NetworkModule module,
            a_2<Interceptor> loggingInterceptorProvider,
            a_2<UserAgentInterceptor> userAgentInterceptorProvider,
            a_2<BackoffAuthInterceptor> tokenInterceptorProvider,
            a_2<FeatureConfig> flavorConstantsProvider) {
        this.module = module;
        this.loggingInterceptorProvider = loggingInterceptorProvider;
        this.userAgentInterceptorProvider = userAgentInterceptorProvider;
        this.tokenInterceptorProvider = tokenInterceptorProvider;
        this.flavorConstantsProvider = flavorConstantsProvider;
    }

    public static OkHttpClientFactory create(NetworkModule module,
            a_2<Interceptor> loggingInterceptorProvider,
            a_2<UserAgentInterceptor> userAgentInterceptorProvider,
            a_2<BackoffAuthInterceptor> tokenInterceptorProvider,
            a_2<FeatureConfig> flavorConstantsProvider) {
        return new OkHttpClientFactory(module, loggingInterceptorProvider, userAgentInterceptorProvider, tokenInterceptorProvider, flavorConstantsProvider);
    }

    /**
     * The four arguments reach the module in the order they arrive here. The module's result goes
     * through e_2.e before it is returned.
     */
    public static download.DownloadApi provideOkHttpClient(NetworkModule module,
            Interceptor loggingInterceptor, UserAgentInterceptor userAgentInterceptor,
            BackoffAuthInterceptor tokenInterceptor, FeatureConfig flavorConstants) {
        return e_2.e(module.provideDownloadApi(loggingInterceptor, userAgentInterceptor, tokenInterceptor, flavorConstants));
    }

    @Override
    public download.DownloadApi get() {
        // Every get() resolves all four providers again, in declaration order, and then calls the
        // module once.
        return provideOkHttpClient(module, loggingInterceptorProvider.get(), userAgentInterceptorProvider.get(), tokenInterceptorProvider.get(), flavorConstantsProvider.get());
    }
}
