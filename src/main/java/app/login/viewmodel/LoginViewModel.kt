/*
 * Abstract base view model for login screens that keeps the input, validation, timer and
 * authentication-result state, while subclasses supply the actual authentication flow through the
 * abstract methods. Its endpoint, ticket and OTP timer end time live in the SavedStateHandle. On
 * creation it loads the provision to set the banner, resumes any saved authentication, and
 * forwards the validator's output into the validation flow. The UI reads the exposed flows, and
 * subclasses push into their mutable backing fields.
 */
package app.login.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.base.ui.BackoffState
import app.base.ui.ResultMapper
import app.common.Translator
import app.di.zenvoto.ZenvotoMessageHandler
import app.login.LoginApi
import app.login.LogoutManager
import app.login.SsoAuthenticator
import app.login.SsoSessionManager
import app.login.base.TvViewModel
import app.prefs.UserPrefs
import app.provision2.ConsentManager
import app.savedstate.obscuredPref
import app.norvator.tv.norvator.model.login.UrlData
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.provision.Provision
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse
import app.norvator.tv.norvator.model.tvapi_login.response.ValidationMessage
import app.norvator.validation.FormValidator
import analytics2.emailRegex
import analytics2.phoneRegex
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

abstract class LoginViewModel(
    protected val inputValidator: FormValidator,
    protected val savedStateHandle: SavedStateHandle,
    provisionRepository: ConsentManager,
    logInUseCase: SsoSessionManager,
    protected val authenticator: LoginApi,
    protected val logOutUseCase: LogoutManager,
    protected val m7Authenticator: SsoAuthenticator,
    sharedPrefs: UserPrefs,
    translator: Translator,
    zenvotoHelper: ZenvotoMessageHandler,
    backoffEvent: BackoffState
) : TvViewModel(provisionRepository, logInUseCase, sharedPrefs, translator, zenvotoHelper, backoffEvent) {

    abstract val authenticationFunction: AuthenticationFunction?

    protected var timerJob: Job? = null

    /**
     * Delegated to the SavedStateHandle through obscuredPref, so the value is read from and
     * written to the handle on every access rather than held in a field.
     */
    protected var endpoint : String by savedStateHandle.obscuredPref("")
    protected var ticket : String by savedStateHandle.obscuredPref("")
    /**
     * Nullable with no default, so it reads null until a subclass stores an end time.
     */
    protected var otpTimerEndTime : Long? by savedStateHandle.obscuredPref()

    protected val _proceedResponse =
        MutableStateFlow<AuthenticationResponse?>(null)
    /**
     * filterNotNull hides the initial null, so collectors only ever see real responses; as a
     * StateFlow, re-setting an equal response does not notify them again.
     */
    val proceedResponse: Flow<AuthenticationResponse> = _proceedResponse.filterNotNull()

    val canProceed: StateFlow<Boolean> = inputValidator.canProceed

    val validation: Flow<Map<String, List<ValidationMessage>>>
        get() = _validation
    /**
     * A SharedFlow with no replay, so a collector that subscribes late misses validation maps
     * emitted earlier.
     */
    protected val _validation = MutableSharedFlow<Map<String, List<ValidationMessage>>>()

    val timer: Flow<Long>
        get() = _timer
    protected val _timer = MutableStateFlow<Long>(-1L)

    val showSmartCardInfo: Flow<Unit>
        get() = _showSmartCardInfo
    /**
     * One-shot signal with no replay; nothing is delivered to collectors that subscribe after an
     * emission.
     */
    protected val _showSmartCardInfo = MutableSharedFlow<Unit>()

    val webPageUrl : Flow<UrlData> get() = _webPageUrl
    /**
     * replay = 1 lets a collector that subscribes after the emission, such as a recreated screen,
     * still receive the latest URL.
     */
    protected val _webPageUrl = MutableSharedFlow<UrlData>(replay = 1)

    init {
        viewModelScope.launch {
            // With no provision the coroutine ends and the banner is left unchanged.
            val provision = loadProvision() ?: return@launch
            mutableBanner.value = provision.system?.parameters?.progressImage?.let { translator.translate(it) }
        }
        restore(savedStateHandle)
        // Null validation values from the validator are dropped, and only non-null maps are
        // re-emitted.
        inputValidator.validation.onEach { it?.let { v -> _validation.emit(v) } }.launchIn(viewModelScope)
    }

    val inputValues get() = inputValidator.getNonBlankValues()

    /**
     * Recomputed on each read from the first non-blank input value, so it is null when there is no
     * input.
     */
    val inputType get() = detectInputType(inputValues.values.firstOrNull())

    fun updateInput(key : String, value : String, validate : Boolean = false) {
        inputValidator.updateInput(key, value, validate)
    }

    abstract fun onAuthenticationFunctionChanged(authenticationFunction: AuthenticationFunction)

    abstract fun submitInput(skipCheck: Boolean = false)

    abstract fun resetState()

    abstract suspend fun onAuthenticationResult(result : Result<AuthenticationResponse>)

    abstract suspend fun authenticate(
        authenticationFunction: AuthenticationFunction,
        ticket: String?
    )

    protected suspend fun loadProvision() : Provision? = provisionRepository.loadProvision()

    // Resumes from a saved response, or else from a saved authentication function.
    private fun restore(handle: SavedStateHandle) = viewModelScope.launch {
        // A saved response takes priority and is replayed as a success result, so the subclass
        // handles it as if authentication had just completed.
        handle.get<AuthenticationResponse>("key_response")?.let {
            onAuthenticationResult(ResultMapper.success(it))
        } ?: run {
            (handle.get<AuthenticationFunction>("key_function"))?.let {
                handle.get<String>("key_field").let { ticket ->
                    authenticate(it, ticket)
                }
            }
        }
    }

    abstract fun getScreenTitle(): String?

    fun detectInputType(input: String?): String? = when {
        // Phone is tested first, so input matching both patterns is reported as "phone"; matches
        // requires the whole string to fit.
        input != null && input.matches(phoneRegex) -> "phone"
        input != null && input.matches(emailRegex) -> "mail"
        else -> null
    }

    fun adjustSuffixFor(nextButton: String?): String? = when {
        // Checked in order, so a name containing both markers gets "_adjust"; a null name or one
        // with neither marker gives null.
        nextButton?.contains("login_forgot_pass") == true -> "_adjust"
        nextButton?.contains("create_account") == true -> "_adjust_mobile"
        else -> null
    }

    companion object
}
