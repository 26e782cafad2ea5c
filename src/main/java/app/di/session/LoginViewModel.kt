/*
 * Logs a TV device in from the stored session token and reports the outcome on three shared flows.
 * login reads the token and calls loginWithProvision, which builds the token strategy and refresh
 * settings from the loaded provision. On success it runs completeLogin; an error carrying a device
 * list becomes a device-removal event; any other outcome emits backoff data and a retry
 * notification. completeLogin clears caches, refreshes the profile, optionally initializes
 * Firebase messaging, emits LoginSuccess and then syncs the Zenvoto session.
 */
package app.di.session

import androidx.lifecycle.viewModelScope
import app.norvator.tv.norvator.model.common.BackoffOSDData
import app.norvator.tv.norvator.model.common.RetryOSDData
import app.norvator.tv.norvator.model.login.TvApiLoginResult
import app.norvator.tv.norvator.model.tvapi.DeviceList
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.getNotificationLabel
import app.norvator.tv.norvator.model.tvapi_login.device.RemoveDeviceModel
import app.norvator.tv.norvator.model.tvapi_login.login.LoginError
import app.norvator.tv.norvator.model.tvapi_login.login.LoginResult
import app.norvator.tv.norvator.model.tvapi_login.login.LoginSuccess
import app.cache.registry.CacheRegistry
import app.config.FeatureConfig
import app.di.zenvoto.ZenvotoMessageHandler
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import app.login.LoginController
import app.login.SsoSessionManager
import app.login.TabletSessionPolicy
import app.messaging.FirebaseInitializer
import app.prefs.UserPrefs
import app.di3.ProfileNotifier
import app.provision2.ConsentManager
import app.base.ui.BackoffState
import app.base.ui.emitBackOffData
import app.util.createSsoTokenStrategy
import app.util.findSsoAuthenticator
import app.ui2.BaseViewModel

