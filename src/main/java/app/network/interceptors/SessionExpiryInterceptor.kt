package app.network.interceptors

import app.prefs.UserPrefs
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject

/**
 * A Interceptor that intercepts the call to create session and
 * appends the token expiry value (fetched from response header) to the response body.
 *
 * @see Response.body
 * @see Response.newBuilder
 */
class SessionExpiryInterceptor(private val sharedPrefs: UserPrefs) : Interceptor {
    companion object {
        private const val SESSION_ENDPOINT = "session"
    }

    /**
     * Checks if the API call being made is `Session`, if so add
     * additional parameter (token_expiry) to the response body.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        // The path check uses the request carried by the response, so it runs after the call has
        // completed.
        val response = chain.proceed(chain.request())
        // proceed with the intended request
        if (!response.request.url.pathSegments.contains(SESSION_ENDPOINT)) {
            return response
        }

        val expiry = response.header("X-Expires-After")
        val newToken = response.header("X-Environment")
        // Stored before the body is touched, so it is saved even when the body rewrite below
        // fails.
        sharedPrefs.setEnvironment(newToken)
        // string() reads and closes the original body, so both branches must rebuild the response
        // with a new body.
        val body = response.body?.string()
        return try {
            // A null body or a non-numeric expiry header throws here, and the catch branch returns
            // the original text unchanged.
            val json = JSONObject(requireNotNull(body)).accumulate("token_expiry", expiry?.toInt())
            return response.newBuilder()
                .body(body = ResponseBody.create(response.body?.contentType(), json.toString()))
                .build()
        } catch (e: Exception) {
            //Restore back the original response body without changing anything
            return response.newBuilder()
                .body(body = ResponseBody.create(response.body?.contentType() ?: null, body ?: ""))
                .build()
        }
    }
}
