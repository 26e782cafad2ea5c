/*
 * Decides where the app goes at launch. The activity passes its intent to LaunchViewModel and then
 * reacts to four view-model flows: the launch model chooses the SAPI login screen or the TVAPI
 * login contract; afterLogin sets up payment and opens the main screen; a forced-update signal
 * opens the update screen; and a provision-retry signal shows a retry dialog. Both login routes
 * call checkVersionAndProceed when they succeed.
 */
package app.norvator.tv.norvator.login.splash

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.app.TaskStackBuilder
import androidx.lifecycle.lifecycleScope
import analytics2.TrackedEvent
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.common.DialogsFactory
import app.norvator.tv.norvator.introduction.IntroductionActivity
import app.norvator.tv.norvator.login.ForceUpdateActivity
import app.norvator.tv.norvator.login.LoginActivity
import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.no_connection.NoConnectionActivity
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import app.ui2.StoreClearingActivity
import app.common.AppDependencies
import contracts.LoginActivityContract
import app.asset.enableLayoutFullscreen
import extensions.viewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import app.ui.putDeepLinkAction
import nl.wellaria.hdaustria.R
import app.launch.LaunchViewModel

/**
 * Splash screen shown while the app decides where to navigate
 */
class SplashActivity : StoreClearingActivity(), TrackedEvent {

    /**
     * Injected at the start of onCreate. navigateToMain reads it to decide whether the
     * introduction screen is added.
     */
    @Inject
    lateinit var dp: AppDependencies

    private val viewModel: LaunchViewModel by viewModel()

    private val additionalStatsParams: Map<String, String>? = null

    override fun isLoginHandlingActivity() = true

    /**
     * eventType is a getter that returns a constant, so this field and pageId both hold
     * "splash_page".
     */
    private val accessEventName: String = eventType

    private val pageId: String = eventType

    override val eventType: String get() {
        return "splash_page"
    }

    override val params: Map<String, String>? get() {
        return additionalStatsParams
    }

    /**
     * Registered as a property initializer because AndroidX needs result launchers registered
     * before the activity starts. If TVAPI login fails, the splash closes instead of retrying.
     */
    private val loginViaTvapi =
        registerForActivityResult(LoginActivityContract()) { success ->
            if (success) viewModel.checkVersionAndProceed() else finish()
        }

    /**
     * Returns null if the extra is missing or is not an AuthenticationFunction. The key matches
     * the one written by Context.start.
     */
    private fun parseAuthFunction(intent: Intent): AuthenticationFunction? {
        return intent.getSerializableExtra("key_extra_function") as? AuthenticationFunction
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs first so that dp is ready before any collector can reach navigateToMain.
        ExApplication.appComponent().inject(this)
        enableLayoutFullscreen()
        setContentView(R.layout.splash_activity_layout)
        findViewById<ImageView>(R.id.logo)?.let { imageView ->
            showLogo(imageView)
        }
        zenvotoHelper.setActive(false)
        observeFlows()
        viewModel.handleDeepLink(intent)
    }

    private fun observeFlows() {
        val launchModel = viewModel.launchModel
        // Collection pauses whenever the activity is not resumed, for example while a login screen
        // is on top.
        lifecycleScope.launchWhenResumed {
            launchModel.collect {
                when (it.authenticationApi) {
                    AuthenticationApi.SAPI -> openLogin(it.authenticationFunction)
                    // The function from the launch model takes priority. If it is null, the extra
                    // from the intent is used, and that can also be null.
                    AuthenticationApi.TVAPI -> loginViaTvapi.launch(it.authenticationFunction ?: parseAuthFunction(intent))
                    else -> {}
                }
            }
        }

        val afterLogin = viewModel.afterLogin
        lifecycleScope.launchWhenResumed {
            afterLogin.collect {
                // This separate coroutine does not have the resumed-only restriction. Navigation
                // starts only after initPayment returns.
                lifecycleScope.launch {
                    viewModel.initPayment(application)
                    navigateToMain()
                }
            }
        }

        val showForcedUpdate = viewModel.showForcedUpdate
        lifecycleScope.launchWhenResumed {
            showForcedUpdate.collect {
                openForceUpdate()
            }
        }

        val showProvisionRetry = viewModel.showProvisionRetry
        lifecycleScope.launchWhenResumed {
            showProvisionRetry.collect {
                showIntentDialog(intent)
            }
        }
    }

    private fun navigateToMain() {
        val destination = Intent(this, TVApiMainActivity::class.java).putDeepLinkAction(
            viewModel.contentDeepLinkAction
        )

        // Main is placed at the bottom of the stack and the introduction on top of it, so pressing
        // back from the introduction lands in main. finish then removes the splash.
        val taskBuilder = TaskStackBuilder.create(this)
        taskBuilder.addNextIntent(destination)

        if (dp.introductionConfig().isFeatureIntroduction && dp.preferences().shouldShowIntroduction()) {
            taskBuilder.addNextIntent(Intent(this, IntroductionActivity::class.java))
        }

        taskBuilder.startActivities()
        finish()
    }

    private fun showIntentDialog(intent: Intent?) {
        // Retry runs deep-link handling again with the same intent.
        DialogsFactory.showRetryDialog(this) { viewModel.handleDeepLink(intent) }
    }

    private fun showLogo(imageView: ImageView) {
        // getIdentifier returns 0 when no drawable has that name, which triggers the fallback
        // below.
        var drawableResId = resources.getIdentifier("launch_logo", "drawable", packageName)
        // fallback to "logo"
        if (drawableResId == 0) {
            drawableResId = R.drawable.logo
        }
        // The image resource is set even when the view is hidden.
        imageView.visibility = if (viewModel.isFlavorEnabled()) View.VISIBLE else View.GONE
        imageView.setImageResource(drawableResId)
    }

    private fun openForceUpdate() {
        val intent = Intent(this, ForceUpdateActivity::class.java)
        // CLEAR_TASK together with NEW_TASK clears the current task, including this splash, before
        // the update screen appears.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1 matches openLogin. Code 1234 is consumed with no action, and every other
        // code goes to super.
        when (requestCode) {
            // result of the login screen opened in openLogin
            1 -> {
                if (resultCode != Activity.RESULT_OK) {
                    showNoConnection()
                } else {
                    viewModel.checkVersionAndProceed()
                }
            }
            1234 -> {}
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    private fun showNoConnection() {
        // Prevents opening the no-connection screen while this activity is already closing.
        if (!isFinishing) {
            NoConnectionActivity.start(this)
        }
    }

    private fun openLogin(authFunction: AuthenticationFunction?) {
        // True only for Login. A null function gives false.
        val isMainAuth = authFunction == AuthenticationFunction.Login
        LoginActivity.startForResult(
            this,
            1,
            isMainAuth
        )
    }

    companion object {

        /**
         * Launches [SplashActivity]
         * @receiver application or activity context
         * @param authenticationFunction authentication function handed over to the login flow
         */
        fun Context.start(authenticationFunction: AuthenticationFunction?) {
            // The extra is added only when the function is non-null. Otherwise parseAuthFunction
            // returns null.
            startActivity(Intent(this, SplashActivity::class.java).also { intent ->
                authenticationFunction?.apply { intent.putExtra("key_extra_function", authenticationFunction) }
            })
        }
    }
}
