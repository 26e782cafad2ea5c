package app.login

import app.base.ui.LoginManager
import app.prefs.UserPrefs
import app.norvator.tv.norvator.model.login.TvApiLoginResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.model.tvapi.provision.SessionProperties
import app.norvator.tv.norvator.model.tvapi.provision.auth.SSOTokenStrategy

class SsoSessionManager(
        private val sharedPrefs: UserPrefs,
        private val sessionHandler: LoginManager
) {
    suspend fun login(
            strategy: SSOTokenStrategy,
            sessionProperties: SessionProperties,
            becauseFailure: Boolean = false,
            originalProfileId: String? = null,
            createOtherProfile: Boolean = false,
            keepPin: Int = 0,
            showBackButton: Boolean = false
    ): Result<TvApiLoginResult> {
        // The token is stored before the login attempt, so it stays saved even when login fails.
        sharedPrefs.setSsoToken(strategy.token)
        return sessionHandler.tryToLoginOrWait(strategy, sessionProperties, becauseFailure, originalProfileId = originalProfileId, createOtherProfile = createOtherProfile, keepPin = keepPin, showBackButton = showBackButton).also {
            // The demo flag is written only when the result carries data; a null or false demo
            // stores 0.
            it.data?.let { data -> sharedPrefs.setDemoFlag(if (data.demo == true) 1 else 0) }
        }
    }

}
