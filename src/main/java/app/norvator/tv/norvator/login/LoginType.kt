package app.norvator.tv.norvator.login

/** The ways to sign in with the older API. */
enum class LoginType { SSO, SMS, DIGIT_LOGIN, PASS_LOGIN }
