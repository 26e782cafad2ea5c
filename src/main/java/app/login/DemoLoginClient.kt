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
import okhttp3.OkHttpClient as a0_2
import okhttp3.Request as c0_2
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response as e0_2
import okhttp3.Call as e_2
import okhttp3.Callback as f_2
import kotlinx.coroutines.CompletableDeferred
import java.io.IOException

class DemoLoginClient(okHttpClient: a0_2, gson: Gson, private val deviceInfoProvider: DeviceInfoProvider) : BaseApiClient(okHttpClient, gson) {

    suspend fun loginDemo(url: String, deviceId: String): Result<AuthenticationResponse> {
        val requestBody = DemoRequest(deviceId, deviceInfoProvider.createDeviceInfo())
        val request = c0_2.Builder().url(url).post(gson.toJson(requestBody).toRequestBody(defaultContentType)).build()

        val call = okHttpClient.newCall(request)
        return withContext(Dispatchers.IO) {
            val deferred = CompletableDeferred<Result<AuthenticationResponse>>()
            call.enqueue(object : f_2 {
                // An IOException is mapped to an error result rather than rethrown.
                override fun onFailure(call: e_2, e: IOException) {
                    deferred.complete(ResultMapper.toErrorResult(e))
                }

                override fun onResponse(call: e_2, response: e0_2) {
                    // A null value from response.f()?.o() becomes an error result naming
                    // call.k().k() instead of a thrown exception.
                    val text = try {
                        response.body?.string()
                    } catch (e: IOException) {
                        deferred.complete(ResultMapper.toErrorResult(e))
                        return
                    }
                    deferred.complete(text?.let { body ->
                        try {
                            // Parse failures are caught and passed on as ErrorResult, so every
                            // response path hands deferred.q a Result.
                            ResultMapper.toSuccessResult(gson.fromJson(body, AuthenticationResponse::class.java))
                        } catch (e: Exception) {
                            e.printStackTrace()
                            ErrorResult(e)
                        }
                    } ?: ResultMapper.toErrorResult(IllegalStateException("Null response from ${call.request().url}")))
                }
            })
            try {
                deferred.await()
            } finally {
                if (!deferred.isCompleted) call.cancel()
            }
        }
    }
}
