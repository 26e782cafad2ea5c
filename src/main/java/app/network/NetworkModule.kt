/*
 * Builds the app's networking objects: OkHttpClient variants that share 120-second connect, read
 * and write timeouts but differ in which interceptors they carry and whether each runs as an
 * application or a network interceptor. It also builds a Retrofit session API, a TokenValidator,
 * the translation request and source, and the user-agent string. NetworkModule keeps no instance
 * state.
 */
package app.network

import android.app.Application
import app.config.FeatureConfig
import app.device.TranslationRepository
import app.device.TranslationSource
import app.network.interceptors.SuccessHeaderInterceptor
import app.network.interceptors.UserAgentInterceptor
import app.network2.TranslationRequest
import app.network2.TranslationRequestImpl
import app.network2.RetrofitNetworkApi as WebRequestImp
import app.prefs.AppConfigModel
import app.prefs.OkHttpClientFactory as ExOkHttpClient
import app.prefs.UserPrefs
import api.ProvisionApi as TVApiSessionRestApi
import app.tvapi.auth.ClientSecretInterceptor
import okhttp3.OkHttpClient
import okhttp3.Interceptor
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit
import y6.a_2

class NetworkModule {

    fun createDefaultHttpClient(
            userAgentInterceptor: UserAgentInterceptor,
            loggingInterceptor: Interceptor
    ): OkHttpClient {
        // Both interceptors are network interceptors and run in the order added, so the logging
        // interceptor sees the request as the user-agent interceptor passes it on.
        return OkHttpClient.Builder()
                .connectTimeout(120L, TimeUnit.SECONDS)
                .readTimeout(120L, TimeUnit.SECONDS)
                .writeTimeout(120L, TimeUnit.SECONDS)
                .addNetworkInterceptor(userAgentInterceptor)
                .addNetworkInterceptor(loggingInterceptor)
                .build()
    }

    fun createNiddlerInterceptor(niddler: x6.a_2): Interceptor {
        // Passes the given x6.a_2 and the string "Default" to the y6.a_2 constructor and returns
        // the result as a plain Interceptor.
        return a_2(niddler, "Default")
    }

    fun createAlternateHttpClient(
            loggingInterceptor: Interceptor,
            userAgentInterceptor: UserAgentInterceptor
    ): OkHttpClient {
        // Same timeouts and interceptor order as createDefaultHttpClient; putting the timeouts
        // after the interceptors in the builder does not change the built client.
        return OkHttpClient.Builder()
                .addNetworkInterceptor(userAgentInterceptor)
                .addNetworkInterceptor(loggingInterceptor)
                .connectTimeout(120L, TimeUnit.SECONDS)
                .readTimeout(120L, TimeUnit.SECONDS)
                .writeTimeout(120L, TimeUnit.SECONDS)
                .build()
    }

    fun createNiddler(application: Application): x6.a_2 {
        // Configures the builder with d, c and b, builds with a, then calls f with the application
        // on the built instance; also hands that same instance back to the caller.
        return x6.a_2.b_2()
                .d(0)
                .c(x6.a_2.g(application))
                .b(96)
                .a()
                .also {
                    it.f(application)
                }
    }

    fun createDeepLinkHttpClient(
            loggingInterceptor: Interceptor,
            deepLinkInterceptor: Interceptor
    ): OkHttpClient {
        // Logging is an application interceptor here, so it runs once per call, before the
        // deep-link network interceptor, and sees the request as the caller built it; this client
        // adds no user-agent interceptor.
        return OkHttpClient.Builder()
                .connectTimeout(120L, TimeUnit.SECONDS)
                .readTimeout(120L, TimeUnit.SECONDS)
                .writeTimeout(120L, TimeUnit.SECONDS)
                .addNetworkInterceptor(deepLinkInterceptor)
                .addInterceptor(loggingInterceptor)
                .build()
    }

