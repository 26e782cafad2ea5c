/*
 * Runs the single sign-on variant of the login screen on top of LoginViewModel. Choosing an
 * authentication function loads provisioning, stores the matching function item and then either
 * builds a login form response or emits a web page URL for signup or recovery. submitInput needs
 * that stored item: it sends an XML-escaped SOAP login body through m7Authenticator, and a
 * successful reply carrying a token becomes an M7SSOToken login. Progress is shown while
 * provisioning loads and while logging in.
 */
package app.login.viewmodel

import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.common.Translator
import app.base.ui.BackoffState
import app.di.zenvoto.ZenvotoMessageHandler
import app.login.LoginApi
import app.login.LogoutManager
import app.login.SsoAuthenticator
import app.login.SsoSessionManager
import app.prefs.UserPrefs
import app.provision2.ConsentManager
import app.norvator.tv.norvator.model.login.UrlData
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.getData
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunctionItem
import app.norvator.tv.norvator.model.tvapi.provision.auth.SSOTokenStrategy
import app.norvator.tv.norvator.model.tvapi.provision.auth.XmlAuthResponse
import app.norvator.tv.norvator.model.tvapi.provision.auth.XmlAuthResponseState
import app.norvator.tv.norvator.model.tvapi_login.action.AuthenticationFinishResult
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResult
import app.norvator.validation.FormValidator
import app.util.buildLoginResponse
import app.util.buildSoapLoginBody
import app.util.getAuthenticationFunctions
import kotlinx.coroutines.launch
import org.apache.commons.text.StringEscapeUtils

