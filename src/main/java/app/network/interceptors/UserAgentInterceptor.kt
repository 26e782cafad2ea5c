package app.network.interceptors

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Add user-agent to the header of request.
 *
 * @param userAgentAppend A String that should be appended to the User-Agent
 */
class UserAgentInterceptor(private val userAgentAppend: String) :
    Interceptor {

    /**
     * A interceptor to append `userAgentAppend` string to the
     * User-Agent header per request for the actual App user agent.
     *
     * Overrides the intercept method to get the intended chain and add the
     * modified header.
     *
     * @param chain The interceptor chain
     *
     * @return The response after the header update. Content is the same.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().headers.newBuilder()
        // The suffix is appended only when a User-Agent header is already present; otherwise the
        // headers are sent unchanged. For example, "Base" with userAgentAppend "Extra" becomes
        // "Base Extra".
        builder.get("User-Agent")?.let {
            builder.set("User-Agent", StringBuilder(it).append(java.lang.String.format(" %s", userAgentAppend)).toString())
        }
        val headers = builder.build()
        return chain.proceed(chain.request().newBuilder().headers(headers).build())
    }
}
