/*
 * Contract for the session lifecycle: logging in, clearing the session, reading token and login
 * state, and observing authentication and session events.
 */
package app.base.ui

import app.norvator.tv.norvator.model.login.TvApiLoginResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.provision.SessionProperties
import app.norvator.tv.norvator.model.tvapi.provision.auth.SSOTokenStrategy
import kotlinx.coroutines.flow.Flow

interface LoginManager {
    
    /**
     * Takes the same parameters and defaults as login, so a call with no arguments uses fromCache
     * true, delay 0 and retryCount 0.
     */
    suspend fun tryToLoginOrWait(
        ssoTokenStrategy: SSOTokenStrategy? = null,
        properties: SessionProperties? = null,
        fromCache: Boolean = true,
        delay: Int = 0,
        userAccessToken: String? = null,
        isSilent: Boolean = false,
        retryCount: Int = 0,
        isNeedRelogin: Boolean = false,
    ): Result<TvApiLoginResult>

    suspend fun login(
        ssoTokenStrategy: SSOTokenStrategy? = null,
        properties: SessionProperties? = null,
        fromCache: Boolean = true,
        delay: Int = 0,
        userAccessToken: String? = null,
        isSilent: Boolean = false,
        retryCount: Int = 0,
        isNeedRelogin: Boolean = false,
    ): Result<TvApiLoginResult>

    suspend fun clearSession()

    fun getAuthenticationFlow(): AuthenticationApiFlow

    /**
     * Emits Unit, so subscribers learn only that a session event happened, not what it was.
     */
    fun getSessionEvents(): Flow<Unit>

    val sessionId: String?
    fun getToken(): String?
    fun isLoggedIn(): Boolean
    fun resetLogin()
}
