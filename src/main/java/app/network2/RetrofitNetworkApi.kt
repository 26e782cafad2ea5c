/*
 * Builds the Retrofit service interfaces over OkHttp clients from OkHttpClientFactory with the
 * injected interceptors. The TV API and stop-marker services use the fixed flavor endpoint and are
 * built lazily once, while RestApi instances are built per call against the cached base URL or an
 * explicit one. The base URL cache is shared at companion level and backed by UserPrefs.
 */
package app.network2

import android.app.Application
import api.LoginApi as RestApi
import api.StopMarkerApi
import api.TvApi
import app.config.FeatureConfig
import okhttp3.Interceptor as LoggingInterceptor
import app.network.interceptors.BackoffAuthInterceptor
import app.network.interceptors.UserAgentInterceptor
import app.prefs.AppConfigModel
import app.prefs.OkHttpClientFactory
import app.prefs.UserPrefs
import app.norvator.tv.norvator.ds.models.program.ProgramDeserializer
import app.norvator.tv.norvator.ds.models.vod.VodDeserializer
import app.norvator.tv.norvator.model.program.Program
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunctionDeserializer
import app.norvator.tv.norvator.model.vod.Vod
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import screenutils.AppCache

class RetrofitNetworkApi(
        private val application: Application,
        private val configModel: AppConfigModel,
        private val loggingInterceptor: LoggingInterceptor,
        private val userAgentInterceptor: UserAgentInterceptor,
        private val tokenInterceptor: BackoffAuthInterceptor,
        private val sharedPrefs: UserPrefs,
        private val flavorConstants: FeatureConfig
) : NetworkApi {

    companion object {

        /**
         * Shared by every instance; null means not yet read from UserPrefs.
         */
        private var BASE_URL: String? = null

        /**
         * Built once with the AuthenticationFunction deserializer and reused by both TV API
         * services.
         */
        val GSON_CONVERTER: GsonConverterFactory = run {

            val gson = GsonBuilder()
                    .registerTypeAdapter(AuthenticationFunction::class.java, AuthenticationFunctionDeserializer())
                    .create()

            GsonConverterFactory.create(gson)
        }
    }

    /**
     * Built on first access with the HTTPS form of the base URL at that moment and no cache; later
     * base URL changes do not rebuild it.
     */
    override val restApiForChallenge by lazy {
        getRetrofit(true, false)
                .addConverterFactory(GsonConverterFactory.create(Gson()))
                .build()
                .create(RestApi::class.java)
    }

    /**
     * Uses the flavor's fixed endpoint and the token client, independent of baseUrl.
     */
    override val tvApiRestApi : TvApi by lazy {
        Retrofit.Builder()
                .baseUrl(flavorConstants.tvapiEndpoint)
                .addConverterFactory(GSON_CONVERTER)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(OkHttpClientFactory.createTokenClient(loggingInterceptor, userAgentInterceptor, tokenInterceptor))
                .build()
                .create(TvApi::class.java)
    }

    override val tvApiStopMarkersRestApi: StopMarkerApi by lazy {
        Retrofit.Builder()
                .baseUrl(flavorConstants.tvapiEndpoint)
                .addConverterFactory(GSON_CONVERTER)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(OkHttpClientFactory.createTokenClient(loggingInterceptor, userAgentInterceptor, tokenInterceptor))
                .build()
                .create(StopMarkerApi::class.java)
    }

    private val httpsBaseUrl: String
        get() {
            return baseUrl.replace("http://", "https://")
        }

    override var baseUrl: String
        get() {
            // Prefs are read only while the cache is null; if it is still null the getter returns
            // an empty string, which Retrofit rejects as a base URL.
            if (BASE_URL == null)
                BASE_URL = sharedPrefs.baseUrl

            return BASE_URL ?: ""
        }
        set(baseUrl) {
            // Writes both the cache and prefs so the value survives restarts; only services built
            // afterwards use it.
            BASE_URL = baseUrl
            sharedPrefs.baseUrl = baseUrl
        }

    /**
     * An empty stored environment is reported as null.
     */
    override fun getEnvironmentName(): String? = sharedPrefs.environment.takeIf { it.isNotEmpty() }

    /**
     * Uses the given base URL rather than the cached one, always over a non-HTTPS client; Retrofit
     * tries converters in order, so scalars handle String bodies before the default Gson does.
     */
    override fun createRestApi(baseUrl: String, useCache: Boolean): RestApi {
        return Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(
                        OkHttpClientFactory.getInstance(
                                application,
                                useCache,
                                isHttps = false,
                                isDebugBuild = configModel.isDebugBuild,
                                loggingInterceptor = loggingInterceptor,
                                tokenInterceptor = tokenInterceptor
                        )
                )
                .build()
                .create(RestApi::class.java)
    }

    override fun clearCache() {
        AppCache.clear()
        val cacheDir = application.cacheDir
        // listFiles returns null when the directory cannot be read, so nothing is deleted;
        // File.delete removes only files and empty directories, so non-empty subfolders stay.
        cacheDir.listFiles()?.forEach {
            it.delete()
        }
    }

    /**
     * Always the non-HTTPS variant with the Program and Vod deserializers.
     */
    override fun getRestApi(useCache: Boolean): RestApi {
        return createGsonRestApi(isHttps = false, useCache = useCache)
    }

    /**
     * Returns an unbuilt builder so callers can append their own Gson converter after the scalars
     * one and then build.
     */
    private fun getRetrofit(isHttps: Boolean, useCache: Boolean): Retrofit.Builder {
        return Retrofit.Builder()
                .baseUrl(if (isHttps) httpsBaseUrl else baseUrl)
                .client(
                        OkHttpClientFactory.getInstance(
                                application,
                                useCache,
                                isHttps,
                                configModel.isDebugBuild,
                                loggingInterceptor = loggingInterceptor,
                                tokenInterceptor = tokenInterceptor
                        )
                )
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
    }

    override fun createGsonRestApi(isHttps: Boolean, useCache: Boolean): RestApi {
        // A fresh Gson and Retrofit are built on every call; nothing is cached.
        val gson = GsonBuilder()
                .registerTypeAdapter(Program::class.java, ProgramDeserializer())
                .registerTypeAdapter(Vod::class.java, VodDeserializer())
                .create()

        return getRetrofit(isHttps, useCache)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(RestApi::class.java)
    }
}
