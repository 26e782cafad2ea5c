/*
 * An abstract base view model for login screens, where subclasses supply only the SSO token
 * strategy. logIn calls the login use case and routes each outcome to flows the UI collects.
 * Success emits a finish event. An error with a device list becomes a remove-device event. A
 * retryable error sets backoff and emits a retry OSD whose action runs logIn again. Any other
 * result with a label shows a translated notification. removeDeviceAndLogIn wraps logIn with the
 * progress flag, using the stored SSO token and the provisioned session.
 */
package login.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.asset.AnalyticsHolder
import app.base.ui.BackoffState
import app.base.ui.emitBackOffData
import app.common.Translator
import app.di.zenvoto.ZenvotoMessageHandler
import app.login.SsoSessionManager
import app.prefs.UserPrefs
import app.provision2.ConsentManager
import app.norvator.tv.norvator.model.common.AppMessageEvent
import app.norvator.tv.norvator.model.common.BackoffOSDData
import app.norvator.tv.norvator.model.common.RetryOSDData
import app.norvator.tv.norvator.model.login.TvApiLoginResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.getNotificationLabel
import app.norvator.tv.norvator.model.tvapi.provision.SessionProperties
import app.norvator.tv.norvator.model.tvapi.provision.auth.SSOTokenStrategy
import app.norvator.tv.norvator.model.tvapi.ssoTokenStrategy
import app.norvator.tv.norvator.model.tvapi_login.action.AuthenticationFinishResult
import app.norvator.tv.norvator.model.tvapi_login.device.RemoveDeviceModel
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

