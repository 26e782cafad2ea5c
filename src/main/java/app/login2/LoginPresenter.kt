/*
 * Runs the login and logout flows for a login screen and decides which screen or dialog comes
 * next. Entry points arrive from the view through LoginActions: loginOrLogout, showLoginDialog,
 * onActivityResult, onDeviceSelected and setLoadingVisible. They lead either into pairing through
 * PairPresenter, or into coroutine and Rx login calls that report integer result codes. A
 * successful login goes through navigateAfterProfileCheck or completeLogin, then
 * continueAfterLogin and refreshSession, and ends in showLoginScreen. Shared state lives in the
 * preferences, the provision repository and the process-wide CookieHandler. Rx subscriptions go
 * into the inherited disposables, and coroutines run in the injected scope.
 */
package app.login2

import android.app.Activity
import android.content.Intent
import app.norvator.tv.norvator.ds.models.stats.errors.UHttpError
import app.norvator.tv.norvator.login.LoginType
import app.norvator.tv.norvator.model.common.BackoffOSDData
import app.norvator.tv.norvator.model.common.RetryOSDData
import app.norvator.tv.norvator.model.logged_device.getDeviceEntries
import app.norvator.tv.norvator.model.login.PairHash
import app.norvator.tv.norvator.model.tvapi.DeviceEntry
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.getData
import app.norvator.tv.norvator.model.tvapi.getNotificationLabel
import app.norvator.tv.norvator.model.tvapi.response.MergedProvisionModel
import app.common.AppDependencies as DataProvider
import app.common.PushRegistrationApi
import app.common.UserInfoProvider
import app.di.zenvoto.ZenvotoMessageHandler
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.lifecycle.DisposableHost
import app.login.TabletSessionPolicy
import app.login.pairing.PairPresenter
import app.login.pairing.PairView
import app.prefs.ConfigProvider
import app.prefs.OkHttpClientFactory
import app.prefs.UserPrefs
import app.di3.ProfileNotifier
import retrofit2.HttpException
import screenutils.Converter
import app.base.ui.BackoffState
import app.base.ui.emitBackOffData
import app.tracking.AnalyticsTracker
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy

/**
 * Holds no mutable state except the pairing handler, so the outcome of each flow depends on
 * preferences, flavor flags and repository state at the moment a step runs.
 */
