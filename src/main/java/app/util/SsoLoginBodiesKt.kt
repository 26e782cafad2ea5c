package app.util

import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunctionItem
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResult

/**
 * The SOAP request of the M7 single sign-on service (AuthenticateSSOUser, the SOAPAction that
 * SsoAuthenticator sends); username and password come XML-escaped.
 */
fun buildSoapLoginBody(authItem: AuthenticationFunctionItem?, username: String, password: String): String =
    """<s:Envelope xmlns:s="http://schemas.xmlsoap.org/soap/envelope/">""" +
        "<s:Body>" +
        """<AuthenticateSSOUser xmlns="http://services.example/ServiceBus.Webservices.Public">""" +
        "<userName>$username</userName>" +
        "<password>$password</password>" +
        "</AuthenticateSSOUser>" +
        "</s:Body>" +
        "</s:Envelope>"

/** A page URL as the form step that redirects to it; no URL is an error. */
fun String?.buildLoginResponse(): Result<AuthenticationResponse> =
    this?.let { url -> SuccessResult(AuthenticationResponse(authenticationResult = AuthenticationResult.Proceed, redirect = url)) }
        ?: ErrorResult(IllegalStateException("No page for this login step"))
