/*
 * Logs the device in against one of two authentication APIs and keeps the resulting session state.
 * `login` picks the TVAPI or SAPI path and sends a `LoginParameters` request built from device
 * info and preferences. `loginWithRetry` then either stores a successful result or reacts to
 * server errors by backing off, clearing the session or retrying. `lock` is held for the length of
 * each login, and `sessionId` and `tryToLoginOrWait` wait on it before starting another.
 * `expirableToken` and `backoffValue` are shared mutable state used by all of these paths.
 */
package app.base.ui

import android.util.Log
import api.ProvisionApi
import app.cache.registry.CacheRegistry
import app.common.AppDependencies
import app.di.zenvoto.ZenvotoManager
import app.di.session.DeviceInfoProvider
import app.asset.DelayGate
import app.prefs.UserPrefs
import app.provision2.ProvisionRepository
import app.norvator.tv.norvator.model.cache.CacheType
import app.norvator.tv.norvator.model.common.BackoffOSDData
import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import app.norvator.tv.norvator.model.login.SSOToken
import app.norvator.tv.norvator.model.login.TvApiLoginResult
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.getData
import app.norvator.tv.norvator.model.tvapi.getNow
import app.norvator.tv.norvator.model.tvapi.getSsoTokenStrategy
import app.norvator.tv.norvator.model.tvapi.provision.LoginParameters
import app.norvator.tv.norvator.model.tvapi.provision.SessionProperties
import app.norvator.tv.norvator.model.tvapi.provision.auth.SSOTokenStrategy
import app.norvator.tv.norvator.model.tvapi.provision.auth.TokenStrategyType
import app.util.awaitFirst
import app.util.createSsoTokenStrategy
import java.net.CookieManager
import java.net.URI
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class SessionHandler(
    private val dp: AppDependencies,
    private val sharedPrefs: UserPrefs,
    private val deviceInfoProvider: DeviceInfoProvider,
    private val platformProvider: PlatformResolver,
    private val zenvotoHelper: ZenvotoManager,
    private val cacheCleaner: CacheRegistry,
    private val api: ProvisionApi,
    private val featureLevel: Int,
    private val sessionProvisionProvider: ProvisionRepository,
    private val backoffEvent: BackoffState,
    private val loginGlobalEvent: MutableSharedFlow<String>
) : LoginManager {

    /**
     * Marks an in-flight login: `login` opens it with `createDeferred` and closes it in `finally`,
     * and waiters check `hasDeferred` before logging in themselves.
     */
    private val lock: DelayGate = DelayGate()

    /**
     * Fallback brand, used only when the session properties carry none.
     */
    private val brand: String = dp.appConfig.brandName

    /**
     * Backoff in milliseconds, raised only while `handleBackoffError` is waiting and reset to 5000
     * afterwards, so concurrent waiters add 1000 to whatever it holds at that moment.
     */
    private var backoffValue: Long = 5000L

    /**
     * Logout events carrying the active authentication API, exposed read-only through
     * `logOutEvent`.
     */
    private val _logOutEvent: MutableSharedFlow<AuthenticationApi> = MutableSharedFlow()

    /**
     * Current session token; starts empty, is replaced on each successful login and expired by
     * `resetLogin`.
     */
    private var expirableToken: Expirable<String> = Expirable(null)

    /**
     * Created with no replay or buffer, so `emit` suspends until current subscribers take the
     * value and is dropped when there are none.
     */
    private val logInEvent: MutableSharedFlow<Unit> = MutableSharedFlow()

    private val logOutEvent = AuthenticationApiFlow(_logOutEvent)

    /**
     * A stored id of "-1" is sent to the server as "0".
     */
    private val userId: String
        get() = sharedPrefs.userId.let { if (it == "-1") "0" else it }

    /**
     * Returns false while the last login is more recent than `retries * 1000` units of `getNow()`,
     * otherwise `default`; with millisecond timestamps and retries 30, a login 10 s ago gives
     * false.
     */
    private fun isLoginRequired(default: Boolean, retries: Int): Boolean {
        return if (sharedPrefs.lastLoginTime + retries * 1000L > getNow()) false else default
    }

    private fun buildLoginParameters(
        ssoToken: String?,
        ssoTokenStrategy: SSOTokenStrategy?,
        sessionProperties: SessionProperties?,
        featureLevel: Int,
        oldExpirable: Boolean,
        previousUrl: String?,
        usernameFingerPrint: Boolean
    ): LoginParameters {

        // Device details are collected afresh for every request.
        val device = deviceInfoProvider.createDeviceInfo()

        return LoginParameters(
            set_type = device.deviceType,
            set_model = device.deviceModel,
            set_serial = device.deviceSerial,
            brand = sessionProperties?.brand ?: brand,
            sso_token = ssoTokenStrategy?.getToken(type = TokenStrategyType.SSO),
            refresh_token = ssoTokenStrategy?.getToken(type = TokenStrategyType.REFRESH),
            m7_sso_token = ssoTokenStrategy?.getToken(type = TokenStrategyType.M7SSO),
            client_id = userId,
            params = sessionProperties?.provisionData,
            sso_token_old = ssoToken,
            expirable_token = if (oldExpirable) expirableToken.value ?: expirableToken.expiredValue else null,
            platform = platformProvider.resolvePlatform(),
            app_version = device.appVersion,
            lang = device.language,
            feature_level = featureLevel,
            os_version = device.osVersion,
            set_oem = device.deviceOem,
            set_name = device.devicePrettyName,
            usernameForFingerprint = usernameFingerPrint,
            previousUrl = previousUrl
        )
    }

    /**
     * Rebuilt on each read from the stored SSO token and the cached provision; null when no token
     * is stored, which rules out the TVAPI path in `login`.
     */
    private val ssoTokenStrategy: SSOTokenStrategy?
        get() = sharedPrefs
            .ssoToken
            ?.let {
                createSsoTokenStrategy(
                    provision = sessionProvisionProvider.getCachedProvision(),
                    token = it
                )
            }

    /**
     * The SSO token is fetched before the provision, and the session part may be null.
     */
    private suspend fun fetchSsoTokenAndSession(): Pair<SSOToken, SessionProperties?> {
        val sso = dp.loginRepository().fetchSsoToken()
        val provision = sessionProvisionProvider.getProvision()
        return Pair(sso, provision?.session)
    }

    private suspend fun loginWithRetry(
        ssoTokenStrategy: SSOTokenStrategy?,
        sessionProperties: SessionProperties?,
        oldExpirable: Boolean,
        retries: Int,
        previousUrl: String?,
        validateBackoff: Boolean,
        result: Result<TvApiLoginResult>,
    ): Result<TvApiLoginResult> {
        // Starts as the strategy used for this attempt and is replaced if the error response
        // carries a newer one, so a retry uses the server's token.
        var freshToken = ssoTokenStrategy
        return when (result) {
            is SuccessResult -> {
                // Records the login time that `isLoginRequired` measures its window from.
                sharedPrefs.lastLoginTime = getNow()
                storeLoginResult(result)
            }

            is NorvatorErrorResult -> {
                val label = result.error.message
                val strategy = result.error.getSsoTokenStrategy()
                // The server's strategy is persisted before the label is examined, so it is kept
                // even when a branch below returns early.
                if (strategy != null) {
                    sharedPrefs.setSsoToken(strategy.token)
                    freshToken = strategy
                }
                var newResult: NorvatorErrorResult<TvApiLoginResult> = when {
                    // An unknown member loses its stored user data and then gets the same backoff
                    // as other errors.
                    label == "No such member" -> {
                        handleNoSuchMember(result)
                    }

                    // The token from the error is stored and the error is returned without backoff
                    // or retry.
                    label.contains("ssoToken") -> {
                        sharedPrefs.setSsoToken(result.error.ssoToken)
                        return result
                    }

                    // Errors that offer a device list and errors that demand logout are returned
                    // without retrying; the logout case first clears the session.
                    result.error.solution?.deviceList != null -> return result
                    result.error.logOut -> {
                        clearSession()
                        return result
                    }

                    else -> {
                        handleBackoffError(result)
                    }
                }
                // With `validateBackoff` set, the error is returned after one backoff with
                // `logOut` forced true; otherwise login is repeated with retries + 1, stopping
                // only when that reaches `Int.MAX_VALUE`.
                if (validateBackoff) newResult else {
                    return if (retries + 1 == Int.MAX_VALUE) {
                        result
                    } else {
                        login(
                            freshToken,
                            sessionProperties,
                            oldExpirable,
                            retries + 1,
                            previousUrl,
                        )
                    }
                }
            }

            else -> return result
        }
    }

    private val loginStatusFlow: Flow<Int>
        get() {
            // An existing session cookie counts as already logged in and emits 0; otherwise the
            // SAPI login flow is run.
            return if (hasSessionCookie()) flowOf(0) else dp.login().executeLogin()
        }

    private suspend fun loginViaSapi(usernameFingerPrint: Boolean): Result<TvApiLoginResult> {
        // Waits for the first login status before fetching the SSO token, then logs in with that
        // raw token and no strategy; its argument decides whether the expirable token is sent.
        return ApiCaller.safeCall {
            loginStatusFlow.awaitFirst()
            val (sso, provisionSession) = fetchSsoTokenAndSession()
            requestLogin(
                ssoToken = sso.ssoToken,
                ssoTokenStrategy = null,
                sessionProperties = provisionSession,
                oldExpirable = usernameFingerPrint
            )
        }
    }

    private suspend fun loginViaTvApi(
        ssoTokenStrategy: SSOTokenStrategy,
        sessionProperties: SessionProperties?,
        oldExpirable: Boolean,
        previousUrl: String?,
        usernameFingerPrint: Boolean
    ): Result<TvApiLoginResult> {
        // Sends the strategy's tokens instead of a raw SSO token; exceptions are turned into a
        // `Result` by `safeCall`.
        return ApiCaller.safeCall {
            requestLogin(
                ssoToken = null,
                ssoTokenStrategy = ssoTokenStrategy,
                sessionProperties = sessionProperties,
                oldExpirable = oldExpirable,
                previousUrl = previousUrl,
                usernameFingerPrint = usernameFingerPrint
            )
        }
    }

    private suspend fun <T> handleBackoffError(result: NorvatorErrorResult<T>): NorvatorErrorResult<T> {
        // The server's backoff is in seconds: 30 becomes 30000 ms, shown as 30 s, and a missing
        // value means 5000 ms.
        backoffValue = result.error.backoff?.times(1000L) ?: 5000L
        val osdLabel = result.error.label ?: result.error.message
        applyBackoff(createBackoffData(backoffValue, osdLabel), backoffValue)
        backoffValue = 5000L
        // The returned copy always asks for logout, whatever the server set.
        return result.copy(error = result.error.copy(logOut = true))
    }

    private suspend fun storeLoginResult(result: SuccessResult<TvApiLoginResult>): Result<TvApiLoginResult> {
        // The new token is kept in memory before anything is persisted, so `getToken` reflects the
        // login at once.
        expirableToken = result.data.expirableToken

        sharedPrefs.apply {
            hasConsentBeenGiven = result.data.hasConsentBeenGiven
            isDemo = result?.data?.demo ?: false
            userName = result.data.userName
            communityName = result.data.communityName
            brandName = result.data.brandName
            resellerId = result.data.resellerId.orEmpty()
            userLogin = result.data.userLogin.orEmpty()
            userGuid = result.data.userGUID
            result.data.lang?.let { lang = it }
            (result.data.ssoToken ?: result.data.refreshToken)?.let { setSsoToken(it) }
            userStatus = result.data.params?.userStatus
            // The server interval is in seconds; without it the default is 2 * 60 = 120 s, stored
            // as 120000 ms.
            fingerprintTimeout =
                TimeUnit.SECONDS.toMillis(result.data.params?.fingerprintTimeInterval?.toLong()
                    ?: 2 * 60L)
            fingerprintKey = result.data.params?.fingerprintKey
            fingerprintIsAliveUrl = result.data.params?.fingerprintIsAliveUrl
            fingerprintKeyGenDate = result.data.params?.fingerprintKeyGenDate ?: 0
            userSubscriberId = result.data.params?.userSubscriberId
        }

        dp.tokenStore.save(result.data.expirableToken)

        // A reload clears every cache, whereas an update alone clears only entitlements.
        if (result.data.reload == true) {
            cacheCleaner.clearCaches()
        } else if (result.data.update == true) {
            cacheCleaner.clearCaches(CacheType.Entitlements)
        }
        // Subscribers hear of the login only after all of its state has been stored.
        getSessionEvents().emit(Unit)
        return result
    }

    private suspend fun <T> handleNoSuchMember(result: NorvatorErrorResult<T>): NorvatorErrorResult<T> {
        sharedPrefs.clearUserData()
        return handleBackoffError(result)
    }

    private suspend fun applyBackoff(data: BackoffOSDData, durationInMilliseconds: Long) {
        // When backoff data is already present, this call only waits the remaining seconds from
        // `backoffEvent` (or returns at once if that is missing or 0) and does not post its own
        // message.
        if (getBackOffData(backoffEvent) != null) {
            delay(
                backoffEvent.currentBackOffValueInSec?.takeIf { it > 0 }?.let { TimeUnit.SECONDS.toMillis(it) } ?: return
            )
            return
        }

        // The message is shown, held for the full duration, and then cleared with null.
        emitBackOffData(backoffEvent, data)
        delay(durationInMilliseconds)
        emitBackOffData(backoffEvent, null)
    }

    private suspend fun requestLogin(
        ssoToken: String?,
        ssoTokenStrategy: SSOTokenStrategy?,
        sessionProperties: SessionProperties?,
        oldExpirable: Boolean,
        previousUrl: String? = null,
        usernameFingerPrint: Boolean = false
    ): TvApiLoginResult {
        // A token starting with "oro" has those three characters replaced by "sol"; other tokens
        // and null pass through.
        val ssoTokenUpdated = if (ssoToken?.substring(0, 3) == "oro") "sol${ssoToken.substring(3)}" else ssoToken
        val loginParams = buildLoginParameters(
            ssoToken = ssoTokenUpdated,
            ssoTokenStrategy = ssoTokenStrategy,
            sessionProperties = sessionProperties,
            featureLevel = featureLevel,
            oldExpirable = oldExpirable,
            previousUrl = previousUrl,
            usernameFingerPrint = usernameFingerPrint
        )
        return api.login(loginParams).also {
            // Every completed request announces its community name, or an empty string when there
            // is none.
            loginGlobalEvent.emit(it.communityName.orEmpty())
        }
    }

    private fun createBackoffData(durationInMilliseconds: Long, message: String?): BackoffOSDData {
        return BackoffOSDData(
            message = message,
            currentBackOffValueInSec = TimeUnit.MILLISECONDS.toSeconds(durationInMilliseconds)
        )
    }

    private fun hasSessionCookie(): Boolean {
        val uri = URI(dp.endpoints.url)
        val cookieManager = CookieManager.getDefault()
        // `getDefault` may return no manager, in which case there are no cookies; only a non-empty
        // "Cookie" header counts.
        val cookies = cookieManager?.get(uri, emptyMap()).orEmpty()
        return cookies["Cookie"].orEmpty().isNotEmpty()
    }

    override fun getAuthenticationFlow(): AuthenticationApiFlow = logOutEvent

    override fun resetLogin() {
        expirableToken.expireNow()
    }

    override val sessionId: String?
        get() = runBlocking {
            if (lock.hasDeferred()) {
                // While another login runs, this waits for it and reuses its token when one was
                // produced; otherwise it starts a login itself.
                lock.awaitDelay(backoffValue + 1000L)
                expirableToken.value?.let { return@runBlocking it }
            }
            try {
                login()
                    .getData()
                    ?.expirableToken
                    ?.value
            } catch (e: Exception) {
                // Failures are logged and reported as a null id rather than thrown.
                Log.e("SessionHandler", "login exception: ${e.message}")
                return@runBlocking null
            }
        }

    override fun getSessionEvents(): MutableSharedFlow<Unit> {
        return logInEvent
    }

    override fun isLoggedIn() = !getToken().isNullOrBlank()

    override fun getToken(): String? = expirableToken.value

    override suspend fun tryToLoginOrWait(
        ssoTokenStrategy: SSOTokenStrategy?,
        sessionProperties: SessionProperties?,
        oldExpirable: Boolean,
        retries: Int,
        previousUrl: String?,
        validateBackoff: Boolean,
        usernameFingerPrint: Int,
        loginPageUrlRequested: Boolean
    ): Result<TvApiLoginResult> {
        // Each time the lock is found held, this waits and checks again, so it logs in only once
        // no other login is in progress.
        return if (lock.hasDeferred()) {
            lock.awaitDelay(backoffValue + 1000L)
            tryToLoginOrWait(
                ssoTokenStrategy,
                sessionProperties,
                oldExpirable,
                retries,
                previousUrl,
                validateBackoff,
                usernameFingerPrint,
                loginPageUrlRequested
            )
        } else {
            login(
                ssoTokenStrategy,
                sessionProperties,
                oldExpirable,
                retries,
                previousUrl,
                validateBackoff,
                usernameFingerPrint,
                loginPageUrlRequested
            )
        }
    }

    override suspend fun login(
        ssoTokenStrategy: SSOTokenStrategy?,
        sessionProperties: SessionProperties?,
        oldExpirable: Boolean,
        retries: Int,
        previousUrl: String?,
        validateBackoff: Boolean,
        usernameFingerPrint: Int,
        loginPageUrlRequested: Boolean
    ): Result<TvApiLoginResult> {
        // Taken before anything else, so callers of `sessionId` and `tryToLoginOrWait` wait from
        // this point.
        lock.createDeferred()
        // Expires the current token so that `getToken` and `isLoggedIn` do not report the old
        // session during the new login.
        resetLogin()
        // An explicitly passed strategy wins over the one derived from stored preferences.
        val authApi = ssoTokenStrategy ?: this.ssoTokenStrategy
        val apiFlag = sharedPrefs.authenticationApi2
        // `usernameFingerPrint` serves as the seconds window here, and the outcome is what TVAPI
        // receives as its fingerprint flag.
        val requestPermission = isLoginRequired(validateBackoff, usernameFingerPrint)
        val loginResult = when {
            // TVAPI needs a strategy; without one, and for any API other than SAPI, the result is
            // an error and no request is made.
            apiFlag == AuthenticationApi.TVAPI && authApi != null -> loginViaTvApi(
                authApi,
                sessionProperties,
                oldExpirable,
                previousUrl,
                requestPermission
            )

            apiFlag == AuthenticationApi.SAPI -> loginViaSapi(oldExpirable)
            else -> ErrorResult(IllegalStateException("Don't know how to authenticate."))
        }
        // Only the result handling releases the lock; it stays held if the request itself throws
        return try {
            loginWithRetry(
                authApi,
                sessionProperties,
                oldExpirable,
                retries,
                previousUrl,
                validateBackoff,
                loginResult
            )
        } catch (ex: Exception) {
            // Failures while handling the result become a generic error instead of escaping to the
            // caller.
            ex.printStackTrace()
            ErrorResult(IllegalStateException("Session response cannot be handled properly."))
        } finally {
            lock.completeDeferred()
        }
    }

    override suspend fun clearSession() {
        // The progress flag blocks re-entry, so only one logout runs at a time and later calls
        // return at once.
        if (backoffEvent.progressbarEvent.value) return
        backoffEvent.progressbarEvent.emit(true)
        resetLogin()
        sharedPrefs.clearCache()
        zenvotoHelper.reset()
        // Emitted on the IO dispatcher after the local state is already cleared.
        withContext(Dispatchers.IO) { _logOutEvent.emit(sharedPrefs.authenticationApi2) }
        // The progress flag stays true for this delay before it is lowered.
        delay(DEFAULT_LOGOUT_DELAY)
        backoffEvent.progressbarEvent.emit(false)
    }

    companion object {
        private const val DEFAULT_LOGOUT_DELAY = 2000L
    }
}
