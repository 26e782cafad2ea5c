package app.util

import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunctionItem
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResult
import app.norvator.tv.norvator.model.tvapi_login.response.FormInput
import app.norvator.tv.norvator.model.tvapi_login.response.FormMode
import app.norvator.tv.norvator.model.tvapi_login.response.FormType
import app.norvator.tv.norvator.model.tvapi_login.response.Link
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction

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

/**
 * The M7 sign-in form, which the app draws itself (the SOAP service has no form steps): user name and password, and
 * the forgot-password link when the operator names that page.
 */
fun String?.buildLoginResponse(): Result<AuthenticationResponse> =
    SuccessResult(AuthenticationResponse(
        authenticationResult = AuthenticationResult.Proceed,
        label = "sg.ui.signin.title",
        formInputs = listOf(
            FormInput("username", FormType.Text, FormMode.Email, "sg.ui.signin.credentials", required = true),
            FormInput("password", FormType.Password, label = "sg.ui.password.label", required = true)),
        proceedLabel = "sg.ui.action.signin",
        links = listOfNotNull(this?.let { Link("sg.ui.signin.password.forgot.short", function = AuthenticationFunction.Recover, position = "bottom") }),
    ))
