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
            sessionProperties: SessionProperties?,
            forcedRefresh: Boolean = false,
            memberId: String? = null,
            forcedRefreshDelay: Long = 0,
            isLogin: Boolean = false
    ): Result<TvApiLoginResult> {
        // The token is stored before the login attempt, so it stays saved even when login fails.
        sharedPrefs.setSsoToken(strategy.token)
        // A forced refresh sends the old expirable token; its delay is the wait since the last login.
        // memberId is the device the user chose to replace at the device limit (both callers pass
        // the id the remove-device screen gave); it goes with the session request.
        return sessionHandler.tryToLoginOrWait(strategy, sessionProperties, forcedRefresh, forcedRefreshDelay.toInt(), memberId, false, 0, isLogin).also {
            // The demo flag is written only when the result carries data; a null or false demo
            // stores 0.
            it.data?.let { data -> sharedPrefs.setDemoFlag(if (data.demo == true) 1 else 0) }
        }
    }

}
