/*
 * Builds the Retrofit-backed PlayerApi and wraps a PlayerApi with user preferences into a
 * PlayerRepository.
 */
package app.di.factory

import app.base.ui.LoginManager
import app.network.interceptors.BackoffAuthInterceptor
import app.network.interceptors.UserAgentInterceptor
import app.network2.RetrofitNetworkApi as WebRequestImp
import app.prefs.OkHttpClientFactory as ExOkHttpClient
import app.prefs.UserPrefs
import okhttp3.Interceptor as LoggingInterceptor
import player.api.PlayerApi
import player.api.PlayerRepository
import retrofit2.Retrofit

class TvApiModule {

    /**
     * The OkHttp client comes from the shared factory with logging, user-agent and backoff auth
     * interceptors, and Gson converts bodies. Retrofit rejects a base URL whose path does not end
     * in a slash.
     */
    fun createTvApiService(
        tvApiSessionHandler: LoginManager,
        loggingInterceptor: LoggingInterceptor,
        userAgentInterceptor: UserAgentInterceptor,
        tokenInterceptor: BackoffAuthInterceptor,
        tvapiBaseUrl: String
    ): PlayerApi = Retrofit.Builder()
        .baseUrl(tvapiBaseUrl)
        .addConverterFactory(WebRequestImp.GSON_CONVERTER)
        .client(
            ExOkHttpClient.getInstanceForTVApi(
                loggingInterceptor,
                userAgentInterceptor,
                tokenInterceptor
            )
        )
        .build()
        .create(PlayerApi::class.java)


    fun createPlayerTransaction(
        playerApi: PlayerApi,
        sharedPrefs: UserPrefs
    ): PlayerRepository = PlayerRepository(
        playerApi,
        sharedPrefs
    )

}
