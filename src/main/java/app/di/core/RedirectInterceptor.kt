/*
 * Lets callers read a 302's target as text instead of following it. Any other status, a 302
 * without Location, or an exception while rebuilding returns the original response unchanged.
 */
package app.di.core

import android.net.Uri
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * Turns a 302 redirect into a 200 response whose body is the redirect target.
 */
class RedirectInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalResponse = chain.proceed(chain.request())
        // Only 302 is rewritten; 301, 303, 307 and 308 pass through.
        if (originalResponse.code == 302) {
            originalResponse.header("Location")?.let { location ->
                try {
                    val uri = Uri.parse(location)
                    val redirected = originalResponse.newBuilder()
                        .code(200)
                        .body(
                            uri
                                .toString()
                                .toResponseBody()
                        )
                        .build()
                    // The original body is closed because only the rebuilt response reaches the
                    // caller. newBuilder keeps its headers, Location included.
                    originalResponse.close()
                    return redirected
                } catch (error: Exception) {
                    error.printStackTrace()
                }
            }
        }
        return originalResponse
    }
}
