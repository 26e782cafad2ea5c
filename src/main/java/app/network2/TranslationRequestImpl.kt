package app.network2

import api.UrlApi
import app.config.FeatureConfig
import app.prefs.OkHttpClientFactory
import app.prefs.UserPrefs
import okhttp3.Interceptor
import retrofit2.Retrofit

/**
 * UrlApi over the TV API session client (no bearer token); the base URL only completes relative
 * URLs, the translation URLs are absolute.
 */
class TranslationRequestImpl(
    private val loggingInterceptor: Interceptor,
    private val userAgentInterceptor: Interceptor,
    private val sharedPrefs: UserPrefs,
    private val flavorConstants: FeatureConfig,
) : TranslationRequest {

    private val urlApi: UrlApi by lazy {
        Retrofit.Builder()
            .baseUrl(flavorConstants.tvapiEndpoint)
            .addConverterFactory(RetrofitNetworkApi.GSON_CONVERTER)
            .client(OkHttpClientFactory.createSharedPrefsClient(loggingInterceptor, userAgentInterceptor, sharedPrefs))
            .build()
            .create(UrlApi::class.java)
    }

    override fun api(): UrlApi = urlApi
}
