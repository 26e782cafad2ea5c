/*
 * Sets up the app services shared by every activity that extends this base class. onCreate locks
 * phone orientation before the platform setup runs, then injects dependencies and starts three
 * collectors: campaign actions, log-out events (only on screens that do not handle login) and
 * results from the login bottom sheet. Campaign actions and log-out redirects are processed only
 * while the activity is resumed. Each lifecycle callback is forwarded to a private emitter that
 * subclasses can observe: start and resume are forwarded after super, and pause, stop and destroy
 * before it. Playback first passes an access check, and a locked asset shows a sign-in prompt
 * instead of playing.
 */
package app.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.lifecycleScope
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.common.DialogsFactory
import app.norvator.tv.norvator.login.LoginActivity
import app.norvator.tv.norvator.model.consumable.Consumable
import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import app.norvator.tv.norvator.tvapi_login.TvApiLoginActivity
import app.norvator.tv.norvator.webpage.WebPageActivity
import app.base.ui.AuthenticationApiFlow
import app.cache.registry.CacheRegistry
import app.csat.CampaignAction
import app.context.ContextHelper
import app.common.Translator
import deeplink.DeepLinkManager
import app.di.zenvoto.ZenvotoMessageHandler
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import app.lifecycle.ActivityLifecycleEmitter
import nl.wellaria.hdaustria.R
import app.di.session.AssetAccessChecker
import io.reactivex.disposables.CompositeDisposable
import app.login.viewmodel.LoginActionsBottomSheet
import app.ui.getScreenName
import app.ui.isGooglePlayAvailable
import app.ui.playAsset
import app.ui.putDeepLinkAction

abstract class BaseActivity : AppCompatActivity() {

    @Inject
    lateinit var deepLinkManager: DeepLinkManager

    @Inject
    lateinit var translator: Translator

    @Inject
    lateinit var zenvotoEventFlow: MutableStateFlow<Consumable<CampaignAction>>

    @Inject
    lateinit var cacheCleaner: CacheRegistry

    @Inject
    lateinit var logOutEvent: AuthenticationApiFlow

    @Inject
    lateinit var canPlayAsset: AssetAccessChecker

    @Inject
    lateinit var zenvotoHelper: ZenvotoMessageHandler

    private var isLoginHandlingActivity: Boolean = false
    private var rotateOnPhoneAllowed: Boolean = false

    /**
     * Runs only while resumed. collectLatest cancels an unfinished handler, such as a deep link
     * still resolving, when a newer action arrives. A holder with a null value is skipped without
     * being consumed.
     */
    private fun collectZenvotoEvents() {
        lifecycleScope.launchWhenResumed {
            zenvotoEventFlow.collectLatest {
                val value = it.value ?: return@collectLatest
                when (value) {
                    is CampaignAction.DeepLink -> handleDeepLink(value)
                    is CampaignAction.Csat -> openCsatQuestionnaire(value)
                    is CampaignAction.InAppTrigger -> {
                        // Left unconsumed for a screen that does not handle login
                        if (isLoginHandlingActivity()) return@collectLatest
                        zenvotoHelper.reportTrigger(value.eventName)
                    }
                }
                // The action is consumed only after it is handled, so an in-app trigger that
                // returned early above stays pending.
                it.consume()
            }
        }
    }

    private fun observeLogOutEvents() {
        // Shared lazily within lifecycleScope, so the upstream flow gets one collector per
        // activity, started on first subscription.
        val logOutEvents = logOutEvent.shareIn(lifecycleScope, SharingStarted.Lazily)
        lifecycleScope.launchWhenResumed {
            logOutEvents.collect {
                if (this@BaseActivity !is LoginActivity && this@BaseActivity !is TvApiLoginActivity) {
                    // SAPI opens the options login with 0, TVAPI opens the TV API login marked as
                    // after logout, and any other value does nothing.
                    when (it) {
                        AuthenticationApi.SAPI -> LoginActivity.startLoginWithOptions(this@BaseActivity, 0)
                        AuthenticationApi.TVAPI -> TvApiLoginActivity.start(this@BaseActivity, afterLogout = true)
                        else -> {}
                    }
                }
            }
        }
    }

    private fun openCsatQuestionnaire(csat: CampaignAction.Csat) {
        WebPageActivity.start(this, csat.pageUrl, translator.translateFormat("sg.ui.csat.questionnaire"))
    }


    /**
     * The URL is resolved using this screen's name, and the resulting action is attached to an
     * intent that always opens TVApiMainActivity, never the current screen.
     */
    private suspend fun handleDeepLink(deepLink: CampaignAction.DeepLink) {
        val action = deepLinkManager.resolveDeepLink(deepLink.url, getScreenName(), null)
        startActivity(Intent(this, TVApiMainActivity::class.java).putDeepLinkAction(action))
    }

