package app.norvator.tv.norvator.model.tvapi_login.landing

import app.norvator.tv.norvator.model.tvapi.provision.SessionProperties
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunctionItem

/** What the landing page offers: the authentication functions and the session to log in with. */
data class LandingModel(
    val authenticationFunctions: Map<AuthenticationFunction, AuthenticationFunctionItem> = emptyMap(),
    val sessionProperties: SessionProperties? = null,
)

/** True when vouchers can be redeemed. */
val LandingModel.hasVouchers: Boolean
    get() = authenticationFunctions.containsKey(AuthenticationFunction.Voucher)