class SsoAuthViewModel(
    provisionRepository: ConsentManager,
    sharedPrefs: UserPrefs,
    translator: Translator,
    logInUseCase: SsoSessionManager,
    authenticator: LoginApi,
    logOutUseCase: LogoutManager,
    m7Authenticator: SsoAuthenticator,
    inputValidator: FormValidator,
    zenvotoHelper: ZenvotoMessageHandler,
    savedStateHandle: SavedStateHandle,
    backoffEvent: BackoffState,
) : LoginViewModel(
    inputValidator,
    savedStateHandle,
    provisionRepository,
    logInUseCase,
    authenticator,
    logOutUseCase,
    m7Authenticator,
    sharedPrefs,
    translator,
    zenvotoHelper,
    backoffEvent,
) {

    /**
     * Looked up from provisioning in onAuthenticationFunctionChanged. It stays null if
     * provisioning has no entry for the function, and while null, submitInput returns without
     * sending anything.
     */
    private var authItem: AuthenticationFunctionItem? = null

    override var authenticationFunction: AuthenticationFunction? = null

    private var userName: String? = null

    override fun resetState() {
        // empty
    }

    override fun getScreenTitle(): String? {
        return userName
    }

    /**
     * Tokens passed in here are treated as refresh tokens. The SOAP login path builds its own
     * M7SSOToken strategy instead.
     */
    override fun getTokenStrategy(token: String): SSOTokenStrategy {
        return SSOTokenStrategy.RefreshToken(token)
    }

    /**
     * Only a call without params starts the function flow. Any non-null params is ignored.
     */
    override suspend fun authenticate(function: AuthenticationFunction, params: String?) {
        if (params == null) {
            onAuthenticationFunctionChanged(function)
        }
    }

    /**
     * A success is applied only when its result is Proceed. Other successful results are only
     * logged, and failures go to the base handleResult.
     */
    override suspend fun onAuthenticationResult(result: Result<AuthenticationResponse>) {
        if (result is SuccessResult) {
            result.data.takeIf {
                it.authenticationResult == AuthenticationResult.Proceed
            }?.let {
                applyAuthResponse(it)
            } ?: kotlin.run {
                Log.e("test", "unsupported AuthenticationResult")
            }
        } else {
            handleResult(result)
        }
    }

    /**
     * Progress is hidden before the error is emitted. The error is emitted only when loadProvision
     * returns null. authenticationFunction is set even when the lookup leaves authItem null.
     */
    override fun onAuthenticationFunctionChanged(function: AuthenticationFunction) {
        viewModelScope.launch {
            mutableShowProgress.emit(true)
            var success = false
            loadProvision()?.let { provision ->
                authItem = provision.getAuthenticationFunctions()?.get(function)
                authenticationFunction = function
                handleFunction(function)
                success = true
            }
            mutableShowProgress.emit(false)
            if (!success) emitFinishResult(AuthenticationFinishResult.Error())
        }
    }

    private suspend fun handleFunction(function: AuthenticationFunction) {
        when (function) {
            // Login builds an authentication response from the value stored under RECOVER.
            AuthenticationFunction.Login -> fetchForgotPasswordPage()
            AuthenticationFunction.Register -> openSignup()
            AuthenticationFunction.Recover -> openForgotPassword()
            else -> {
                // no action needed
            }
        }
    }

    /**
     * Inputs are loaded into the validator before the response is published. The response is also
     * written to SavedStateHandle under "key_response" so it can be restored with the handle.
     */
    private fun applyAuthResponse(response: AuthenticationResponse) {
        response.formInputs?.let { formInputs ->
            inputValidator.loadInputs(formInputs)
        }
        _proceedResponse.value = response
        savedStateHandle["key_response"] = response
    }

    override fun submitInput(updateProgress: Boolean) {
        viewModelScope.launch {
            // Missing authItem or service ends the submit silently.
            val function = authItem?.ssoService ?: return@launch

            val inputs = inputValues
            // Absent fields become empty strings. Both values are escaped with XML 1.1 rules
            // because they are embedded in the SOAP body.
            val username = inputs["username"] ?: ""
            val password = StringEscapeUtils.escapeXml11(inputs["password"] ?: "")
            val loginBody = buildSoapLoginBody(authItem, StringEscapeUtils.escapeXml11(username), password)
            // A null from getData ends the flow with no further message.
            m7Authenticator.authenticate(function, loginBody).getData()?.let {
                handleSsoResponse(it)
            }
        }
    }

    private suspend fun showSsoError() {
        showOSD("sg.ui.error.sso.failed", "sg.ui.signin.title")
    }

    /**
     * An error message is shown if the token is null or the state is anything other than SUCCESS.
     * Otherwise provisioning is loaded again to supply its session to logIn, and that session may
     * be null.
     */
    private suspend fun handleSsoResponse(xmlResponse: XmlAuthResponse) {
        val token = xmlResponse.m7sSSOToken
        if (token == null || xmlResponse.response != XmlAuthResponseState.SUCCESS) {
            showSsoError()
        } else {
            mutableShowProgress.emit(true)
            val strategy = SSOTokenStrategy.M7SSOToken(token)
            val provision = loadProvision()
            logIn(strategy, provision?.session)
            mutableShowProgress.emit(false)
        }
    }


    private suspend fun fetchForgotPasswordPage() {
        val loginResponse = sharedPrefs.fetchForKey(translator, RECOVER).buildLoginResponse()
        onAuthenticationResult(loginResponse)
    }

    private suspend fun openForgotPassword() {
        openUrlPage(RECOVER)
    }

    private suspend fun openSignup() {
        openUrlPage(SIGNUP, true)
    }


    /**
     * Nothing is emitted when no value is stored for the key. isSignUp travels in UrlData with the
     * URL.
     */
    private suspend fun openUrlPage(urlKey: String, isSignUp: Boolean = false) {
        sharedPrefs.fetchForKey(translator, urlKey)?.let {
            _webPageUrl.emit(UrlData(it, isSignUp))
        }
    }

    /**
     * Keys passed to sharedPrefs.fetchForKey.
     */
    companion object {
        private const val RECOVER = "forgotPassword"
        private const val SIGNUP = "signup"
    }
}
