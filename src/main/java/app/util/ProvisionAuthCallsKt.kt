/*
 * Receiver-style wrappers that pass a possibly null Provision straight to the same-named top-level
 * functions, so null handling is whatever those functions do.
 */
package app.util

import app.norvator.tv.norvator.model.tvapi.provision.Provision
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunctionItem
import app.norvator.tv.norvator.model.tvapi.provision.auth.SSOTokenStrategy

// Extension forms of the functions in ProvisionAuthExtensionsKt.

fun Provision?.getAuthenticationFunctions(): Map<AuthenticationFunction, AuthenticationFunctionItem>? =
    getAuthenticationFunctions(this)

/**
 * The token is forwarded unchanged.
 */
fun Provision?.createSsoTokenStrategy(token: String): SSOTokenStrategy = createSsoTokenStrategy(this, token)