    /**
     * Bound to this activity as lifecycle owner. The sheet's choice is read from the serializable
     * under logActionResponse, and values outside the three handled cases are ignored.
     */
    private fun registerLoginResultListener() {
        supportFragmentManager.setFragmentResultListener("logAction", this,
            FragmentResultListener { _, result ->
                val logAction = result.getSerializable("logActionResponse")
                when (logAction) {
                    LoginActionsBottomSheet.LogAction.REGISTER -> {
                        TvApiLoginActivity.start(
                            this,
                            authenticationFunction = AuthenticationFunction.Register
                        )
                    }
                    LoginActionsBottomSheet.LogAction.SIGN_IN_TVAPI -> {
                        TvApiLoginActivity.start(
                            this@BaseActivity,
                            authenticationFunction = AuthenticationFunction.Login
                        )
                    }
                    LoginActionsBottomSheet.LogAction.SIGN_IN_SAPI -> {
                        LoginActivity.startLoginWithOptions(this@BaseActivity, 0, onlyLogin = true)
                    }
                }

            })
    }

    /**
     * When this returns true, onCreate skips log-out observation and in-app triggers are left
     * unconsumed.
     */
    open fun isLoginHandlingActivity() = isLoginHandlingActivity

    open fun isRotateOnPhoneAllowed(): Boolean {
        return rotateOnPhoneAllowed
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate and before injection, so overrides of
        // isRotateOnPhoneAllowed or this method cannot use injected fields.
        lockOrientationForPhone()
        super.onCreate(savedInstanceState)
        // Injection has to run before the collectors below, because they read the injected flows
        // and services.
        ExApplication.getInstance().inject(this)
        lifecycleObservable.dispatchCreate(this)
        collectZenvotoEvents()
        if (!isLoginHandlingActivity()) {
            observeLogOutEvents()
        }
        registerLoginResultListener()
    }

    /**
     * Subclasses add Rx subscriptions here. onDestroy disposes them first, before the emitter
     * reports destruction.
     */
    val onDestroyDisposables = CompositeDisposable()

    override fun onDestroy() {
        onDestroyDisposables.dispose()
        lifecycleObservable.dispatchDestroy(this)
        super.onDestroy()
    }

    @CallSuper
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result for request code 1234 recreates the activity and does not reach super.
        if (requestCode == 1234) {
            recreate()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    protected fun showFeedbackIfAbsent() {
        // Avoids stacking a second sign-in sheet when one is already attached.
        val loginDialogPresent = supportFragmentManager.fragments.any { it is LoginActionsBottomSheet }
        if (loginDialogPresent) return
        // Showing a dialog after state is saved would make its fragment commit throw, so the
        // prompt is dropped in that case.
        if (!supportFragmentManager.isStateSaved) {
            LoginActionsBottomSheet(LoginActionsBottomSheet.DialogModel.SignInRequiredPrompt).show(supportFragmentManager, null)
        }
    }

    fun startPlayback(asset: ShortAsset, preview: String?, startingPoint: PlayerStartingPoint) {
        lifecycleScope.launch {
            // A locked asset shows the sign-in prompt and returns without playing. The coroutine
            // is cancelled with lifecycleScope if the activity is destroyed during the check.
            if (canPlayAsset.isLocked(asset)) {
                showFeedbackIfAbsent()
                return@launch
            }
            playAsset(asset, preview, startingPoint)
        }

    }

    open fun lockOrientationForPhone() {
        val isTablet = resources.getBoolean(R.bool.is_tablet)
        // Tablets and screens that allow rotation keep whatever orientation was requested before.
        if (isTablet || isRotateOnPhoneAllowed()) return
        requestedOrientation = if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            val typedValue = TypedValue()
            theme.resolveAttribute(android.R.attr.windowIsTranslucent, typedValue, true)
            // Orientation stays unlocked on API 26 for translucent themes
            if (typedValue.data == -1) return
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun onResume() {
        super.onResume()
        lifecycleObservable.dispatchResume(this)
    }

    override fun onPause() {
        lifecycleObservable.dispatchPause(this)
        super.onPause()
    }

    fun showDialogIfOffline() {
        if (!isGooglePlayAvailable)
            DialogsFactory.showOfflineDialog(this)
    }

    /**
     * Initialized during construction, so it exists before onCreate runs even though it is
     * declared down here.
     */
    private val lifecycleObservable = ActivityLifecycleEmitter()
    /**
     * event is passed unchanged to the emitter to choose which lifecycle stream is returned.
     */
    open fun observeActivity(event: Int) = lifecycleObservable.getStateObservable(event)
    open fun observeLifecycleState() = lifecycleObservable.onMaybeDestroy

    override fun onStart() {
        super.onStart()
        lifecycleObservable.dispatchStart(this)
    }

    override fun onStop() {
        lifecycleObservable.dispatchStop(this)
        super.onStop()
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ContextHelper.wrapContext(newBase))
    }

    companion object
}
