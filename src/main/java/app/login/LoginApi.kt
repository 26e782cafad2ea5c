/*
 * Sends login and account-switch requests as JSON POSTs and turns each reply into a Result of
 * AuthenticationResponse. The three public calls each build their own request object and pass it
 * to one private request method. That method serializes the object with Gson and enqueues an
 * OkHttp call. It then suspends on a CompletableDeferred, which the callback completes with either
 * the parsed response or an error. If the waiting coroutine is cancelled, the HTTP call is
 * cancelled too.
 */
package app.login

import android.net.Uri
import app.base.ui.ResultMapper
import app.di.session.DeviceInfoProvider
import app.prefs.UserPrefs
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.provision.auth.XmlAuthResponse
import app.norvator.tv.norvator.model.tvapi_login.account.ChangeRequest
import app.norvator.tv.norvator.model.tvapi_login.login.FirstLoginRequest
import app.norvator.tv.norvator.model.tvapi_login.login.ProceedLoginRequest
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse
import app.util.getDefaultContentType
import app.util.parseAuthResponse
import com.google.gson.Gson
import java.io.IOException
import kotlin.reflect.KClass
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

/**
 * Handles authentication related requests and responses.
 */
class LoginApi(okHttpClient: OkHttpClient,
               gson: Gson,
               private val deviceInfoProvider: DeviceInfoProvider,
               private val sharedPrefs: UserPrefs)
    : BaseApiClient(okHttpClient, gson) {

    fun clearCredentials() {
        // Passing null to the user preferences stands for "no stored credentials"; no network call
        // is made.
        sharedPrefs.setCredentials(null)
    }

    suspend fun changeAccount(url: String, providerId: String): Result<AuthenticationResponse> {
        // The provider ID is sent as the single entry under the key "key".
        val postBody = ChangeRequest(mapOf("key" to providerId))
        return request(Request.Builder().url(url), postBody)
    }

    suspend fun firstLogin(url: String, accountId: String): Result<AuthenticationResponse> {
        // The stored login token is read at call time, so a token saved earlier in the preferences
        // is included in this first request.
        val postBody = FirstLoginRequest(accountId, deviceInfoProvider.createDeviceInfo(), sharedPrefs.getLoginToken())
        return request(Request.Builder().url(url), postBody)
    }

    suspend fun proceedLogin(url: String, password: String, customs: Map<String, Any?>): Result<AuthenticationResponse> {
        // The custom fields are passed through unchanged, and null values are allowed by the map
        // type.
        val postBody = ProceedLoginRequest(password, customs)
        return request(Request.Builder().url(url), postBody)
    }

    /**
     * Posts [body] as JSON and waits for the parsed authentication response.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun request(builder: Request.Builder, body: Any): Result<AuthenticationResponse> {
        val client = okHttpClient
        val json = gson.toJson(body)
        // The call is only built here, not started, so it can still be cancelled before or during
        // execution.
        val call = client.newCall(builder.post(RequestBody.create(getDefaultContentType(), json)).build())
        val parser: Gson? = gson
        return withContext(Dispatchers.IO) {
            val deferred = CompletableDeferred<Result<AuthenticationResponse>>()
            call.enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    // The body is read as text inside the callback; an IOException while reading
                    // ends the request with an error.
                    val text = try {
                        response.body?.string()
                    } catch (e: IOException) {
                        deferred.complete(ResultMapper.error(e))
                        // Returning here keeps the deferred from being completed a second time
                        // further down.
                        return
                    }
                    // A missing body becomes an error that names the request URL, which helps when
                    // several endpoints share this path.
                    val result: Result<AuthenticationResponse> = if (text == null) {
                        ResultMapper.error(IllegalStateException("Null response from " + call.request().url))
                    } else {
                        try {
                            val type: KClass<*> = AuthenticationResponse::class
                            val parsed: Any? = when (type) {
                                Int::class -> text.toInt()
                                Long::class -> text.toLong()
                                Boolean::class -> java.lang.Boolean.parseBoolean(text)
                                String::class -> text
                                JSONObject::class -> JSONObject(text)
                                XmlAuthResponse::class -> parseAuthResponse(text)
                                Uri::class -> Uri.parse(text)
                                else -> {
                                    // Gson converts the JSON text into AuthenticationResponse; a
                                    // null converter throws and falls into the catch below.
                                    val converter = parser ?: throw IllegalStateException()
                                    converter.fromJson(text, AuthenticationResponse::class.java)
                                }
                            }
                            (parsed as? Result<AuthenticationResponse>)
                                ?: ResultMapper.success(parsed as AuthenticationResponse)
                        } catch (e: Exception) {
                            // Any parse exception is caught here rather than escaping the callback
                            // thread, where it would leave the deferred never completed.
                            e.printStackTrace()
                            ErrorResult(e)
                        }
                    }
                    deferred.complete(result)
                }

                override fun onFailure(call: Call, e: IOException) {
                    // Connection and timeout failures reported by OkHttp end the wait with an
                    // error result.
                    deferred.complete(ResultMapper.error(e))
                }
            })
            try {
                deferred.await()
            } finally {
                // If the await ended because the coroutine was cancelled, the deferred is still
                // incomplete, so the in-flight HTTP call is cancelled as well.
                if (!deferred.isCompleted) call.cancel()
            }
        }
    }

}
