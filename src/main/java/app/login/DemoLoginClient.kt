package app.login

import ae.f1_2
import ae.i_2
import app.base.ui.ResultMapper
import app.di.session.DeviceInfoProvider
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi_login.demo.DemoRequest
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse
import app.util.defaultContentType
import com.google.gson.Gson
import he.a0_2
import he.c0_2
import he.d0_2
import he.e0_2
import he.e_2
import he.f_2
import java.io.IOException

class DemoLoginClient(okHttpClient: a0_2, gson: Gson, private val deviceInfoProvider: DeviceInfoProvider) : BaseApiClient(okHttpClient, gson) {

    suspend fun loginDemo(url: String, deviceId: String): Result<AuthenticationResponse> {
        val requestBody = DemoRequest(deviceId, deviceInfoProvider.createDeviceInfo())
        val request = c0_2.a_2().m(url).i(d0_2.a.a(defaultContentType, gson.toJson(requestBody))).b()

        val call = okHttpClient.a(request)
        return i_2.g(f1_2.b()) {
            val deferred = ae.c0_2.b<Result<AuthenticationResponse>>()
            call.m(object : f_2 {
                // An IOException is mapped to an error result rather than rethrown.
                override fun d(call: e_2, e: IOException) {
                    deferred.q(ResultMapper.toErrorResult(e))
                }

                override fun c(call: e_2, response: e0_2) {
                    // A null value from response.f()?.o() becomes an error result naming
                    // call.k().k() instead of a thrown exception.
                    deferred.q(response.f()?.o()?.let { body ->
                        try {
                            // Parse failures are caught and passed on as ErrorResult, so every
                            // response path hands deferred.q a Result.
                            ResultMapper.toSuccessResult(gson.fromJson(body, AuthenticationResponse::class.java))
                        } catch (e: Exception) {
                            e.printStackTrace()
                            ErrorResult(e)
                        }
                    } ?: ResultMapper.toErrorResult(IllegalStateException("Null response from ${call.k().k()}")))
                }
            })
            deferred.m()
        }
    }
}
