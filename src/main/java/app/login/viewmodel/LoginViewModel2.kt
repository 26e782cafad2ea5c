/*
 * Runs a multi-step login flow in which every backend reply (from firstLogin, changeAccount or
 * proceedLogin) passes through onAuthenticationResult. That method dispatches on the
 * AuthenticationResult to store a ticket and form, show validation or error messages, redirect,
 * log in with an SSO token, or emit a finish result. Base-class state (endpoint, ticket,
 * authenticationFunction, timerJob, otpTimerEndTime) links the steps. authenticate or
 * onAuthenticationFunctionChanged must set endpoint before submitInput or resetState send
 * follow-ups with the stored ticket. A Proceed reply may start a countdown, which runs until it
 * reaches zero or a reply that isCorrectResponse accepts cancels it.
 */
package app.login.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.common.Translator
import app.di.zenvoto.ZenvotoMessageHandler
import app.di.session.LoginFormUtils
import app.base.ui.BackoffState
import app.login.LoginApi
import app.login.LogoutManager
import app.login.SsoAuthenticator
import app.login.SsoSessionManager
import app.prefs.UserPrefs
import app.provision2.ConsentManager
import app.norvator.tv.norvator.model.login.UrlData
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.now
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi.provision.auth.SSOTokenStrategy
import app.norvator.tv.norvator.model.tvapi_login.action.AuthenticationFinishResult
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResult
import app.norvator.tv.norvator.model.tvapi_login.response.isCorrectResponse
import app.norvator.validation.FormValidator
import app.util.getAuthenticationFunctions
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

/**
 * Hands all of its dependencies to LoginViewModel and overrides only the flow-specific steps.
 */
