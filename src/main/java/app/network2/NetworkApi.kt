package app.network2

import api.LoginApi as RestApi
import api.StopMarkerApi
import api.TvApi

/**
 * The Retrofit services of the app (RetrofitNetworkApi): the TV API with the bearer client and the
 * IDX services at baseUrl.
 */
interface NetworkApi {
    val tvApiRestApi: TvApi
    val tvApiStopMarkersRestApi: StopMarkerApi
    val restApiForChallenge: RestApi
    var baseUrl: String

    fun createRestApi(baseUrl: String, useCache: Boolean): RestApi
    fun clearCache()
    fun getRestApi(useCache: Boolean): RestApi
    fun createGsonRestApi(isHttps: Boolean, useCache: Boolean): RestApi

    /** The environment the TV API session reported (X-Environment header). */
    fun getEnvironmentName(): String?

    // The forms callers ask for the services in.
    val tvApi: TvApi get() = tvApiRestApi
    fun tvApi(): TvApi = tvApiRestApi

    /** Push (un)registration lives on the TV API. */
    fun pushApi(): TvApi = tvApiRestApi

    fun getRestApi(baseUrl: String, containsHeader: Boolean): RestApi = createRestApi(baseUrl, false)

    fun getRestApi(isHttps: Boolean, useCache: Boolean): RestApi = createGsonRestApi(isHttps, useCache)

    fun getRestApiForLogin(withChallenge: Boolean, containsHeader: Boolean): RestApi =
        if (withChallenge) restApiForChallenge else createGsonRestApi(isHttps = true, useCache = false)

    fun getAuthApi(useCache: Boolean): RestApi = createGsonRestApi(isHttps = true, useCache = useCache)

    /** Points the IDX services at the given base URL. */
    fun setNetworkSpecific(url: String) {
        baseUrl = url
    }
}
