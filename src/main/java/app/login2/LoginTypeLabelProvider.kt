package app.login2

import app.norvator.tv.norvator.login.LoginType

/**
 * Human-readable labels for [LoginType] selection lists.
 */
fun interface LoginTypeLabelProvider {
    /**
     * Single abstract method, so a lambda can serve as a provider.
     */
    fun getLabel(type: LoginType): String
}