class LoginViewModel2(
    provisionRepository: ConsentManager,
    sharedPrefs: UserPrefs,
    translator: Translator,
    logInUseCase: SsoSessionManager,
    authenticator: LoginApi,
    logOutUseCase: LogoutManager,
    m7Authenticator: SsoAuthenticator,
    inputValidator: FormValidator,
    zenvotoHelper: ZenvotoMessageHandler,
    handle: SavedStateHandle,
    backoffEvent: BackoffState
) : LoginViewModel(
    inputValidator, handle, provisionRepository,
    logInUseCase, authenticator, logOutUseCase, m7Authenticator,sharedPrefs,translator,zenvotoHelper, backoffEvent) {

    /**
     * Delegates to the sharedPrefs property, so each read returns the current stored value.
     */
    private val userName: String? by sharedPrefs::userName
    override fun getScreenTitle() = userName

    /**
     * handleSsoLogin passes this strategy to logIn when a Success reply carries an ssoToken.
     */
    override fun getTokenStrategy(token: String): SSOTokenStrategy {
        return SSOTokenStrategy.SSOToken(token)
    }

    companion object {
        /**
         * A Pair used as the only entry of the request map in resetState, giving {"resend": true}.
         */
        private val RESEND_INPUT = "resend" to true
    }

    override suspend fun onAuthenticationResult(result: Result<AuthenticationResponse>) {
        if (result is SuccessResult) {
            val response = result.data
            val authResult = response.authenticationResult
            // The timer is cancelled before dispatch, so a running countdown stops even when the
            // branch below then shows an error.
            if (authResult != null && authResult.isCorrectResponse()) {
                timerJob?.cancel()
            }
            // A null result, or any value not listed, falls to the empty else branch and nothing
            // is emitted.
            when (authResult) {
                AuthenticationResult.Proceed -> handleTicketAndForm(response)
                AuthenticationResult.Invalid -> handleValidationErrors(response)
                AuthenticationResult.Error -> showAuthNotification(response)
                AuthenticationResult.Fatal -> showAuthOSD(response)
                AuthenticationResult.Success -> handleSsoLogin(response)
                else -> {}
            }
        } else {
            handleResult(result)
        }
    }

    override fun onAuthenticationFunctionChanged(function: AuthenticationFunction) {
        viewModelScope.launch {
            // This stays true unless the provision yields both an endpoint and provisionData. If
            // either is missing, an Error finish result is emitted after the progress indicator is
            // hidden.
            var shouldFinish = true
            mutableShowProgress.emit(true)
            val provision = loadProvision()
            provision?.getAuthenticationFunctions()?.get(function)?.endpoint?.let { endpoint ->
                this@LoginViewModel2.endpoint = endpoint
                authenticationFunction = function
                provision.session.provisionData?.let { data ->
                    shouldFinish = false
                    onAuthenticationResult(authenticator.firstLogin(this@LoginViewModel2.endpoint, data))
                }
            }
            mutableShowProgress.emit(false)
            if (shouldFinish) emitFinishResult(AuthenticationFinishResult.Error())
        }
    }

    /**
     * With a token the account is changed in place. Without one the flow restarts from the
     * provision, but in a new coroutine, so this returns before that request completes.
     */
    override suspend fun authenticate(function: AuthenticationFunction, token: String?) {
        if (token != null) {
            performAuthentication(function, token)
        } else {
            onAuthenticationFunctionChanged(function)
        }
    }

    override fun submitInput(skipCheck: Boolean) {
        viewModelScope.launch {
            when {
                // Unless skipCheck is set, an empty smartcard field shows the info screen and no
                // request is sent.
                !skipCheck && inputValidator.isSmartcardEmpty() -> _showSmartCardInfo.emit(Unit)
                else ->performLoginRequest(inputValues)
            }
        }
    }

    /**
     * Re-sends the current step with the stored endpoint and ticket but with no form values.
     */
    override fun resetState() {
        viewModelScope.launch {
            performLoginRequest(mapOf(RESEND_INPUT))
        }
    }

    /**
     * Set whenever an endpoint is resolved. handleSsoLogin reads it to restart Recover or Register
     * as Login.
     */
    override var authenticationFunction: AuthenticationFunction? = null

    private suspend fun handleValidationErrors(response: AuthenticationResponse) {
        val errorMessage = response.validation?.let { LoginFormUtils.getValidationMessage(it) }
        if (errorMessage != null) {
            showNotification(errorMessage.label, errorMessage.statusCode, errorMessage.labelParams)
        } else {
            showNotification("sg.ui.error.something.wrong", response.statusCode)
        }
        // The form stays open only when the reply has both a ticket and validation data. Otherwise
        // the flow ends with an Error carrying the reply's label.
        var finishResult = true
        response.ticket?.let {
            ticket = it
            response.validation?.let { data ->
                _validation.emit(data)
                finishResult = false
            }
        }
        if (finishResult)
            emitFinishResult(AuthenticationFinishResult.Error(response.label))
    }

    /**
     * A Proceed reply without a ticket cannot be continued, so it ends the flow with an Error.
     */
    private suspend fun handleTicketAndForm(response: AuthenticationResponse) {
        var finishResult = false
        response.ticket?.let {
            ticket = it
            response.formInputs?.let { arr -> inputValidator.loadInputs(arr) }
            // timer is in seconds. startCountdown turns it into an absolute end time in
            // milliseconds.
            response.timer?.let { startCountdown(it.toLong()) }
            _proceedResponse.value = response
            // Also stored in the SavedStateHandle under "key_response", so it survives state
            // restoration.
            savedStateHandle.set("key_response", response)
        } ?: run {
            finishResult = true
        }
        if (finishResult)
            emitFinishResult(AuthenticationFinishResult.Error(response.label))
    }

    private suspend fun emitRedirectUrl(redirectUrl: String) {
        _webPageUrl.emit(UrlData(redirectUrl, false))
    }



    /**
     * The branch order decides precedence. For example, a reply with both a redirect and an
     * ssoToken only opens the redirect page.
     */
    private suspend fun handleSsoLogin(response: AuthenticationResponse) {
        val ssoToken = response.ssoToken
        when {
            !response.redirect.isNullOrBlank() -> {
                response.redirect?.let { emitRedirectUrl(it) }
            }
            response.account != null -> {
                _proceedResponse.value = response
            }
            ssoToken != null -> {
                mutableShowProgress.emit(true)
                logIn(getTokenStrategy(ssoToken), loadProvision()?.session)
                mutableShowProgress.emit(false)
            }
            // A null authenticationFunction matches neither value, so it falls through to the
            // logout or error branch.
            authenticationFunction.let { it == AuthenticationFunction.Recover || it == AuthenticationFunction.Register } -> {
                authenticator.clearCredentials()
                onAuthenticationFunctionChanged(AuthenticationFunction.Login)
            }
            else -> {
                if (response.shouldLogout) {
                    analytics.trackCastStart()
                    logOutUseCase.logout()
                    emitFinishResult(AuthenticationFinishResult.LogOut(response.label))
                } else {
                    emitFinishResult(AuthenticationFinishResult.Error(response.label))
                }
            }
        }
    }

    private suspend fun performAuthentication(
        function: AuthenticationFunction,
        token: String,
    ) {
        mutableShowProgress.emit(true)
        // If no endpoint is found, nothing is sent and no finish result is emitted. Only the
        // progress indicator is toggled.
        loadProvision().getAuthenticationFunctions()?.get(function)?.endpoint?.let { endpoint ->
            this@LoginViewModel2.endpoint = endpoint
            authenticationFunction = function
            onAuthenticationResult(authenticator.changeAccount(this.endpoint, token))
        }
        mutableShowProgress.emit(false)
    }

    /**
     * Relies on endpoint and ticket from earlier steps, because each request continues the
     * server-side ticket.
     */
    private suspend fun performLoginRequest(params: Map<String, Any?>) {
        mutableShowProgress.emit(true)
        onAuthenticationResult(authenticator.proceedLogin(endpoint, ticket, params))
        mutableShowProgress.emit(false)
    }

    private fun startCountdown(duration: Long): Job {
        val job = viewModelScope.launch {
            // An existing otpTimerEndTime is reused, so a restarted countdown keeps the original
            // deadline. Example: duration 60 at now = 1,000,000 ms gives endTime 1,060,000.
            val endTime = otpTimerEndTime ?: (now + TimeUnit.SECONDS.toMillis(duration))
            otpTimerEndTime = endTime
            while (true) {
                // toSeconds truncates, so 1,500 ms left shows as 1 and 900 ms left shows as 0,
                // which ends the loop.
                _timer.value = TimeUnit.MILLISECONDS.toSeconds(endTime - now)
                if (_timer.value <= 0) {
                    otpTimerEndTime = null
                    break
                }
                delay(1000)
                if (!this.isActive) {
                    break
                }
            }
        }
        // Stored so that onAuthenticationResult can cancel it when a correct reply arrives.
        timerJob = job
        // Runs on normal end and on cancellation alike, clearing the deadline so the next
        // countdown starts from its own duration.
        job.invokeOnCompletion {
            otpTimerEndTime = null
        }
        return job
    }

}
