/*
 * Decides which login buttons the sheet offers and reports tapped actions to analytics.
 * loadButtons reads the stored authentication API and puts sign-up first with sign-in second only
 * for TVAPI when the loaded provision has a register function; otherwise it returns sign-in alone.
 * trackLogAction maps each action to an event name.
 */
package app.login.viewmodel

import androidx.lifecycle.ViewModel
import app.asset.AnalyticsHolder
import app.login.viewmodel.LoginActionsBottomSheet.ButtonsModel
import app.login.viewmodel.LoginActionsBottomSheet.ButtonsModel.ButtonModel
import app.login.viewmodel.LoginActionsBottomSheet.LogAction
import app.prefs.UserPrefs
import app.provision2.ConsentManager
import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import app.util.hasRegisterFunction

class SignInViewModel(private val sharedPrefs: UserPrefs, private val provisionRepository: ConsentManager) : ViewModel() {
    /**
     * Read once, when the view model is constructed.
     */
    private val analyticsAgentHelper = AnalyticsHolder.analytics

    fun trackLogAction(logAction: LogAction) {
        // REGISTER sends "create" and both sign-in actions send "signin"; SUBMIT returns early and
        // nothing is sent.
        val eventName = when (logAction) {
            LogAction.REGISTER -> "create"
            LogAction.SIGN_IN_SAPI, LogAction.SIGN_IN_TVAPI -> "signin"
            else -> return
        }
        analyticsAgentHelper.trackParam(eventName)
    }

    /**
     * Example: with SAPI, the && short-circuits, no provision is loaded, and the result is a
     * SIGN_IN_SAPI primary with no secondary.
     */
    suspend fun loadButtons(): ButtonsModel {
        val authenticationApi = sharedPrefs.authenticationApi
        // Both branches use the same label and differ only in LogAction.
        val signInButton = when (authenticationApi) {
            AuthenticationApi.SAPI -> ButtonModel(
                label = "sg.ui.action.signin",
                logAction = LogAction.SIGN_IN_SAPI
            )

            AuthenticationApi.TVAPI -> ButtonModel(
                label = "sg.ui.action.signin",
                logAction = LogAction.SIGN_IN_TVAPI
            )
        }

        val signUpButton = ButtonModel(
            label = "sg.ui.action.signup",
            logAction = LogAction.REGISTER
        )

        // Sign-up only comes first when the provision offers registration
        return if (authenticationApi == AuthenticationApi.TVAPI && hasRegisterFunction(provisionRepository.loadProvision())) {
            // TVAPI with registration available: sign-up becomes primary and sign-in moves to
            // secondary.
            ButtonsModel(
                primary = signUpButton,
                secondary = signInButton
            )
        } else {
            ButtonsModel(
                primary = signInButton,
                secondary = null
            )
        }
    }
}
