/*
 * Posts a demo login request and suspends until OkHttp's asynchronous callback delivers a parsed
 * authentication result. The request body pairs the device id with device info, serialized by the
 * inherited Gson. A CompletableDeferred bridges the enqueued callback into the coroutine. Network,
 * read and parse failures all become error results instead of thrown exceptions.
 */
package app.login

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.base.ui.ResultMapper
import app.di.session.DeviceInfoProvider
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi_login.demo.DemoRequest
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse
import app.util.defaultContentType
import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.Call
import okhttp3.Callback
import kotlinx.coroutines.CompletableDeferred
import java.io.IOException

class DemoLoginClient(okHttpClient: OkHttpClient, gson: Gson, private val deviceInfoProvider: DeviceInfoProvider) : BaseApiClient(okHttpClient, gson) {

    suspend fun loginDemo(url: String, deviceId: String): Result<AuthenticationResponse> {
        val requestBody = DemoRequest(deviceId, deviceInfoProvider.createDeviceInfo())
        val request = Request.Builder().url(url).post(gson.toJson(requestBody).toRequestBody(defaultContentType)).build()

        // The call is created outside the coroutine block so the finally clause below can cancel
        // this exact call.
        val call = okHttpClient.newCall(request)
        return withContext(Dispatchers.IO) {
            val deferred = CompletableDeferred<Result<AuthenticationResponse>>()
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    deferred.complete(ResultMapper.toErrorResult(e))
                }

                override fun onResponse(call: Call, response: Response) {
                    val text = try {
                        response.body?.string()
                    } catch (e: IOException) {
                        // Reading the body can fail mid-stream; the early return skips the parse
                        // step, so the deferred is completed only with this error.
                        deferred.complete(ResultMapper.toErrorResult(e))
                        return
                    }
                    // A null body makes text null and falls through to the elvis branch, giving an
                    // error that names the request URL.
                    deferred.complete(text?.let { body ->
                        try {
                            ResultMapper.toSuccessResult(gson.fromJson(body, AuthenticationResponse::class.java))
                        } catch (e: Exception) {
                            // Any exception while parsing, including malformed JSON, is logged and
                            // wrapped as an error result.
                            e.printStackTrace()
                            ErrorResult(e)
                        }
                    } ?: ResultMapper.toErrorResult(IllegalStateException("Null response from ${call.request().url}")))
                }
            })
            try {
                deferred.await()
            } finally {
                // If the awaiting coroutine is cancelled before the callback fires, the deferred
                // is still incomplete, so the in-flight HTTP call is cancelled too. After normal
                // completion nothing is cancelled.
                if (!deferred.isCompleted) call.cancel()
            }
        }
    }
}
