/*
 * Checks a token with a bearer-authenticated GET to the session path under the base URL; only a
 * body reading true counts as valid, and blank tokens or any exception give false.
 */
package app.network

import app.asset.addBearerHeader
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

class TokenValidator(
    private val okHttpClient: OkHttpClient,
    tvapiBaseUrl: String
) {

    /**
     * toHttpUrl throws IllegalArgumentException for a malformed base URL, so that fails at
     * construction.
     */
    private val url: HttpUrl = tvapiBaseUrl.toHttpUrl().newBuilder().addPathSegment("session").build()

    fun isTokenValid(token: String?): Boolean {
        if (token.isNullOrBlank()) {
            return false
        }

        val request = Request.Builder()
            .url(url)
            .get()
            .addBearerHeader(token)
            .build()

        var isValid = false
        try {
            // execute is synchronous and blocks the calling thread until the response arrives or a
            // timeout fires.
            val response = okHttpClient.newCall(request).execute()
            // toBoolean ignores case, so "TRUE" is valid but a missing body or "1" is not.
            isValid = response.body?.string()?.toBoolean() == true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return isValid
    }
}
