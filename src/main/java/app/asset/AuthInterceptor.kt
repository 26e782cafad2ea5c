/*
 * Helpers for OkHttp requests and interceptor chains: set one Authorization header in Bearer form,
 * build a stand-alone 400 response marked invalid_token, match a chain's request host, and proceed
 * with retries. proceedWithRetry makes up to five attempts through the chain and falls back to the
 * invalid-token response when no attempt returns a response.
 */
package app.asset

import app.norvator.tv.norvator.model.tvapi.NetworkException
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import java.net.ConnectException
import java.net.SocketTimeoutException

private const val NUMBER_OF_ATTEMPTS = 5
private const val DELAY = 5 * 1000L
private const val TAPI_ASPX = "tapi.aspx"

fun Request.Builder.setAuthorization(value: String): Request.Builder {
    // Removing first leaves exactly one Authorization value, replacing any earlier one rather than
    // adding a second.
    removeHeader("Authorization")
    addHeader("Authorization", value)
    return this
}

fun Request.Builder.addBearerHeader(token: String) =
    setAuthorization(String.format("%s %s", "Bearer", token))

fun Request.withBearerToken(token: String) =
    newBuilder().addBearerHeader(token).build()

/**
 * The response is built locally with an empty body, and the call that receives it never reaches
 * the network.
 */
fun Request.invalidTokenResponse() =
    Response.Builder()
            .request(this)
            .header("Www-Authenticate", "Bearer error=\"invalid_token\"")
            .code(400)
            .protocol(Protocol.HTTP_2)
            .message("")
            .body(ResponseBody.create(null, ""))
            .build()

fun Interceptor.Chain.isTvapiHost(tvapiHost: String) =
    request().url.host == tvapiHost

/**
 * Retries the request on timeouts and connection errors; falls back to an invalid-token response.
 */
fun Request.proceedWithRetry(chain: Interceptor.Chain): Response {
    var response: Response? = null
    // Example: five timeouts in a row sleep five times, which is 25 seconds including after the
    // last attempt, leave response null, and return the invalid-token response.
    for (attempt in 1..NUMBER_OF_ATTEMPTS) {
        try {
            response = chain.proceed(this)
            break
        } catch (e: Exception) {
            e.printStackTrace()
            if (e is SocketTimeoutException || e is ConnectException || e is NetworkException) {
                // Thread.sleep blocks the calling thread for the whole delay.
                Thread.sleep(DELAY)
            } else {
                // Any other exception ends retrying at once, with no response yet.
                break
            }
        }
    }
    return response ?: invalidTokenResponse()
}
