package app.login.base

/** The base of the sign-in view models, under the name the form view models extend. */
typealias TvViewModel = login.viewmodel.LoginViewModel
