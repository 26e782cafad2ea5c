/*
 * Declares Retrofit calls for the sign-in flow: token fetch, challenge fetch and submit, reverse
 * pairing, login, index lookup and a msisdn token. Some are suspend functions and some return an
 * RxJava Single, which sends the request only when subscribed. Every method carries Cache-Control:
 * no-cache, so an HTTP cache must revalidate instead of serving a stored reply.
 */
package api

import app.norvator.tv.norvator.model.MsisdnToken
import app.norvator.tv.norvator.model.login.PairHash
import app.norvator.tv.norvator.model.login.SSOToken
import io.reactivex.Single
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface LoginApi {


    /**
     * The fixed z=ssotoken stays in the URL and u and a are appended to it; a null deviceSerial
     * drops u entirely, e.g. capi.aspx?z=ssotoken&a=app.
     */
    @GET("capi.aspx?z=ssotoken")
    @Headers("Cache-Control: no-cache")
    suspend fun getSsoToken(@Query("u") deviceSerial: String?, @Query("a") appName: String): SSOToken

    @GET("capi.aspx?z=challenge")
    @Headers("Cache-Control: no-cache")
    fun getChallenge(@QueryMap params: MutableMap<String, String>): Single<String>

    /**
     * Each map entry becomes a query parameter, sent alongside the raw string body.
     */
    @Headers("Cache-Control: no-cache")
    @POST("challenge.aspx")
    suspend fun submitChallenge(@Body body: String, @QueryMap params: MutableMap<String, String>): PairHash

    /**
     * Same request as submitChallenge, but declared without suspend and returning Single.
     */
    @Headers("Cache-Control: no-cache")
    @POST("challenge.aspx")
    fun submitChallengeCall(@Body body: String,
                            @QueryMap params: MutableMap<String, String>): Single<PairHash>

    @POST("capi.aspx?z=reversepair")
    @Headers("Cache-Control: no-cache")
    fun reversePair(@QueryMap params: MutableMap<String, String>, @Body body: String): Single<String>

    @POST("login.aspx")
    @Headers("Cache-Control: no-cache")
    suspend fun login(@Body body: RequestBody): String

    @GET("idx.aspx")
    @Headers("Cache-Control: no-cache")
    suspend fun getIndex(@Query("zs") id: String, @Query("a") appName: String): String

    @GET("msisdnauth/")
    @Headers("Cache-Control: no-cache")
    fun getMsisdnToken(): Single<MsisdnToken>

}
