package app.norvator.tv.norvator.model.tvapi_login.login

import app.norvator.tv.norvator.model.tvapi_login.DeviceInfo
import com.google.gson.annotations.SerializedName

/** The first call of a sign-in: the account (provision data), the device and a stored login token. */
data class FirstLoginRequest(
    @SerializedName("accountId") val accountId: String?,
    @SerializedName("deviceInfo") val deviceInfo: DeviceInfo,
    @SerializedName("loginToken") val loginToken: String?,
)

/** A next step of a sign-in: the ticket of the step and the inputs of its form. */
data class ProceedLoginRequest(
    @SerializedName("ticket") val ticket: String?,
    @SerializedName("inputs") val inputs: Map<String, Any?>?,
)

/** How a TV API login went. */
sealed class LoginResult

object LoginError : LoginResult()

/** Logged in; [pickMember] asks to choose a member. */
data class LoginSuccess(val pickMember: Boolean) : LoginResult()
