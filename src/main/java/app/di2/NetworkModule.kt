/*
 * Builds the Retrofit DownloadApi against the config's tvapiEndpoint, using the shared Gson
 * converter, RxJava2 call adapters and an OkHttp client assembled from the logging, user-agent and
 * backoff-auth interceptors.
 */
package app.di2

import app.config.FeatureConfig
import app.network.interceptors.BackoffAuthInterceptor
import app.network.interceptors.UserAgentInterceptor
import app.network2.RetrofitNetworkApi
import app.prefs.OkHttpClientFactory
import download.DownloadApi
import okhttp3.Interceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class NetworkModule {

    fun provideDownloadApi(
        loggingInterceptor: Interceptor,
        userAgentInterceptor: UserAgentInterceptor,
        tokenInterceptor: BackoffAuthInterceptor,
        flavorConstants: FeatureConfig
    ): DownloadApi {
        return Retrofit.Builder()
            .baseUrl(flavorConstants.tvapiEndpoint)
            .addConverterFactory(RetrofitNetworkApi.GSON_CONVERTER)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(
                OkHttpClientFactory.getInstanceForTVApi(
                    loggingInterceptor,
                    userAgentInterceptor,
                    tokenInterceptor
                )
            )
            .build()
            .create(DownloadApi::class.java)
    }
}