    fun createAuthenticatedHttpClient(
            loggingInterceptor: Interceptor,
            ssoAuthenticator: ClientSecretInterceptor,
            userAgentInterceptor: UserAgentInterceptor
    ): OkHttpClient {
        // ssoAuthenticator is an application interceptor, so it runs once per call ahead of the
        // network interceptors, and any change it makes to the request reaches the user-agent and
        // logging interceptors.
        return OkHttpClient.Builder()
                .connectTimeout(120L, TimeUnit.SECONDS)
                .readTimeout(120L, TimeUnit.SECONDS)
                .writeTimeout(120L, TimeUnit.SECONDS)
                .addInterceptor(ssoAuthenticator)
                .addNetworkInterceptor(userAgentInterceptor)
                .addNetworkInterceptor(loggingInterceptor)
                .build()
    }

    fun getTvApiEndpoint(flavorConstantsKt: FeatureConfig): String {
        return flavorConstantsKt.tvapiEndpoint
    }

    fun createTvApiSessionApi(
            flavorConstants: FeatureConfig,
            loggingInterceptor: Interceptor,
            userAgentInterceptor: UserAgentInterceptor,
            sharedPrefs: UserPrefs
    ): TVApiSessionRestApi {
        // Retrofit's baseUrl throws IllegalArgumentException unless the URL path ends with a
        // slash; the RxJava2 adapter lets API methods return RxJava 2 types, and the client comes
        // from the OkHttpClientFactory, not from this module.
        return Retrofit.Builder().baseUrl(flavorConstants.tvapiEndpoint)
                .addConverterFactory(WebRequestImp.GSON_CONVERTER)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(ExOkHttpClient.getUnauthorizedInstanceForTVApi (
                    loggingInterceptor,
                    userAgentInterceptor,
                    sharedPrefs
                ))
                .build()
                .create(TVApiSessionRestApi::class.java)
    }

    fun createTokenValidator(
            tokenValidatorInterceptor: SuccessHeaderInterceptor,
            userAgentInterceptor: UserAgentInterceptor,
            loggingInterceptor: Interceptor,
            baseUrl: String
    ): TokenValidator {
        // The validator interceptor runs as an application interceptor, ahead of the user-agent
        // and logging network interceptors.
        val okHttpClient = OkHttpClient.Builder()
                .connectTimeout(120L, TimeUnit.SECONDS)
                .readTimeout(120L, TimeUnit.SECONDS)
                .writeTimeout(120L, TimeUnit.SECONDS)
                .addInterceptor(tokenValidatorInterceptor)
                .addNetworkInterceptor(userAgentInterceptor)
                .addNetworkInterceptor(loggingInterceptor)
                .build()
        // TokenValidator appends the session path segment to baseUrl itself.
        return TokenValidator(okHttpClient, baseUrl)
    }

    fun createTranslationRequest(
            loggingInterceptor: Interceptor,
            userAgentInterceptor: UserAgentInterceptor,
            sharedPrefs: UserPrefs,
            flavorConstants: FeatureConfig
    ): TranslationRequest {
        return TranslationRequestImpl(
                loggingInterceptor,
                userAgentInterceptor,
                sharedPrefs,
                flavorConstants
        )
    }

    /**
     * Wraps the request from createTranslationRequest in a TranslationRepository.
     */
    fun createTranslator(translationRequest: TranslationRequest): TranslationSource {
        return TranslationRepository(translationRequest)
    }

    fun buildUserAgent(dpConfigModel: AppConfigModel, flavorConstants: FeatureConfig): String {
        // With androidVersionName A, versionName V and termsUrl T this yields "Android/A SgApp/V
        // (T)".
        return ("Android/" + dpConfigModel.androidVersionName
                + " SgApp/" + dpConfigModel.versionName
                + " (" + flavorConstants.termsUrl + ")")
    }

    companion object {
        private const val DEEP_LINK_INTERCEPTOR = "deepLinkInterceptor"
    }
}
