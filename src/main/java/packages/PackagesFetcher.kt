/*
 * Loads the package list from the Packages endpoint in the stored provision and turns the outcome
 * into a Result. fetchPackages suspends while OkHttp runs the call asynchronously. The callback
 * OkHttp invokes completes a CompletableDeferred, which the coroutine then awaits. The body goes
 * through fetchValue, which parses it into PackagesResponse with Gson. Every failure, whether
 * network, body read or parse, is returned as an error result rather than thrown.
 */
package packages

import android.net.Uri
import app.norvator.tv.norvator.model.packages.PackagesResponse
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi.provision.auth.XmlAuthResponse
import com.google.gson.Gson
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import app.provision2.ConsentManager
import app.base.ui.ResultMapper
import app.util.getAuthenticationFunctions
import app.util.parseAuthResponse
import java.io.IOException
import kotlin.reflect.KClass

class PackagesFetcher(
    private val okHttpClient: OkHttpClient,
    private val gson: Gson,
    private val provisionRepository: ConsentManager
) {
    suspend fun fetchPackages(): Result<PackagesResponse> {
        val provision = provisionRepository.loadProvision()
        // A missing provision, a missing Packages function or a null endpoint each return an error
        // before any request is built.
        val endpoint = provision?.getAuthenticationFunctions()?.get(AuthenticationFunction.Packages)?.endpoint
            ?: return ErrorResult(IllegalStateException("Packages endpoint is unavailable."))

        val request = Request.Builder()
            .url(endpoint)
            .get()
            .build()

        val call = okHttpClient.newCall(request)
        return withContext(Dispatchers.IO) {
            val deferred = CompletableDeferred<Result<PackagesResponse>>()
            call.enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    // Reading the body can throw if the stream breaks. The early return then skips
                    // parsing and leaves the error as the only value completed.
                    val responseValue = try {
                        response.body?.string()
                    } catch (e: IOException) {
                        deferred.complete(ResultMapper.toErrorResult(e))
                        return
                    }
                    val result: Result<PackagesResponse> = if (responseValue == null) {
                        ResultMapper.toErrorResult(IllegalStateException("Null response from ${call.request().url}"))
                    } else {
                        try {
                            // A value that is already a Result is passed through unchanged;
                            // anything else is wrapped as a success. Malformed JSON makes Gson
                            // throw, and the catch turns that into an ErrorResult.
                            val value: Any = fetchValue(PackagesResponse::class, responseValue)
                            @Suppress("UNCHECKED_CAST")
                            (value as? Result<PackagesResponse>)
                                ?: ResultMapper.toSuccessResult(value) as Result<PackagesResponse>
                        } catch (e: Exception) {
                            e.printStackTrace()
                            ErrorResult(e)
                        }
                    }
                    deferred.complete(result)
                }

                override fun onFailure(call: Call, e: IOException) {
                    deferred.complete(ResultMapper.toErrorResult(e))
                }
            })
            // Suspends until one of the callbacks completes the deferred, while the call itself
            // runs on OkHttp's own threads.
            deferred.await()
        }
    }

    // Converts the raw response body into a value of the requested type.
    private val fetchValue: (KClass<*>, String) -> Any = { kClass, responseValue ->
        when (kClass) {
            // Branches match on the class object. PackagesResponse matches none of them, so
            // fetchPackages always reaches the Gson branch.
            Int::class -> responseValue.toInt()
            Long::class -> responseValue.toLong()
            Boolean::class -> responseValue.toBoolean()
            String::class -> responseValue
            JSONObject::class -> JSONObject(responseValue)
            XmlAuthResponse::class -> parseAuthResponse(responseValue)
            Uri::class -> Uri.parse(responseValue)
            else -> gson.fromJson(responseValue, PackagesResponse::class.java)
        }
    }
}
