/*
 * Builds the login view model for a SavedStateHandle, choosing between two concrete subclasses
 * from the current provision. Every dependency is held by the factory and passed unchanged to
 * whichever subclass is created, together with the handle.
 */
package app.login.viewmodel

import androidx.lifecycle.SavedStateHandle
import app.base.ui.BackoffState
import app.common.Translator
import app.di.zenvoto.ZenvotoMessageHandler
import app.login.LoginApi
import app.login.LogoutManager
import app.login.SsoAuthenticator
import app.login.SsoSessionManager
import app.prefs.UserPrefs
import app.provision2.ConsentManager
import app.savedstate.FactoryProvider
import app.norvator.validation.FormValidator
import app.util.isM7Sso

/** Creates the SSO login view model when the provision uses M7 SSO, otherwise the regular one. */
class LoginViewModelFactory(
    private val provisionRepository: ConsentManager,
    private val sharedPrefs: UserPrefs,
    private val translator: Translator,
    private val logInUseCase: SsoSessionManager,
    private val authenticator: LoginApi,
    private val m7Authenticator: SsoAuthenticator,
    private val inputValidator: FormValidator,
    private val logOutUseCase: LogoutManager,
    private val zenvotoHelper: ZenvotoMessageHandler,
    private val backoffEvent: BackoffState,
) : FactoryProvider<LoginViewModel> {

    override fun create(handle: SavedStateHandle): LoginViewModel {
        // The safe call and == true send a null provision, or one where isM7Sso() is false, to
        // LoginViewModel2; only an explicit true selects SsoAuthViewModel. The check runs on each
        // create call, so the choice follows the provision present at that moment.
        return if (provisionRepository.provision?.isM7Sso() == true) SsoAuthViewModel(
            provisionRepository = provisionRepository,
            sharedPrefs = sharedPrefs,
            translator = translator,
            logInUseCase = logInUseCase,
            authenticator = authenticator,
            logOutUseCase = logOutUseCase,
            m7Authenticator = m7Authenticator,
            inputValidator = inputValidator,
            zenvotoHelper = zenvotoHelper,
            savedStateHandle = handle,
            backoffEvent = backoffEvent,
        )
        else LoginViewModel2(
            provisionRepository = provisionRepository,
            sharedPrefs = sharedPrefs,
            translator = translator,
            logInUseCase = logInUseCase,
            authenticator = authenticator,
            logOutUseCase = logOutUseCase,
            m7Authenticator = m7Authenticator,
            inputValidator = inputValidator,
            zenvotoHelper = zenvotoHelper,
            handle = handle,
            backoffEvent = backoffEvent,
        )
    }
}
