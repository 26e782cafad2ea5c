package app.norvator.tv.norvator.model.tvapi

import app.norvator.tv.norvator.model.tvapi.provision.auth.SSOTokenStrategy
import com.google.gson.annotations.SerializedName
import java.io.IOException

/** Outcome of a server call: the data, a thrown error, or an error the server described. */
sealed class Result<out T> {
    /** The data of a success, null (and logged) otherwise. */
    fun get(): T? = data
}

data class SuccessResult<out T>(val data: T) : Result<T>()

data class ErrorResult<out T>(val throwable: Throwable) : Result<T>()

data class NorvatorErrorResult<out T>(val error: NorvatorError) : Result<T>()

/** The error body of the TV API, see GenericErrorResponse for the wire shape. */
data class NorvatorError(
    @SerializedName("Message") val message: String = "",
    @SerializedName("label") val label: String? = null,
    @SerializedName("userCode") val userCode: String = "",
    @SerializedName("code") val code: Int? = null,
    @SerializedName("labelParams") val labelParams: List<String>? = null,
    @SerializedName("backoff") val backoff: Long? = null,
    @SerializedName("logOut") val logOut: Boolean = false,
    @SerializedName("retry") val retry: Boolean = false,
    @SerializedName("ssoToken") val ssoToken: String? = null,
    @SerializedName("solution") val solution: ErrorSolution? = null,
)

data class ErrorSolution(
    @SerializedName("deviceList") val deviceList: DeviceList? = null,
    @SerializedName("products") val products: List<String>? = null,
)

/** A strategy to log in again with the SSO token the server sent back with the error. */
val NorvatorError.ssoTokenStrategy: SSOTokenStrategy?
    get() = ssoToken?.let { SSOTokenStrategy.SSOToken(it) }

fun <T> Result<T>.getData(): T? = data

fun <T> Result<T>.getNotificationLabel(): String? = notificationLabel

open class NetworkException(cause: Throwable? = null) : IOException(cause)

class NoNetworkException(cause: Throwable? = null) : NetworkException(cause)

class ServerUnreachableException(cause: Throwable? = null) : NetworkException(cause)

class HttpCallFailureException(cause: Throwable? = null) : NetworkException(cause)

class JsonParsingException(cause: Throwable? = null) : RuntimeException(cause)

sealed class PingResult {
    object None : PingResult()
    object LogOut : PingResult()
}