class LoginPresenter(
    dp: DataProvider,
    private val view: LoginTypeView,
    private val loginActions: PairView,
    disposables: CompositeDisposable,
    private val coroutineScope: CoroutineScope,
    private val profileController: ProfileNotifier,
    private val remoteConfigProvider: ConfigProvider,
    private val zenvotoHelper: ZenvotoMessageHandler,
    private val sharedPreferencesHelper: UserPrefs,
    private val appsFlyerManager: AnalyticsTracker,
    private val memberSelectionUseCase: TabletSessionPolicy,
    private val utilitiesDataAccess: PushRegistrationApi,
    private val userInfoProvider: UserInfoProvider,
    private val backoffEvent: BackoffState,
) : DisposableHost(dp, disposables), LoginActions {
    /**
     * Assigned in init, so it is ready before any public method or the lazy requester below can
     * read it.
     */
    private lateinit var baseLoginChallengeHandler: PairPresenter
    /**
     * Built on first access, which happens only in performLogout for demo-user flavors, so it
     * always receives the already initialised pairing handler.
     */
    private val sapiLogoutToDemoUseCase: PairHashRequester by lazy {
        PairHashRequester(
            baseLoginChallengeHandler,
            dp.webRequest().restApiForChallenge,
            dp.requestsHelper,
            dp.flavorConstants()
        )
    }

    init {
        initChallengeHandler()
    }

    /**
     * The request codes must match those used when the login activities were started, because
     * onActivityResult dispatches on them. The two string keys name Intent extras.
     */
    companion object {
        private const val pairHashExtra = "pairHashExtra"
        private const val id_key = "id_key"
        private const val REQ_SCAN_QR = 5
        private const val REQ_SMS_OK = 2
        private const val REQ_LOGIN_OK = 3
        private const val REQ_PASSLOGIN_OK = 4
    }

    private fun initChallengeHandler() {
        baseLoginChallengeHandler = PairPresenter(
            sharedPreferencesHelper,
            loginActions,
            object : Converter<PairHash, Boolean> {
                // Only the error value "toomany" is handled here: the view lists the pair hash's
                // devices along with its secret (empty when null), and true is returned. Any other
                // error returns false and leaves handling to PairPresenter.
                override fun convert(pairHash: PairHash) = if (pairHash.error == "toomany") {
                    view.showDevices(getDeviceEntries(pairHash.devices), pairHash.secret.orEmpty())
                    true
                } else {
                    false
                }
            }
        )
    }

    private fun refreshSession(deviceId: String?) {
        coroutineScope.launch {
            // A null device id is stored as "0", so the session login always sees a non-null
            // value.
            sharedPreferencesHelper.deviceId = deviceId ?: "0"

            // SuccessResult shows the screen with progress visible. An HTTP failure passes its
            // parsed message on, and any other throwable passes an empty string, which
            // handleLoginError treats as a dismiss.
            when (val result = dp.tvApiSessionHandler().login()) {
                is SuccessResult -> showLoginScreen(true)
                is ErrorResult -> handleLoginError(result.throwable.let { throwable ->
                    if (throwable is HttpException) UHttpError.getHttpError(throwable).Message else ""
                })

                is NorvatorErrorResult -> handleLoginError(result.error.message)
            }
        }
    }

    /**
     * The user-info coroutine runs on IO alongside continueAfterLogin, which is called at once
     * without waiting for it.
     */
    private fun completeLogin(isRemember: Boolean, deviceIdKey: String?) {
        dp.webRequest().clearCache()
        if (dp.flavorConstants().isFirebase) {
            remoteConfigProvider.fetch()
        }
        if (dp.flavorConstants().isFeatureM7Fcm()) {
            view.onLoginSuccess()
        }
        coroutineScope.launch(Dispatchers.IO) {
            // For each emission, a non-null deviceIdKey becomes the contact and the stored user
            // name is skipped. Because collect suspends, sync runs only after the flow completes.
            userInfoProvider.getUserInfoFlow().collect {
                dp.analytics().trackUserInfo(it)
                deviceIdKey?.let { key ->
                    zenvotoHelper.setContact(key)
                    return@collect
                }
                sharedPreferencesHelper.userName?.let { user ->
                    zenvotoHelper.setContact(user)
                }
            }
            zenvotoHelper.sync()
        }
        continueAfterLogin(isRemember)
    }

    /**
     * Member selection takes priority: when it opens, neither user data clearing nor session
     * refresh happens.
     */
    private fun continueAfterLogin(isRemember: Boolean) {
        if (shouldSelectMember()) {
            openMemberSelection()
            return
        }
        if (!isRemember) sharedPreferencesHelper.clearUserData()
        refreshSession(sharedPreferencesHelper.getSessionToken())
    }

    /**
     * If data is present, navigation continues. Otherwise a backoff marker (null, -1) is emitted
     * and a retry dialog is shown, using the result's label or a fallback key.
     */
    private fun checkSessionAndRetry(keepSession: Boolean, showLoading: Boolean) {
        coroutineScope.launch {
            val result = dp.tvApiSessionHandler().tryToLoginOrWait(fromCache = false)
            if (result.getData() != null) {
                navigateAfterProfileCheck(keepSession, showLoading)
            } else {
                emitBackOffData(backoffEvent, BackoffOSDData(null, -1L))
                val label = result.getNotificationLabel()
                view.showRetryDialog(
                    RetryOSDData(label ?: "sg.ui.error.something.wrong") {
                        // Each retry clears the backoff state before recursing, so repeated
                        // failures keep re-emitting the marker and re-showing the dialog.
                        coroutineScope.launch {
                            emitBackOffData(backoffEvent, null)
                            checkSessionAndRetry(keepSession, showLoading)
                        }
                    }
                )
            }
        }
    }

    /**
     * Only the exact message "No such member" clears user data and reopens the login dialog. Null,
     * empty or any other message dismisses.
     */
    private fun handleLoginError(error: String?) = if (error == "No such member") resetAndRelogin() else loginActions.onDismiss()

    private fun resetAndRelogin() {
        dp.prefs().clearUserData()
        showLoginDialog(false, false)
    }

    // The build type is fixed at compile time, so this is never a dev build.
    private fun isDevBuild() = "release" == "dev"

    /**
     * The keepSession flag is forwarded unchanged to the chooser.
     */
    private fun showLoginOptions(keepSession: Boolean) {
        ensureCookieManager()
        view.showChooseLoginType(getLoginTypes(), keepSession)
    }

    fun onPairHashReceived(pairHash: PairHash) {
        baseLoginChallengeHandler.handleHash(pairHash, 0)
    }

    /**
     * Rx errors are only printed. Nothing in this method resets the busy or interactive state of
     * the view.
     */
    fun subscribeToPairing(keepSession: Boolean) {
        disposables.add(
            dp.loginRepository().createPairHash(loginActions.isTabletLayout())
                .subscribe({ pairHash: PairHash ->
                    baseLoginChallengeHandler.handleResult(pairHash, 1, keepSession)
                }, {
                    it.printStackTrace()
                })
        )
    }

    /**
     * Types are added in a fixed order, SMS, digit, password, SSO. For example, a flavor with only
     * isSms and isSso set yields [SMS, SSO]. With no flags set, the list is empty.
     */
    override fun getLoginTypes(): List<LoginType> = mutableListOf<LoginType>().apply {
        if (dp.flavorConstants().isSms) add(LoginType.SMS)
        if (dp.flavorConstants().isDigitLogin || isDevBuild()) add(LoginType.DIGIT_LOGIN)
        if (dp.flavorConstants().isPassLogin || isDevBuild()) add(LoginType.PASS_LOGIN)
        if (dp.flavorConstants().isSso || isDevBuild()) add(LoginType.SSO)
    }

    /**
     * Code 0 verifies the session, 1 clears the cache and reopens the dialog, and 2 dismisses. Any
     * other code is ignored, and an upstream error is printed and ends collection.
     */
    private fun startLoginFlow(keepSession: Boolean, showLoading: Boolean) {
        OkHttpClientFactory.resetClients()
        coroutineScope.launch {
            dp.login().sessionCount
                .catch { error ->
                    error.printStackTrace()
                }.flowOn(Dispatchers.IO)
                .collect { code ->
                    // result codes of the login flow
                    when (code) {
                        0 -> checkSessionAndRetry(keepSession, showLoading)
                        1 -> {
                            dp.prefs().clearCache()
                            showLoginDialog(false, false)
                        }

                        2 -> loginActions.onDismiss()
                    }
                }
        }
    }

    /**
     * Busy is set first. Only the demo branch calls showLoginScreen, which clears it again.
     */
    private fun performLogout(keepSession: Boolean) {
        coroutineScope.launch {
            loginActions.setBusy(true)
            // Logout steps run in this order inside one coroutine: push unregister, cache,
            // Zenvoto, cookies, provisioning. Only then is the next screen chosen.
            utilitiesDataAccess.unregister()
            dp.prefs().clearCache()
            zenvotoHelper.logout()
            ensureCookieManager()
            dp.provisionRepository.clearSession()
            if (!dp.flavorConstants().isDemoUsers) {
                view.showChooseLoginType(getLoginTypes())
            } else {
                sapiLogoutToDemoUseCase.startChallenge(loginActions.isTabletLayout(), keepSession)
                showLoginScreen(false)
            }
        }
    }

    private fun showLoginScreen(showLoading: Boolean) {
        loginActions.setBusy(false)
        view.setProgressVisible(showLoading)
        view.setInteractive(true)
    }

    /**
     * All four conditions must hold for the provision check to run through setLoadingVisible.
     * Otherwise login completes with the stored remember flag and no device key.
     */
    private fun navigateAfterProfileCheck(keepSession: Boolean, showLoading: Boolean) {
        coroutineScope.launch {
            profileController.refreshProfile()
            when {
                dp.flavorConstants().isDrasaVo
                        && !dp.prefs().isAutoLogin
                        && keepSession && dp.provisionRepository.currentMergedProvision != null -> setLoadingVisible(showLoading)

                else -> completeLogin(sharedPreferencesHelper.isRemember, null)
            }
        }
    }

    private fun openMemberSelection() {
        view.showMemberSelection()
    }

    /**
     * Member selection applies only while the view reports itself inactive and the policy allows
     * auto-login.
     */
    private fun shouldSelectMember() = !view.isActive() && memberSelectionUseCase.isAutoLoginAllowed()

    /**
     * Installs a process-wide cookie manager that accepts all cookies, but only if no default
     * handler exists, so an existing handler is kept.
     */
    private fun ensureCookieManager() {
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(CookieManager(null, CookiePolicy.ACCEPT_ALL))
        }
    }

    /**
     * Failed results split by flavor. Non-demo builds always reopen the dialog, while demo builds
     * reopen it for REQ_LOGIN_OK, lock the view for SMS or password results, and do nothing for
     * REQ_SCAN_QR. A cancelled REQ_LOGIN_OK is ignored first, for any flavor.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?, doAfterLogin: () -> Unit) {
        when {
            resultCode == Activity.RESULT_CANCELED && requestCode == REQ_LOGIN_OK -> Unit
            resultCode != Activity.RESULT_OK -> when {
                !dp.flavorConstants().isDemoUsers -> showLoginDialog()
                requestCode == REQ_LOGIN_OK -> showLoginDialog(false, false)
                requestCode != REQ_SCAN_QR -> view.setInteractive(false)
            }

            else -> when (requestCode) {
                REQ_SMS_OK,
                REQ_SCAN_QR -> {
                    // doAfterLogin runs before the Intent is inspected. An Intent without the pair
                    // hash extra triggers nothing further.
                    doAfterLogin()
                    when {
                        intent == null -> showLoginDialog(false, false)
                        intent.hasExtra(pairHashExtra) -> {
                            val pairHash = intent.getSerializableExtra(pairHashExtra) as PairHash
                            onPairHashReceived(pairHash)
                        }
                    }
                }

                // Credential login starts only when the extras contain both "id" and "secret".
                // Otherwise the result is dropped silently.
                REQ_LOGIN_OK -> intent?.let { data: Intent ->
                    val id = data.extras?.getString("id")
                    val secret = data.extras?.getString("secret")
                    if (id != null && secret != null) loginWithCredentials(id, secret)
                }

                // A missing Intent or extra gives null, which refreshSession stores as "0".
                REQ_PASSLOGIN_OK -> refreshSession(intent?.getStringExtra(id_key))
            }
        }
    }

    /**
     * When auto-login is set, logout proceeds only if the view confirms, and the analytics event
     * is logged after performLogout has launched its coroutine. Otherwise the view is unlocked.
     */
    override fun loginOrLogout(showLoading: Boolean, keepSession: Boolean) {
        if (dp.prefs().isAutoLogin) {
            coroutineScope.launch {
                when {
                    view.checkCanProceed() -> {
                        performLogout(keepSession)
                        appsFlyerManager.logLogOut()
                    }

                    else -> view.setInteractive(true)
                }
            }
        } else {
            // Here showLoading is passed as the keepSession argument of showLoginOptions.
            showLoginOptions(showLoading)
        }
    }

    /**
     * The provision session is cleared before the choice is made. A stored user name restarts the
     * login flow, demo builds pair, and all others show the login type chooser.
     */
    override fun showLoginDialog(keepSession: Boolean, showLoading: Boolean) {
        ensureCookieManager()
        dp.provisionRepository.clearSession()

        when {
            !dp.prefs().userName.isNullOrEmpty() -> startLoginFlow(keepSession, showLoading)
            dp.flavorConstants().isDemoUsers -> subscribeToPairing(keepSession)
            else -> view.showChooseLoginType(getLoginTypes())
        }
    }

    /**
     * Code 0 saves a pair hash built from id and secret and completes login without remembering,
     * so continueAfterLogin clears user data unless member selection opens. An error restores the
     * screen.
     */
    fun loginWithCredentials(id: String, secret: String) {
        OkHttpClientFactory.resetClients()
        loginActions.setBusy(true)
        coroutineScope.launch {
            dp.login().getPairingStatus(secret, id)
                .catch { error ->
                    error.printStackTrace()
                    showLoginScreen(false)
                }.collect { code ->
                    // result codes of the login flow
                    when (code) {
                        0 -> {
                            dp.prefs().savePairHash(PairHash(secret = secret, login = id), 0)
                            completeLogin(false, null)
                        }

                        1 -> {
                            dp.prefs().clearCache()
                            showLoginDialog(false, false)
                        }

                        2 -> loginActions.onDismiss()
                    }
                }
        }
    }

    /**
     * A successful pair hash for the chosen device goes to the challenge handler. An error is
     * printed and the screen is restored.
     */
    override fun onDeviceSelected(loggedDevice: DeviceEntry, secret: String) {
        loginActions.setBusy(true)
        disposables.add(
            dp.login().requestPairHash(loggedDevice.id, secret, null)
                .subscribe({ pairHash: PairHash ->
                    baseLoginChallengeHandler.handleHash(pairHash, 0)
                }, {
                    it.printStackTrace()
                    showLoginScreen(false)
                })
        )
    }

    /**
     * A cached provision with free registration enabled short-circuits for interactive callers.
     * Otherwise the merged provision flow is collected in the scope.
     */
    override fun setLoadingVisible(interactive: Boolean) {
        val localProvision = dp.provisionRepository.currentMergedProvision
        if (interactive && localProvision != null && localProvision.isFreeRegEnabled) {
            view.onProvisionLoaded(localProvision)
            return
        }

        dp.provisionRepository.mergedProvisionModel
            .catch {
                // A flow error locks interactive callers and reopens the login dialog for
                // non-interactive ones.
                if (interactive) view.setInteractive(false)
                else showLoginDialog(false, false)
            }
            .onEach { data: MergedProvisionModel ->
                val enabled = data.isFreeRegEnabled
                // When free registration is disabled, interactive callers lock the view and
                // non-interactive ones complete login using the stored pair token. When it is
                // enabled, the provision is handed to the view.
                if (!enabled && interactive) view.setInteractive(false)
                else if (!enabled) completeLogin(sharedPreferencesHelper.isRemember, sharedPreferencesHelper.pairToken)
                else view.onProvisionLoaded(data)
            }.launchIn(coroutineScope)
    }

    override fun clearLoginState() = view.setInteractive(false)
}
