package contracts

/** Opens the sign-in screen of the newer API and reports whether the login succeeded. */
typealias LoginActivityContract = app.di.session.LoginContract
