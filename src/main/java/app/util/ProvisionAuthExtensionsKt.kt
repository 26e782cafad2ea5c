package app.util

import app.norvator.tv.norvator.model.tvapi.provision.Provision
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunctionItem
import app.norvator.tv.norvator.model.tvapi.provision.auth.SSOTokenStrategy
import app.norvator.tv.norvator.model.tvapi.provision.auth.TvApiSsoAuthenticator

/**
 * Get authentication functions of the provision's SSO authenticator
 *
 * @return Map of authentication functions configured for the environment or null if not available
 */
fun getAuthenticationFunctions(provision: Provision?): Map<AuthenticationFunction, AuthenticationFunctionItem>? {
    return provision?.let { prov ->
        prov.findSsoAuthenticator()?.let { authenticator ->
            authenticator.authenticationFunctions
        }
    }
}

/**
 * Check if register feature should be available
 *
 * @return true if register function is available in the authenticator otherwise false
 */
fun hasRegisterFunction(provision: Provision?): Boolean {
    // False when the provision is null, has no SSO authenticator, or has no Register entry among
    // its functions.
    return provision?.let { prov ->
        prov.findSsoAuthenticator()?.let { authenticator ->
            authenticator.authenticationFunctions?.get(AuthenticationFunction.Register) != null
        }
    } ?: false
}

/**
 * Check if the provision has an SSO authenticator
 */
fun Provision.hasSsoAuthenticator(): Boolean {
    return findSsoAuthenticator() != null
}

/**
 * Creates an appropriate SSO token strategy based on authenticator type
 */
fun createSsoTokenStrategy(provision: Provision?, token: String): SSOTokenStrategy {
    // A null provision falls through to the plain SSO token strategy.
    return if (provision?.isM7Sso() == true) {
        SSOTokenStrategy.RefreshToken(token)
    } else {
        SSOTokenStrategy.SSOToken(token)
    }
}

/**
 * Find the best SSO authenticator from the provision
 */
fun Provision.findSsoAuthenticator(): TvApiSsoAuthenticator? {
    // First try to find authenticator marked as default
    val defaultAuth = authenticators?.firstOrNull { it.default == true }

    // If no default is found, take the first tvapi_sso or m7_sso authenticator
    return defaultAuth ?: authenticators?.firstOrNull {
        // A default authenticator wins even if its type is neither of these; the type filter
        // applies only when none is marked default.
        it.type == "tvapi_sso" || it.type == "m7_sso"
    }
}

/**
 * Check if this provision uses M7 SSO
 */
fun Provision.isM7Sso(): Boolean {
    // Checks only the chosen authenticator, so an m7_sso entry behind a default of another type
    // gives false.
    return findSsoAuthenticator()?.type == "m7_sso"
}
