package app.network

import android.app.Application
import app.config.FeatureConfig
import app.device.TranslationRepository
import app.device.TranslationSource
import app.network.interceptors.SuccessHeaderInterceptor
import app.network.interceptors.UserAgentInterceptor
import app.network2.TranslationRequest
import app.network2.TranslationRequestImpl
import app.network2.WebRequestImp
import app.prefs.AppConfigModel
import app.prefs.ExOkHttpClient
import app.prefs.UserPrefs
import app.tvapi.TVApiSessionRestApi
import app.tvapi.auth.ClientSecretInterceptor
import he.a0_2
import he.w_2
import jf.g_2
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit
import y6.a_2

class NetworkModule {

    /**
     * All the builders here apply the same three 120-second settings; only the interceptors and
     * the order they are added in differ.
     */
    fun createDefaultHttpClient(
            userAgentInterceptor: UserAgentInterceptor,
            loggingInterceptor: w_2
    ): a0_2 {
        return a0_2.a_2()
                .f(120L, TimeUnit.SECONDS)
                .P(120L, TimeUnit.SECONDS)
                .Q(120L, TimeUnit.SECONDS)
                .b(userAgentInterceptor)
                .b(loggingInterceptor)
                .d()
    }

    fun createNiddlerInterceptor(niddler: x6.a_2): w_2 {
        return a_2(niddler, "Default")
    }

    /**
     * Same settings and interceptor order as createDefaultHttpClient; only the call order on the
     * builder and the parameter order differ.
     */
    fun createAlternateHttpClient(
            loggingInterceptor: w_2,
            userAgentInterceptor: UserAgentInterceptor
    ): a0_2 {
        return a0_2.a_2()
                .b(userAgentInterceptor)
                .b(loggingInterceptor)
                .f(120L, TimeUnit.SECONDS)
                .P(120L, TimeUnit.SECONDS)
                .Q(120L, TimeUnit.SECONDS)
                .d()
    }

    fun createNiddler(application: Application): x6.a_2 {
        return x6.a_2.b_2()
                .d(0)
                .c(x6.a_2.g(application))
                .b(96)
                .a()
                .also {
                    it.f(application)
                }
    }

    /**
     * The logging interceptor is added through builder method a here, unlike the other clients,
     * which add it through b.
     */
    fun createDeepLinkHttpClient(
            loggingInterceptor: w_2,
            deepLinkInterceptor: w_2
    ): a0_2 {
        return a0_2.a_2()
                .f(120L, TimeUnit.SECONDS)
                .P(120L, TimeUnit.SECONDS)
                .Q(120L, TimeUnit.SECONDS)
                .b(deepLinkInterceptor)
                .a(loggingInterceptor)
                .d()
    }

    /**
     * ssoAuthenticator is added through builder method a, while the user agent and logging
     * interceptors are added through b.
     */
    fun createAuthenticatedHttpClient(
            loggingInterceptor: w_2,
            ssoAuthenticator: ClientSecretInterceptor,
            userAgentInterceptor: UserAgentInterceptor
    ): a0_2 {
        return a0_2.a_2()
                .f(120L, TimeUnit.SECONDS)
                .P(120L, TimeUnit.SECONDS)
                .Q(120L, TimeUnit.SECONDS)
                .a(ssoAuthenticator)
                .b(userAgentInterceptor)
                .b(loggingInterceptor)
                .d()
    }

    /**
     * This is the same endpoint that createTvApiSessionApi uses as its Retrofit base URL.
     */
    fun getTvApiEndpoint(flavorConstantsKt: FeatureConfig): String {
        return flavorConstantsKt.TVAPI_ENDPOINT
    }

    fun createTvApiSessionApi(
            flavorConstants: FeatureConfig,
            loggingInterceptor: w_2,
            userAgentInterceptor: UserAgentInterceptor,
            sharedPrefs: UserPrefs
    ): TVApiSessionRestApi {
        // Retrofit's Builder throws if this endpoint is malformed, or if it has a path that does
        // not end in '/'.
        return Retrofit.Builder().baseUrl(flavorConstants.TVAPI_ENDPOINT)
                .addConverterFactory(WebRequestImp.GSON_CONVERTER)
                .addCallAdapterFactory(g_2.d())
                .client(ExOkHttpClient.getUnauthorizedInstanceForTVApi (
                    loggingInterceptor,
                    userAgentInterceptor,
                    sharedPrefs
                ))
                .build()
                .create(TVApiSessionRestApi::class.java)
    }

    /**
     * tokenValidatorInterceptor goes through builder method a, the user agent and logging
     * interceptors through b; only the returned TokenValidator uses this client.
     */
    fun createTokenValidator(
            tokenValidatorInterceptor: SuccessHeaderInterceptor,
            userAgentInterceptor: UserAgentInterceptor,
            loggingInterceptor: w_2,
            baseUrl: String
    ): TokenValidator {
        val okHttpClient = a0_2.a_2()
                .f(120L, TimeUnit.SECONDS)
                .P(120L, TimeUnit.SECONDS)
                .Q(120L, TimeUnit.SECONDS)
                .a(tokenValidatorInterceptor)
                .b(userAgentInterceptor)
                .b(loggingInterceptor)
                .d()
        return TokenValidator(okHttpClient, baseUrl)
    }

    fun createTranslationRequest(
            loggingInterceptor: w_2,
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

    fun createTranslator(translationRequest: TranslationRequest): TranslationSource {
        return TranslationRepository(translationRequest)
    }

    /**
     * The result has the form "Android/<android version> SgApp/<app version> (<termsUrl>)".
     */
    fun buildUserAgent(dpConfigModel: AppConfigModel, flavorConstants: FeatureConfig): String {
        return ("Android/" + dpConfigModel.getAndroidVersionName()
                + " SgApp/" + dpConfigModel.getVersionName()
                + " (" + flavorConstants.termsUrl + ")")
    }

    companion object {
        private const val DEEP_LINK_INTERCEPTOR = "deepLinkInterceptor"
    }
}
