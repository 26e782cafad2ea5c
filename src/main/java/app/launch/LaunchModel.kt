/*
 * Pairs the authentication API chosen at launch with an optional authentication function taken
 * from a deep link.
 */
package app.launch

import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction

data class LaunchModel(
    val authenticationApi: AuthenticationApi,
    val authenticationFunction: AuthenticationFunction? = null
)
