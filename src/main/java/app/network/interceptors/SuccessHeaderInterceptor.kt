/*
 * Turns every response into a 200 whose body is the text true or false, telling whether the server
 * answered exactly 200.
 */
package app.network.interceptors

import app.util.getDefaultContentType
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody

class SuccessHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        // Any other code, even 201 or 204, yields false.
        val isSuccess = response.code == 200
        // The original body is closed because it's replaced unread.
        response.body?.close()
        return response.newBuilder()
            .body(
                ResponseBody.create(
                    getDefaultContentType(),
                    isSuccess.toString()
                )
            ).code(200)
            .build()
    }
}
