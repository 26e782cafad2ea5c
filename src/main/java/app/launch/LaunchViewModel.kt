/*
 * Runs app startup steps and reports their results through shared flows. handleDeepLink waits for
 * a connection, resolves the authentication API, sets the network endpoint and emits a LaunchModel
 * built from any VIEW intent. checkVersionAndProceed compares the repository's minimum version
 * code with this build and either signals a forced update or starts user-info tracking and signals
 * the after-login step. Only the launch model is replayed, so the other events need a collector
 * that is already active when they are emitted.
 */
package app.launch

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.base.ui.ResultMapper
import app.common.DataProvider
import app.common.UserInfoProvider
import app.config.FeatureConfig
import app.login2.ProvisionAuthResolver
import app.norvator.tv.norvator.ds.network.NetworkReceiver
import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import app.norvator.tv.norvator.model.deeplink.AuthenticationDeepLinkAction
import app.norvator.tv.norvator.model.deeplink.ContentDeepLinkAction
import app.util.awaitFirst

import deeplink.DeepLinkManager

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import payment.PaymentManager

import retrofit2.HttpException

class LaunchViewModel(
    private val authenticationApiProvider: ProvisionAuthResolver,
    private val dp: DataProvider,
    private val versionCode: Int,
    private val deepLinkManager: DeepLinkManager,
    private val flavorConstants: FeatureConfig,
    private val paymentManager: PaymentManager,
    private val userInfoProvider: UserInfoProvider,
    private val networkReceiver: NetworkReceiver
) : ViewModel() {

    /**
     * Set only by handleDeepLink when the intent resolves to a content deep link. In that case the
     * emitted LaunchModel carries no authentication function.
     */
    var contentDeepLinkAction: ContentDeepLinkAction? = null
        private set

    /**
     * These flows have no replay, so an event emitted while nothing collects is lost; collect
     * before triggering.
     */
    // One replayed model: handleDeepLink runs from onCreate and, with the provision and
    // translations at hand, emits before the resumed-only collector of SplashActivity starts.
    private val _launchModel = MutableSharedFlow<LaunchModel>(replay = 1)
    private val afterLoginEvent = MutableSharedFlow<Unit>()
    private val showForcedUpdateEvent = MutableSharedFlow<Unit>()
    private val showProvisionRetryEvent = MutableSharedFlow<Unit>()

    val launchModel: Flow<LaunchModel> = _launchModel
    val afterLogin: Flow<Unit> = afterLoginEvent
    val showForcedUpdate: Flow<Unit> = showForcedUpdateEvent
    val showProvisionRetry: Flow<Unit> = showProvisionRetryEvent

    /**
     * For SAPI, suspends until loginState yields its first value. For TVAPI, takes the configured
     * endpoint and clears its path, keeping the scheme and authority.
     */
    private suspend fun getSapiEndpoint(api: AuthenticationApi): String =
        when (api) {
            AuthenticationApi.SAPI -> dp.login().loginState.awaitFirst()
            AuthenticationApi.TVAPI -> Uri.parse(flavorConstants.tvapiEndpoint).buildUpon().path("").toString()
        }

    /**
     * The collect never completes on its own, so every emitted user info is tracked until
     * viewModelScope is cancelled.
     */
    private fun loadUserInfo() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                userInfoProvider.getUserInfoFlow().collect { userInfoModel ->
                    dp.analytics().trackUserInfo(userInfoModel)
                }
            }
        }
    }

    fun checkVersionAndProceed() {
        viewModelScope.launch {
            // The check is strict: with a minimum of 120, build 119 shows the forced update, while
            // builds 120 and above proceed.
            val minVersion = dp.getAppRepository().getMinVersionCode()
            if (minVersion > versionCode) {
                showForcedUpdateEvent.emit(Unit)
            } else {
                // Tracking starts before the event is emitted, so it runs even when no collector
                // receives afterLogin.
                loadUserInfo()
                afterLoginEvent.emit(Unit)
            }
        }
    }

    /**
     * Suspends the caller until the payment manager's showPaymentUi returns.
     */
    suspend fun initPayment(context: Context) {
        paymentManager.showPaymentUi(context)
    }

    /**
     * Returns the launched Job. Failures are routed to DeepLinkExceptionHandler. Nothing starts
     * until a network connection is available.
     */
    fun handleDeepLink(intent: Intent?) = viewModelScope.launch(DeepLinkExceptionHandler(CoroutineExceptionHandler)) {
        networkReceiver.awaitConnection()

        val authenticationApi = authenticationApiProvider.loadAuthenticationApiOrNull()
        // Without an API, only the retry event is emitted and no launch model is produced.
        if (authenticationApi == null) {
            showProvisionRetryEvent.emit(Unit)
            return@launch
        }

        // An HttpException while resolving the endpoint is printed and an empty endpoint is
        // stored, so launch continues. Any other exception ends the coroutine and reaches the
        // handler.
        dp.getNetworkRepository().setNetworkSpecific(
            try {
                getSapiEndpoint(authenticationApi)
            } catch (e: HttpException) {
                e.printStackTrace()
                ""
            }
        )
        // Only ACTION_VIEW intents are resolved. A null intent, another action or an unrecognised
        // link all produce a plain model.
        val launchModel = when (val deepLinkAction = intent?.takeIf { it.action == Intent.ACTION_VIEW }
            ?.let { deepLinkManager.resolveIntent(it) }) {
            is ContentDeepLinkAction -> LaunchModel(authenticationApi).also { contentDeepLinkAction = deepLinkAction }
            is AuthenticationDeepLinkAction -> LaunchModel(authenticationApi, deepLinkAction.authenticationFunction)
            else -> LaunchModel(authenticationApi)
        }
        // Goes into the replayed flow, so a collector that starts later still receives it. A later
        // call replaces the replayed value.
        _launchModel.emit(launchModel)
    }

    /**
     * Passing CoroutineExceptionHandler as the key installs this element as the coroutine's
     * exception handler.
     */
    class DeepLinkExceptionHandler(key: CoroutineContext.Key<*>) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // HTTP errors are rethrown as the mapped exception when one exists
            (exception as? HttpException)?.let {
                throw ResultMapper.toException(it) ?: it
            } ?: run {
                // Non-HTTP failures are rethrown unchanged.
                throw exception
            }
        }
    }

    /**
     * Delegates directly to the feature configuration.
     */
    fun isFlavorEnabled() = flavorConstants.isFlavorEnabled()
}
