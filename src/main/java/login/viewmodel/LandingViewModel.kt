/*
 * Drives a landing screen: on creation it loads the provision, fills the model with the SSO
 * authenticator's authentication functions and the session, and sets a translated welcome banner.
 * The UI observes the model and languagesModel flows, and label getters pick translation keys by
 * whether the model has vouchers. authenticate sends a token through the demo login client and
 * passes any returned SSO token to the inherited logIn, while loadTranslations fetches strings and
 * switches the app language. Both raise the inherited progress flag before their work and clear it
 * afterwards.
 */
package login.viewmodel

import androidx.lifecycle.viewModelScope
import app.base.ui.BackoffState
import app.common.Translator
import app.di.zenvoto.ZenvotoMessageHandler
import app.localization.LanguageManager
import app.login.DemoLoginClient
import app.login.SsoSessionManager
import app.prefs.UserPrefs
import app.provision2.ConsentManager
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.lang.LanguagesModel
import app.norvator.tv.norvator.model.tvapi.provision.Provision
import app.norvator.tv.norvator.model.tvapi.provision.SessionProperties
import app.norvator.tv.norvator.model.tvapi.provision.auth.SSOTokenStrategy
import app.norvator.tv.norvator.model.tvapi_login.landing.LandingModel
import app.norvator.tv.norvator.model.tvapi_login.landing.hasVouchers
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResult
import app.translations.TranslationsEventFlow
import app.translations.TranslationsFetcher
import app.util.createSsoTokenStrategy
import app.util.findSsoAuthenticator
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class LandingViewModel(
    provisionRepository: ConsentManager,
    sharedPrefs: UserPrefs,
    translator: Translator,
    logInUseCase: SsoSessionManager,
    private val authenticator: DemoLoginClient,
    private val langHelper: LanguageManager,
    private val translationsUseCase: TranslationsFetcher,
    val newTranslationsEvent: TranslationsEventFlow,
    zenvotoHelper: ZenvotoMessageHandler,
    backoffEvent: BackoffState,
) : LoginViewModel(provisionRepository, logInUseCase, sharedPrefs, translator, zenvotoHelper, backoffEvent) {

    /**
     * Starts as an empty LandingModel, so labels requested before the provision loads use the
     * no-voucher keys.
     */
    private val _model = MutableStateFlow(LandingModel())
    val languagesModel: Flow<LanguagesModel> = langHelper.getModel()
    val model: Flow<LandingModel> = _model

    private fun applyProvision(provision: Provision) {
        // requireNotNull throws when the provision has no SSO authenticator or that authenticator
        // has no authentication functions, ending the init coroutine before the banner is set.
        _model.value = LandingModel(
            requireNotNull(provision.findSsoAuthenticator()?.authenticationFunctions),
            provision.session
        )
    }

    suspend fun getSignUpLabel(): String {
        // The key is chosen from the model's current value at call time, not observed, so a caller
        // must ask again after the model changes.
        return translateArgsSuspend(if (_model.value.hasVouchers) "sg.ui.signin.credentials" else "sg.ui.action.signup")
    }

    suspend fun getSignInLabel(): String {
        return translateArgsSuspend(if (_model.value.hasVouchers) "" else "sg.ui.signup.signin")
    }

    suspend fun getSignInActionLabel(): String {
        return translateArgsSuspend(if (_model.value.hasVouchers) "sg.ui.sso.link.redeem_voucher" else "sg.ui.action.signin")
    }

    fun authenticate(token: String?, sessionProperties: SessionProperties) {
        // A null token returns before launching, so no progress indicator is shown.
        if (token == null) return
        viewModelScope.launch {
            mutableShowProgress.emit(true)

            val authDemoAcct = authenticator.loginDemo(token, sessionProperties.provisionData)
            if (authDemoAcct is SuccessResult) {
                authDemoAcct.data.run {
                    when (authenticationResult) {
                        // Proceed and Success both go on to SSO login, while any result not listed
                        // here is ignored.
                        AuthenticationResult.Proceed, AuthenticationResult.Success -> processSsoToken(authDemoAcct.data, sessionProperties)
                        AuthenticationResult.Invalid, AuthenticationResult.Error, AuthenticationResult.Fatal -> showAuthOSD(authDemoAcct.data)
                        else -> Unit
                    }
                }
            } else {
                // Results other than SuccessResult go to the inherited handleResult.
                handleResult(authDemoAcct)
            }
            mutableShowProgress.emit(false)
        }
    }

    private suspend fun processSsoToken(response: AuthenticationResponse, properties: SessionProperties) {
        // A response without an SSO token ends here without logging in or showing a message.
        val token = response.ssoToken ?: return
        logIn(SSOTokenStrategy.SSOToken(token), properties)
    }


    fun loadTranslations(langCode: String): Job {
        return viewModelScope.launch {
            mutableShowProgress.emit(true)
            // The app language changes only when the fetch returns non-null, so a failed fetch
            // keeps the current language.
            if (translationsUseCase.fetchTranslations(langCode) != null) {
                langHelper.setAppLanguage(langCode, true)
            }
            mutableShowProgress.emit(false)
        }
    }

    override fun getTokenStrategy(token: String): SSOTokenStrategy {
        // Reads the provision currently held by the repository rather than the one captured in the
        // model.
        return provisionRepository.provision.createSsoTokenStrategy(token)
    }

    init {
        viewModelScope.launch {
            // A null provision leaves the model at its default and the banner untouched.
            val provision = provisionRepository.loadProvision() ?: return@launch
            applyProvision(provision)
            // The banner is null when the provision has no system parameters or no welcome image.
            mutableBanner.value = provision.system?.parameters?.welcomeImage?.let { translator.translateSuspend(it) }
        }
    }
}
