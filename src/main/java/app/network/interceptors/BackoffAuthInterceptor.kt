package app.network.interceptors

import app.base.ui.BackoffState
import app.base.ui.LoginManager
import app.base.ui.emitBackOffData
import app.base.ui.getBackOffData
import app.asset.invalidTokenResponse
import app.asset.isTvapiHost
import app.asset.proceedWithRetry
import app.asset.withBearerToken
import app.network.TokenValidator
import app.util.extractBearerToken
import app.util.getDefaultContentType
import app.util.isBoxRemovedResponse
import app.util.isInvalidTokenResponse
import app.norvator.tv.norvator.ds.network.interceptor.DeviceRemovedFromAccountException
import app.norvator.tv.norvator.ds.network.interceptor.UnauthenticatedResponseException
import app.norvator.tv.norvator.model.common.BackoffOSDData
import app.norvator.tv.norvator.model.tvapi.NorvatorError
import com.google.gson.Gson
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.Route
import java.util.concurrent.TimeUnit

// The methods of this class use two locks, [interceptLock] and [authLock].
// When intercept is called without a usable token, a valid token is needed to be able to do the
// appropriate request, so the lock required is [interceptLock].
// When authenticate is called it means that a token resulted in an invalid token response.
// It takes [authLock] and, if the stored token can't be reused, relies on getValidToken() to get one.
class BackoffAuthInterceptor(
    private val sessionHandler: LoginManager,
    private val tokenValidator: TokenValidator,
    private val backoffEvent: BackoffState,
    tvapiEndpoint: String
) : Interceptor, Authenticator {

    companion object {
        private const val LOGOUT_DELAY = 3000L
        /**
         * The locks live in the companion object, so they are shared by every instance of this
         * class.
         */
        private val interceptLock = Any()
        private val authLock = Any()
        private val backoffLock = Any()
        private const val errorMessage =
            "{\"Message\": \"backoff value handling in progress\", \"label\": \"sg.ui.error.something.wrong\"}"
    }

    private val tvapiHost = tvapiEndpoint.toHttpUrl().host

    override fun intercept(chain: Interceptor.Chain): Response {
        // While backoff data is set, every request gets a local 500 response and never reaches the
        // network, whatever its host.
        backoffInProgressResponse(chain)?.let {
            return it
        }
        // Other hosts pass through without a token or backoff handling.
        if (!chain.isTvapiHost(tvapiHost)) {
            return chain.proceed(chain.request())
        }
        val token = sessionHandler.getToken()
        val request = if (token.isNullOrBlank()) {
            synchronized(interceptLock) {
                // This is read again under the lock because another thread may have stored a token
                // while this one waited. Only a thread that still finds no newer usable token
                // fetches one.
                val latestToken = sessionHandler.getToken()
                if (token != latestToken && !latestToken.isNullOrBlank()) {
                    chain.request().withBearerToken(latestToken)
                } else {
                    // No usable token in the sessionHandler, so getValidToken is used
                    // to fetch and validate one while protected by the [interceptLock]
                    getValidToken()?.let { validToken -> chain.request().withBearerToken(validToken) }
                        ?: return chain.request().invalidTokenResponse()
                }
            }
        } else {
            chain.request().withBearerToken(token)
        }

        return handleBackoffResponse(request.proceedWithRetry(chain), request, chain)
    }

    private fun handleBackoffResponse(response: Response, request: Request, chain: Interceptor.Chain): Response {
        var response = response
        var retrying = false
        try {
            synchronized(backoffLock) {
                // peekBody leaves the original body readable for the caller.
                val clonedResponse =
                    response.peekBody(Long.MAX_VALUE).string()
                // A body that is not JSON throws here. The error is swallowed and the response is
                // returned unchanged.
                val norvatorError = Gson().fromJson(clonedResponse, NorvatorError::class.java)
                if (norvatorError.backoff != null) {
                    retrying = true
                    response.close()
                    // run sync until we get a new response
                    response = runBlocking {
                        applyBackoff(norvatorError)
                        this@BackoffAuthInterceptor.handleBackoffResponse(chain.proceed(request), request, chain)
                    }
                }
            }
        } catch (e: Exception) {
            if (retrying) throw e
            //Ignore parsing errors.
        }
        return response
    }

    private fun backoffInProgressResponse(chain: Interceptor.Chain): Response? {
        return runBlocking {
            if (getBackOffData(backoffEvent) != null) {
                return@runBlocking Response.Builder()
                    .request(chain.request())
                    .protocol(Protocol.HTTP_1_1)
                    .code(500)
                    .body(
                        errorMessage.toResponseBody(
                            getDefaultContentType()
                        )
                    )
                    .message("backoff value handling in progress")
                    .build()
            }
            return@runBlocking null
        }
    }

    /**
     * If no error is ongoing
     *  - emit the given error data on [backoffEvent],
     *  - delay by the give amount of time
     *  - clear the emitted value
     *  - run the action given
     * If error message exists, just wait for the current backoff value
     *
     * @param errorData - the data for the error message.
     * @param pulseTimeInMilli - time to show the error message.
     * @param action - task to run after the delay
     */
    private suspend fun backoffAndRun(errorData: BackoffOSDData, pulseTimeInMilli: Long, action: suspend () -> Unit = {}) {
        if (getBackOffData(backoffEvent) == null) {
            emitBackOffData(backoffEvent, errorData)
            delay(pulseTimeInMilli)
            emitBackOffData(backoffEvent, null)
            action()
        } else {
            // If another backoff is already showing, this only waits its remaining seconds, and
            // action is not run.
            backoffEvent.currentBackOffValueInSec?.takeIf { it > 0 }?.let {
                delay(TimeUnit.SECONDS.toMillis(it))
            }
        }
    }

    private suspend fun applyBackoff(error: NorvatorError) {
        // backoff is in seconds. For example, 5 gives 5000 ms. With no backoff value, nothing
        // happens.
        val pulseTimeInMilli = error.backoff?.let { it * 1000L } ?: return
        backoffAndRun(
            BackoffOSDData(error.label ?: error.message, TimeUnit.MILLISECONDS.toSeconds(pulseTimeInMilli)),
            pulseTimeInMilli
        )
    }

    /**
     * The method is responsible for returning a valid token,
     * resetting the login when the fetched token is not valid.
     *
     * @return token - A valid token or null
     */
    private fun getValidToken(): String? {
        return sessionHandler.sessionId.let {
            if (tokenValidator.isTokenValid(it)) it else {
                sessionHandler.resetLogin()
                null
            }
        }
    }

    override fun authenticate(route: Route?, response: Response): Request? {
        return if (response.isInvalidTokenResponse()) {
            // Returning null from an Authenticator means OkHttp does not retry and the failed
            // response is returned as is.
            synchronized(authLock) {
                // Calls can be queued on this lock.
                // If the stored token differs from the one used in the failed request
                // and is still valid, the request is retried with it.
                // Otherwise getValidToken() is used to obtain a valid token.

                val currentTokenFromStore = sessionHandler.getToken()
                val isCurrentTokenValid = tokenValidator.isTokenValid(currentTokenFromStore)

                // A valid stored token that differs from the one that failed was refreshed by
                // another thread, so it is reused without fetching again.
                if (currentTokenFromStore != response.request.headers.extractBearerToken() &&
                    isCurrentTokenValid && currentTokenFromStore != null
                ) {
                    response.request.withBearerToken(currentTokenFromStore)
                } else {
                    getValidToken()?.let {
                        response.request.withBearerToken(it)
                    }
                }
            }
        } else if (response.isBoxRemovedResponse()) {
            // This blocks the calling thread for LOGOUT_DELAY (3 s) before the session is cleared.
            // The exception below is always thrown afterwards.
            runBlocking {
                backoffAndRun(
                    BackoffOSDData("sg.ui.error.session_logged_out", TimeUnit.MILLISECONDS.toSeconds(LOGOUT_DELAY)),
                    LOGOUT_DELAY
                ) {
                    sessionHandler.clearSession()
                }
            }
            throw DeviceRemovedFromAccountException()
        } else {
            throw UnauthenticatedResponseException(response)
        }
    }
}
