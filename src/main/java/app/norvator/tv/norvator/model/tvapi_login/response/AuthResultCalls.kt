package app.norvator.tv.norvator.model.tvapi_login.response

/** Function form of [isCorrectResponse]. */
fun AuthenticationResult.isCorrectResponse(): Boolean = isCorrectResponse