abstract class LoginViewModel(
    protected val provisionRepository: ConsentManager,
    protected val logInUseCase: SsoSessionManager,
    protected val sharedPrefs: UserPrefs,
    protected val translator: Translator,
    private val zenvotoHelper: ZenvotoMessageHandler,
    private val backoffEvent: BackoffState
) : ViewModel(), Translator by translator {
    /**
     * The banner starts as null and keeps its latest value for new collectors; subclasses write to
     * it.
     */
    protected val mutableBanner = MutableStateFlow<String?>(null)
    val banner: Flow<String?> = mutableBanner.asStateFlow()

    protected val mutableShowProgress = MutableStateFlow(false)
    /**
     * This is the same flow upcast to read-only Flow, so collectors see every progress change made
     * through mutableShowProgress.
     */
    val showProgress = mutableShowProgress as Flow<Boolean>

    /**
     * The property is read from AnalyticsHolder on every access, so no instance is cached in the
     * view model.
     */
    val analytics
        get() = AnalyticsHolder.analytics

    /**
     * These event flows have no replay, so an event emitted while nothing is collecting is not
     * delivered later.
     */
    private val mutableNotification = MutableSharedFlow<String>()
    val notification: Flow<String> = mutableNotification

    private val mutableOSD = MutableSharedFlow<Pair<String?, String?>>()
    val notificationOSD: Flow<Pair<String?, String?>> = mutableOSD

    private val mutableMessageEvent = MutableSharedFlow<AppMessageEvent>()
    val appMessageEvent: Flow<AppMessageEvent> = mutableMessageEvent

    private val mutableRemoveDeviceEvent = MutableSharedFlow<RemoveDeviceModel>()
    val removeDeviceEvent: Flow<RemoveDeviceModel> = mutableRemoveDeviceEvent

    private val mutableFinish = MutableSharedFlow<AuthenticationFinishResult>()
    val finishEvent: Flow<AuthenticationFinishResult> = mutableFinish

    /**
     * With replay = 1, a collector that subscribes after the emission, such as a recreated screen,
     * still gets the latest retry prompt.
     */
    private val mutableRetryEvent = MutableSharedFlow<RetryOSDData>(replay = 1)
    val retryEvent: Flow<RetryOSDData> = mutableRetryEvent

    abstract fun getTokenStrategy(ssoToken: String): SSOTokenStrategy

    // Retryable errors show a retry OSD that clears the backoff state and logs in again.
    private suspend fun handleNorvatorErrorSuspend(result: NorvatorErrorResult<*>, tokenStrategy: SSOTokenStrategy, sessionProperty: SessionProperties?, replaceDeviceListId: String? = null) {
        // Device-list errors and non-retryable errors go to handleResult, which turns a device
        // list into a remove-device event.
        val deviceList = result.error.solution?.deviceList
        if (deviceList != null) return handleResult(result)
        val retry = result.error.retry
        if (!retry) return handleResult(result)
        // Backoff state is set before the retry prompt appears, and the retry action resets it to
        // null.
        emitBackOffData(backoffEvent, BackoffOSDData(null, -1))
        // When the result has no label, the generic error key is used.
        val label = result.getNotificationLabel() ?: "sg.ui.error.something.wrong"
        mutableRetryEvent.emit(RetryOSDData(label) {
            // The retry callback runs outside any coroutine, so it launches its own in
            // viewModelScope to call suspend logIn.
            viewModelScope.launch {
                emitBackOffData(backoffEvent, null)
                // The retry prefers a strategy supplied by the error and falls back to the
                // original one. It reuses replaceDeviceListId, so it repeats the same device
                // replacement.
                logIn(result.error.ssoTokenStrategy ?: tokenStrategy, sessionProperty, replaceDeviceListId)
            }
        })
    }

    protected suspend fun emitFinishResult(finishResult: AuthenticationFinishResult) {
        mutableFinish.emit(finishResult)
    }

    protected suspend fun showAuthNotification(authenticationResponse: AuthenticationResponse) {
        showNotification(authenticationResponse.label ?: "sg.ui.error.something.wrong", authenticationResponse.statusCode, authenticationResponse.labelParams)
    }

    protected suspend fun showAuthOSD(authenticationResponse: AuthenticationResponse) {
        // A null title key makes the OSD pair's first element null. The Error finish event carries
        // the raw label, which may be null.
        showOSD(authenticationResponse.label ?: "sg.ui.error.something.wrong", null, authenticationResponse.statusCode, authenticationResponse.labelParams)
        emitFinishResult(AuthenticationFinishResult.Error(authenticationResponse.label))
    }

    protected suspend fun handleResult(result: Result<*>) {
        if (result is NorvatorErrorResult) {
            val resultError = result.error
            val errorDeviceList = resultError.solution?.deviceList
            // Returning early here means a device-list error raises only the remove-device event
            // and no notification.
            if (errorDeviceList != null) {
                return mutableRemoveDeviceEvent.emit(
                    RemoveDeviceModel(
                        resultError.label,
                        errorDeviceList.currentDeviceId,
                        errorDeviceList.devices.filter { it.removable }
                    )
                )
            }
        }
        // A result without a notification label emits nothing at all.
        val notificationLabel = result.getNotificationLabel() ?: return
        // For non-error results the second argument is null.
        showNotification(notificationLabel, (result as? NorvatorErrorResult)?.error?.userCode)
    }

    protected suspend fun logIn(strategy: SSOTokenStrategy, sessionProperty: SessionProperties?, replaceDeviceListId: String? = null) {
        when (val loginResult = logInUseCase.login(strategy, sessionProperty, false, replaceDeviceListId, isLogin = true)) {
            is SuccessResult -> {
                // The success finish event is emitted before the demo flag is checked.
                emitFinishResult(AuthenticationFinishResult.Success())
                val tvApiLoginResult = loginResult.data as TvApiLoginResult
                // Only non-demo logins update the analytics flag.
                if (tvApiLoginResult.demo != true)
                    analytics.setTrackingOptOut(true)
            }

            is NorvatorErrorResult -> handleNorvatorErrorSuspend(loginResult, strategy, sessionProperty, replaceDeviceListId)
            else -> handleResult(loginResult)
        }
    }

    fun removeDeviceAndLogIn(deviceToRemove: String) {
        viewModelScope.launch {
            // Progress stays on for the whole login, including any error handling done inside
            // logIn.
            mutableShowProgress.emit(true)
            val token = sharedPrefs.ssoToken
            // Without a stored token, logIn is skipped: an Error finish event is emitted and
            // progress is turned off.
            if (token == null) {
                emitFinishResult(AuthenticationFinishResult.Error())
                mutableShowProgress.emit(false)
                return@launch
            }
            val tokenStrategy = getTokenStrategy(token)
            val preProvisionDto = provisionRepository.provision
            // If there is no provision data, the login runs with a null session.
            val sessionProperty = preProvisionDto?.session
            // The chosen device id travels as replaceDeviceListId, and the retry path keeps it
            // too.
            logIn(tokenStrategy, sessionProperty, deviceToRemove)
            mutableShowProgress.emit(false)
        }
    }

    fun sendEvent(eventName: String, params: Map<String, String>? = null) {
        // Each event goes to both sinks with the same name and parameters.
        zenvotoHelper.logEvent(eventName, params)
        analytics.trackEvent(eventName, params)
    }

    protected suspend fun showNotification(labelKey: String, labelRes: String? = null, labelParams: List<String>? = null) {
        // The message event is emitted before the notification text, and both come from the same
        // label key and parameters.
        mutableMessageEvent.emit(AppMessageEvent(labelRes, translateListSuspend(labelKey, labelParams)))
        mutableNotification.emit(translatePluralSuspend(labelKey, labelRes, labelParams))
    }

    protected suspend fun showOSD(labelKey: String, titleKey: String? = null, labelRes: String? = null, labelParams: List<String>? = null) {
        mutableMessageEvent.emit(AppMessageEvent(labelRes, translateListSuspend(labelKey, labelParams)))
        // The title is translated only when a title key is given.
        val title = if (titleKey != null) translateArgsSuspend(titleKey) else null
        mutableOSD.emit(Pair(title, translatePluralSuspend(labelKey, labelRes, labelParams)))
    }


}
