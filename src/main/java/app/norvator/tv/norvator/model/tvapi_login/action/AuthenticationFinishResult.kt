package app.norvator.tv.norvator.model.tvapi_login.action

/** How the sign-in form ended; [messageKey] is the text to show. */
sealed class AuthenticationFinishResult(val messageKey: String?) {
    class Success(messageKey: String? = null) : AuthenticationFinishResult(messageKey)
    class Error(messageKey: String? = null) : AuthenticationFinishResult(messageKey)
    class LogOut(messageKey: String? = null) : AuthenticationFinishResult(messageKey)
}
