/*
 * Logs the user out by one of two routes, and clears local state only when the logout is
 * confirmed. If the stored provision satisfies isM7Sso, the current device is deregistered through
 * DeviceRepository. Otherwise an empty JSON body is posted to the Logout endpoint from the
 * provision's authentication functions, and the parsed AuthenticationResponse is checked. The
 * file-private Call.await turns OkHttp's callback API into a suspending call. It completes a
 * CompletableDeferred with a Result and converts the body according to the reified target type.
 */
package app.login

import android.net.Uri
import app.base.ui.LoginManager
import app.base.ui.ResultMapper
import app.cache.registry.CacheRegistry
import app.device.DeviceRepository
import app.di.zenvoto.ZenvotoManager
import app.prefs.UserPrefs
import app.provision2.ConsentManager
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi.provision.auth.XmlAuthResponse
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse
import app.norvator.tv.norvator.model.tvapi_login.response.isCorrectResponse
import app.util.getAuthenticationFunctions
import app.util.getDefaultContentType
import app.util.isM7Sso
import app.util.parseAuthResponse
import com.google.gson.Gson
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * Handles logout requests and updates application state when the user logs out.
 */
class LogoutManager(
    private val prefs: UserPrefs,
    private val sessionHandler: LoginManager,
    private val provisionRepository: ConsentManager,
    private val devicesTransaction: DeviceRepository,
    private val cacheCleaner: CacheRegistry,
    okHttpClient: OkHttpClient,
    gson: Gson,
    private val zenvotoHelper: ZenvotoManager
) : BaseApiClient(okHttpClient, gson) {
    /**
     * Returns null when no provision is stored, when it has no authentication functions, or when
     * no function is registered for Logout. requestLogout treats each of these as a failed logout.
     */
    private suspend fun fetchLogoutEndpoint(): String? {
        val provision = provisionRepository.loadProvision() ?: return null
        val functions = provision.getAuthenticationFunctions() ?: return null
        return functions[AuthenticationFunction.Logout]?.endpoint
    }

    /**
     * Returns true only for a confirmed logout. On the SSO path, a missing device id yields null,
     * and the == true comparison turns that into false.
     */
    private suspend fun requestLogout(): Boolean {
        val provision = provisionRepository.loadProvision()
        if (provision?.isM7Sso() == true) {
            return deregisterDevice() == true
        }

        // The provision is loaded a second time inside fetchLogoutEndpoint on this non-SSO path.
        val endpoint = fetchLogoutEndpoint() ?: return false
        // The body is Gson's JSON encoding of an empty string, sent with the default content type.
        val call = okHttpClient.newCall(
            Request.Builder()
                .url(endpoint)
                .post(RequestBody.create(getDefaultContentType(), gson.toJson("")))
                .build()
        )
        val result = withContext(Dispatchers.IO) {
            call.await<AuthenticationResponse>(gson)
        }
        // A failed Result, a null authenticationResult, or a response that fails isCorrectResponse
        // all produce false.
        val authenticationResult = result.get()?.authenticationResult
        return authenticationResult?.isCorrectResponse == true
    }

    private suspend fun deregisterDevice(): Boolean? {
        val deviceId = devicesTransaction.fetchCurrentDeviceId().get() ?: return null

        // Any outcome other than SuccessResult from logoutDevice counts as a failed logout.
        return devicesTransaction.logoutDevice(deviceId) is SuccessResult
    }

    /**
     * Logs out the user and clears cached state.
     *
     * @return `true` when the logout succeeded
     */
    suspend fun logout(): Boolean {
        // The value is true when requestLogout confirmed the logout.
        val error = requestLogout()

        // Prefs, login state, caches and the Zenvoto session are cleared only after a confirmed
        // logout. A failed request leaves the local session in place, so logout can be called
        // again.
        if (error) {
            prefs.clearCache()
            sessionHandler.resetLogin()
            cacheCleaner.clearCaches()
            zenvotoHelper.logout()
        }

        return error
    }

}

/**
 * Enqueues the call and parses the response body into [T].
 */
@Suppress("UNCHECKED_CAST")
private suspend inline fun <reified T : Any> Call.await(gson: Gson?): Result<T> {
    // Completed from whichever callback OkHttp invokes; the await at the end suspends until then.
    val deferred = CompletableDeferred<Result<T>>()
    enqueue(object : Callback {
        override fun onResponse(call: Call, response: Response) {
            val body = try {
                // Reading the body can throw IOException partway through; that becomes an error
                // Result and the callback returns early.
                response.body?.string()
            } catch (e: IOException) {
                deferred.complete(ResultMapper.error(e))
                return
            }
            val result: Result<T> = if (body == null) {
                // A response without a body is an error whose message includes the request URL.
                ResultMapper.error(IllegalStateException("Null response from " + call.request().url))
            } else {
                try {
                    // Int, Long, Boolean, String, JSONObject, XmlAuthResponse and Uri targets are
                    // converted directly, and any other type goes through Gson, which must then be
                    // non-null. A parsed value that is already a Result passes through; anything
                    // else is wrapped by ResultMapper.success. For T = Int, body "42" becomes a
                    // success holding 42, while "abc" throws NumberFormatException and ends up as
                    // an ErrorResult.
                    val parsed: Any? = when (T::class) {
                        Int::class -> body.toInt()
                        Long::class -> body.toLong()
                        Boolean::class -> body.toBoolean()
                        String::class -> body
                        JSONObject::class -> JSONObject(body)
                        XmlAuthResponse::class -> parseAuthResponse(body)
                        Uri::class -> Uri.parse(body)
                        else -> (gson ?: throw IllegalStateException()).fromJson(body, T::class.java)
                    }
                    (parsed as? Result<T>) ?: ResultMapper.success(parsed) as Result<T>
                } catch (e: Exception) {
                    // Conversion exceptions are printed and returned as ErrorResult, so a
                    // malformed body reaches the caller as a Result rather than a thrown
                    // exception.
                    e.printStackTrace()
                    ErrorResult(e)
                }
            }
            deferred.complete(result)
        }

        // Transport failures reported by OkHttp become an error Result through ResultMapper.
        override fun onFailure(call: Call, e: IOException) {
            deferred.complete(ResultMapper.error(e))
        }
    })
    return deferred.await()
}
