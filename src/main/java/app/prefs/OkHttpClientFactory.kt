/*
 * Builds and memoizes the OkHttp clients used for app, token and unauthenticated calls.
 * createClient starts from createBaseBuilder's shared cookie handler and 120-second timeouts, then
 * adds the token interceptor and authenticator. After that, configureCache and configureLogging
 * attach cache headers and login-redirect detection. Clients that don't follow redirects are
 * stored in two fields, one cached and one not, and they share one disk Cache. Later createClient
 * calls return the stored instance whatever their arguments, until resetClients clears it. Token
 * and shared-prefs clients are built anew on each call and skip the cache and cookie setup.
 */
package app.prefs

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.asset.proceedWithRetry
import app.network.interceptors.BackoffAuthInterceptor
import app.network.interceptors.SessionExpiryInterceptor
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient
import okhttp3.Response
import java.io.IOException
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.concurrent.TimeUnit

object OkHttpClientFactory {
    private val TAG = "ExOkHttpClient"

    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes of disk cache, shared by every client that enables
     * caching.
     */
    private val SIZE_OF_CACHE = 10L * 1024 * 1024
    private var cacheInstance: Cache? = null
    private var isInDebugMode: Boolean = false

    /**
     * Memoized clients for the cached and uncached paths that don't follow redirects. Each is null
     * until it is first built or after resetClients.
     */
    private var cashedClient: OkHttpClient? = null
    private var notCashedClient: OkHttpClient? = null

    @JvmStatic
    fun resetClients() {
        // A failed close is only logged, so the fields below are still cleared. The next
        // createClient then builds new clients and a new Cache.
        try { cacheInstance?.close() } catch (e: IOException) { Log.w(TAG, "Failed to close cache", e) }
        cacheInstance = null
        cashedClient = null
        notCashedClient = null
    }

