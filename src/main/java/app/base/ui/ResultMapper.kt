/*
 * Turns suspend calls and their exceptions into Result values. safeCall runs the block on the
 * given dispatcher (IO by default) and wraps its value in SuccessResult. A throwable goes through
 * toErrorResult, which maps timeouts, unknown hosts and JSON parse errors to app exceptions and
 * decodes HTTP error bodies. The other public functions are aliases of these conversions.
 */
package app.base.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineDispatcher
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.HttpCallFailureException
import app.norvator.tv.norvator.model.tvapi.JsonParsingException
import app.norvator.tv.norvator.model.tvapi.NoNetworkException
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.ServerUnreachableException
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.mapper.ErrorMapper
import app.norvator.tv.norvator.model.tvapi.response.GenericErrorResponse
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import okhttp3.ResponseBody
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.HttpException

object ResultMapper {

    suspend inline fun <T> safeCall(
        dispatcher: CoroutineDispatcher = Dispatchers.IO,
        crossinline block: suspend () -> T
    ): Result<T> = withContext(dispatcher) {
        // Any Throwable from the block becomes a Result instead of propagating to the caller.
        try {
            toSuccessResult(block())
        } catch (throwable: Throwable) {
            throwable.toErrorResult()
        }
    }

    fun <T> Throwable.toErrorResult(): Result<T> {
        // HttpException is tested first; its error body may be null, which the helper treats as a
        // plain call failure.
        return if (this is HttpException) {
            toHttpErrorResult(this, response()?.errorBody())
        } else when (this) {
            is SocketTimeoutException -> ErrorResult(ServerUnreachableException(this))
            is UnknownHostException -> ErrorResult(NoNetworkException(this))
            is JsonParseException -> ErrorResult(JsonParsingException(this))
            else -> ErrorResult(this)
        }
    }

    fun <T> toSuccessResult(it: T): Result<T> = SuccessResult(it)

    // The names callers use for the conversions above.
    @JvmName("errorResultOf")
    fun <T> toErrorResult(throwable: Throwable): Result<T> = throwable.toErrorResult()

    fun <T> error(throwable: Throwable): Result<T> = throwable.toErrorResult()

    fun <T> success(value: T): Result<T> = toSuccessResult(value)

    fun <T> toResult(value: T): Result<T> = toSuccessResult(value)

    /**
     * Always uses the default IO dispatcher.
     */
    suspend inline fun <T> mapCall(crossinline block: suspend () -> T): Result<T> = safeCall(block = block)

    /** The exception an HTTP failure is reported as, carrying the response in its message. */
    fun toException(exception: HttpException): Exception? = exception.toDetailedException()

    private fun <T> toHttpErrorResult(throwable: Throwable, errorBody: ResponseBody?): Result<T> {
        return if (errorBody != null) {
            try {
                // string() reads the body, so it can be decoded only once. Gson returns null for
                // empty input, which falls through to HttpCallFailureException.
                val errorResponse = Gson().fromJson(errorBody.string(), GenericErrorResponse::class.java)
                errorResponse?.let { NorvatorErrorResult(ErrorMapper.map(it)) }
                    ?: ErrorResult(HttpCallFailureException(throwable))
            } catch (e: JsonSyntaxException) {
                // Malformed error JSON is reported as the syntax exception itself, not wrapped as
                // an HTTP failure.
                ErrorResult(e)
            }
        } else ErrorResult(HttpCallFailureException(throwable))
    }

    /**
     * The message joins the response's string form and the HTTP status message on two lines, and
     * keeps the HttpException as the cause.
     */
    fun HttpException.toDetailedException(): Exception =
        Exception("${response()}\n${message()}", this)

}