class LoginViewModel(
    private val provisionRepository: ConsentManager,
    private val sharedPrefs: UserPrefs,
    private val profileController: ProfileNotifier,
    private val logInUseCase: SsoSessionManager,
    private val memberSelectionUseCase: TabletSessionPolicy,
    private val flavorConstants: FeatureConfig,
    private val firebaseInitializer: FirebaseInitializer,
    private val dispatcher: CoroutineDispatcher,
    private val cacheCleaner: CacheRegistry,
    private val zenvotoHelper: ZenvotoMessageHandler,
    private val sessionInvalidator: LoginController,
    private val backoffEvent: BackoffState
) : BaseViewModel() {

    /**
     * With replay = 1, a collector that subscribes after the emit still receives the latest login
     * outcome.
     */
    private val loginResultEvent = MutableSharedFlow<LoginResult>(replay = 1)
    val loginResult: Flow<LoginResult> = loginResultEvent

    private val _retryEvent = MutableSharedFlow<RetryOSDData>(replay = 1)
    val retryEvent: Flow<RetryOSDData> = _retryEvent

    /**
     * There is no replay or buffer, so an emit while nothing collects is dropped, and with
     * collectors it suspends until they take the value.
     */
    private val _removeDeviceEvent = MutableSharedFlow<RemoveDeviceModel>()
    val removeDeviceEvent: Flow<RemoveDeviceModel> = _removeDeviceEvent

    /**
     * This is the only caller that passes true, so only this path identifies the Zenvoto contact.
     */
    fun launchLoginCheck() = viewModelScope.launch(dispatcher) {
        completeLogin(true)
    }

    /**
     * This runs on the scope's default dispatcher, not the injected one. It emits
     * LoginSuccess(false) directly after reloading, without calling the login service.
     */
    fun logOutMember(
        memberId: String
    ) = viewModelScope.launch {
        sharedPrefs.setMemberId(memberId)
        sessionInvalidator.reloadAll()
        loginResultEvent.emit(LoginSuccess(false))
    }

    /** After a completed sign-in form: the stored session token logs in. */
    fun startAutoLogin() = login()

    /**
     * memberId defaults to null and is passed unchanged to the login service.
     */
    fun login(memberId: String? = null) {
        viewModelScope.launch(dispatcher) {
            val token = sharedPrefs.getSessionToken()
            // A null or blank token clears the preferences and emits LoginError without any
            // network call.
            if (token.isNullOrBlank()) {
                sharedPrefs.clearCache()
                loginResultEvent.emit(LoginError)
                return@launch
            }

            val response = loginWithProvision(token, memberId)
            // Only SuccessResult counts as success. Every other result falls through to the checks
            // below.
            if (response is SuccessResult) {
                completeLogin(false)
                return@launch
            }

            // Results that are not NorvatorErrorResult become null here and go to the retry path.
            val error = (response as? NorvatorErrorResult)
            val deviceList = error?.error?.solution?.deviceList
            // When the error offers a device list, only the removal event is emitted, with no
            // backoff or retry.
            if (error != null && deviceList != null) {
                emitDeviceRemoval(error.error.label, deviceList)
                return@launch
            }

            // backoff data
            emitBackOffData(backoffEvent, BackoffOSDData(null, -1L))

            // The retry action clears the backoff data and calls login() with the same memberId.
            _retryEvent.emit(RetryOSDData(
                notificationText = response.getNotificationLabel() ?: "sg.ui.error.something.wrong",
                actionAfterDismiss = {
                    viewModelScope.launch(dispatcher) {
                        // The backoff data is cleared before the new attempt. login launches its
                        // own coroutine, so this one ends right after.
                        emitBackOffData(backoffEvent, null)
                        login(memberId)
                    }
                })
            )
        }
    }

    private suspend fun emitDeviceRemoval(deviceMessage: String?, deviceList: DeviceList) {
        val currentDeviceId = deviceList.currentDeviceId
        // Only removable devices are kept. For example, 3 devices with 1 removable give a list of
        // 1, while currentDeviceId is passed unchanged.
        val devices = deviceList.devices.filter { it.removable }
        _removeDeviceEvent.emit(RemoveDeviceModel(deviceMessage, currentDeviceId, devices))
    }

    private suspend fun completeLogin(isLoginFromSsl: Boolean) {
        cacheCleaner.clearCaches()
        profileController.refreshProfile()
        // Firebase messaging is started only when the feature flag is on.
        if (flavorConstants.isFeatureM7Fcm())
            firebaseInitializer.initialize()

        // Only this path identifies the contact. The Zenvoto id comes before the user name, and
        // nothing is sent when both are null.
        if (isLoginFromSsl) {
            val contactId = sharedPrefs.getZenvotoId() ?: sharedPrefs.userName
            if (contactId != null)
                zenvotoHelper.identifyContact(contactId)
        }
        // The auto-login flag comes from the tablet session policy. syncSession runs only after
        // this emit returns.
        loginResultEvent.emit(LoginSuccess(memberSelectionUseCase.isAutoLoginAllowed()))
        zenvotoHelper.syncSession()
    }

    private suspend fun loginWithProvision(
        sessionToken: String,
        memberId: String?
    ): Result<TvApiLoginResult> {
        val provision = provisionRepository.loadProvision()
        // With no provision or no SSO authenticator, forcedRefresh is false and forcedRefreshDelay
        // is 0.
        val forcedRefresh = provision?.findSsoAuthenticator()?.forcedRefresh ?: false
        val forcedRefreshDelay = provision?.findSsoAuthenticator()?.forcedRefreshDelay ?: 0
        // This extension is called on the possibly-null provision, so it receives null when
        // nothing was loaded.
        val tokenStrategy = provision.createSsoTokenStrategy(sessionToken)
        val sessionProperties = provision?.session
        // the third parameter keeps its default value
        return logInUseCase.login(
            tokenStrategy,
            sessionProperties,
            memberId = memberId,
            forcedRefresh = forcedRefresh,
            forcedRefreshDelay = forcedRefreshDelay,
            isLogin = true
        )
    }

}