    private fun createBaseBuilder(): OkHttpClient.Builder {
        // Installs a process-wide CookieManager that accepts all cookies, but only if none is set.
        // Every client from this builder therefore shares one cookie store.
        if (CookieHandler.getDefault() == null) CookieHandler.setDefault(CookieManager(null, CookiePolicy.ACCEPT_ALL))
        return OkHttpClient.Builder()
            .connectTimeout(120, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .cookieJar(JavaNetCookieJar(CookieHandler.getDefault()))
    }

    @JvmStatic
    fun createClient(context: Context, cached: Boolean, followRedirects: Boolean, isInDebugMode: Boolean, loggingInterceptor: Interceptor, tokenInterceptor: BackoffAuthInterceptor): OkHttpClient {
        this.isInDebugMode = isInDebugMode

        // Application interceptors run in the order they are added, so tokenInterceptor sees the
        // request before the CacheHeaderInterceptor added in configureCache. The same object also
        // handles 401 challenges as the authenticator.
        val builder = createBaseBuilder()
            .addInterceptor(tokenInterceptor)
            .authenticator(tokenInterceptor)
            .addNetworkInterceptor(loggingInterceptor)

        return when {
            // followRedirects is checked before cached. This branch builds a new uncached client
            // on every call, follows redirects and adds no LoginRedirectInterceptor.
            followRedirects -> {
                configureCache(builder, context, false)
                configureLogging(context, builder, true)
                builder.build()
            }

            // Only the first call builds this client. Later calls get the same one back even when
            // they pass different interceptors or a different context.
            cached -> {
                if (cashedClient == null) {
                    configureCache(builder, context, true)
                    configureLogging(context, builder, false)
                    cashedClient = builder.build()
                }
                cashedClient
            }

            else -> {
                if (notCashedClient == null) {
                    configureCache(builder, context, false)
                    configureLogging(context, builder, false)
                    notCashedClient = builder.build()
                }
                notCashedClient
            }
        }!!
    }

    @JvmStatic
    fun createTokenClient(loggingInterceptor: Interceptor, userAgentInterceptor: Interceptor, tokenInterceptor: BackoffAuthInterceptor): OkHttpClient {
        return OkHttpClient.Builder()
            .addInterceptor(tokenInterceptor)
            .authenticator(tokenInterceptor)
            .connectTimeout(120, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .addNetworkInterceptor(userAgentInterceptor)
            .addNetworkInterceptor(loggingInterceptor)
            .build()
    }

    @JvmStatic
    fun createSharedPrefsClient(loggingInterceptor: Interceptor, userAgentInterceptor: Interceptor, sharedPrefs: UserPrefs): OkHttpClient {
        return OkHttpClient.Builder()
            .addInterceptor(SessionExpiryInterceptor(sharedPrefs))
            .addNetworkInterceptor(userAgentInterceptor)
            .addNetworkInterceptor(loggingInterceptor)
            .connectTimeout(120, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .build()
    }

    // The names the callers use (it was ExOkHttpClient before).
    @JvmStatic
    fun getInstance(context: Context, useCache: Boolean, isHttps: Boolean, isDebugBuild: Boolean, loggingInterceptor: Interceptor, tokenInterceptor: BackoffAuthInterceptor): OkHttpClient =
        createClient(context, useCache, isHttps, isDebugBuild, loggingInterceptor, tokenInterceptor)

    @JvmStatic
    fun getInstanceForTVApi(loggingInterceptor: Interceptor, userAgentInterceptor: Interceptor, tokenInterceptor: BackoffAuthInterceptor): OkHttpClient =
        createTokenClient(loggingInterceptor, userAgentInterceptor, tokenInterceptor)

    @JvmStatic
    fun getUnauthorizedInstanceForTVApi(loggingInterceptor: Interceptor, userAgentInterceptor: Interceptor, sharedPrefs: UserPrefs): OkHttpClient =
        createSharedPrefsClient(loggingInterceptor, userAgentInterceptor, sharedPrefs)

    /**
     * Creates the shared Cache on first use even when useCache is false, but attaches it only when
     * useCache is true. The header interceptor is added in both cases.
     */
    private fun configureCache(builder: OkHttpClient.Builder, context: Context, useCache: Boolean) {
        if (cacheInstance == null) {
            cacheInstance = Cache(context.cacheDir, SIZE_OF_CACHE)
        }
        builder.addInterceptor(CacheHeaderInterceptor(useCache)).cache(if (useCache) cacheInstance else null)
    }

    /**
     * Controls redirect handling. With followRedirects false, 3xx responses reach the caller, and
     * LoginRedirectInterceptor inspects them first.
     */
    private fun configureLogging(context: Context, builder: OkHttpClient.Builder, followRedirects: Boolean) {
        if (followRedirects) {
            builder.followRedirects(true)
        } else {
            builder.followRedirects(false)
                .addNetworkInterceptor(LoginRedirectInterceptor(LocalBroadcastManager.getInstance(context)))
        }

    }

    /**
     * Sets User-Agent from the http.agent system property, or to an empty string if it is unset.
     * It keeps the original method and body.
     */
    internal class CacheHeaderInterceptor(private val useCache: Boolean) : Interceptor {

        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val original = chain.request().newBuilder()
                .header("User-Agent", System.getProperty("http.agent") ?: "")
                .method(chain.request().method, chain.request().body)

            if (useCache) {
                original
                    .cacheControl(CacheControl.Builder()
                        .maxAge(10, TimeUnit.MINUTES)
                        .build())
                    .removeHeader("Pragma")
            }

            // The built request goes through proceedWithRetry with the chain rather than straight
            // to chain.proceed.
            val response = original.build().proceedWithRetry(chain)
            return response.newBuilder().build()
        }

    }

    /**
     * Runs as a network interceptor, so it sees the raw 302 itself, because these clients have
     * redirect following turned off.
     */
    internal class LoginRedirectInterceptor(private val manager: LocalBroadcastManager) : Interceptor {

        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val response = chain.proceed(chain.request())
            // Only status 302 is examined. Other codes, including 301, 303 and 307, pass through
            // without logging.
            if (response.code == 302) {
                // The default value keeps location non-null, so a missing header is logged as
                // missing_location in the ignore branch.
                val location = response.header("Location", "missing_location")
                if (location != null && location.contains("login.aspx")) {
                    Log.i(TAG, "Received login.aspx redirect from ${response.request.url} to $location -- will log in again")
                    // A request whose query string is exactly z=datagen still logs the redirect
                    // but sends no re-login broadcast.
                    if (chain.request().url.query != "z=datagen") {
                        manager.sendBroadcast(Intent("re-login"))
                    }
                } else {
                    Log.d(TAG, "Received redirect from ${response.request.url} to $location -- ignoring")
                }
            }
            return response
        }
    }

}
