/*
 * Chooses the first login screen from the launching intent's extras, then reacts to the login view
 * model's flows and to fragment results. The view model's flows carry the login result, retry
 * requests and device-removal requests. A fragment's result either starts auto-login, shows the
 * landing screen again, or retries login with a returned value. A successful login either finishes
 * the activity with OK or first opens member selection, logging out the chosen member. The
 * companion object builds the launching intent, putting in every extra that the activity reads.
 */
package app.norvator.tv.norvator.tvapi_login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.lifecycleScope
import analytics2.TrackedEvent
import account2.AccountFragment
import app.asset.AppViewModelFactoryProvider
import app.norvator.tv.norvator.common.DialogsFactory
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi_login.login.LoginError
import app.norvator.tv.norvator.model.tvapi_login.login.LoginSuccess
import app.norvator.tv.norvator.tvapi.BaseTvActivity
import app.login.viewmodel.SteppedAuthFragment
import app.devices.RemoveDeviceFragment
import app.asset.enableLayoutFullscreen
import app.asset.finishWithOk
import kotlinx.coroutines.flow.collect
import login.viewmodel.LandingFragment
import app.members.MemberSelectionResult
import members.MembersActivityContract
import nl.wellaria.hdaustria.R
import app.di.session.LoginViewModel
import app.ui.getColorCompat

/**
 * Hosts the login screens and reacts to the events of the login view model.
 */
class TvApiLoginActivity : BaseTvActivity(), TrackedEvent {
    override val eventType: String get() = "logon_page"
    override fun isLoginHandlingActivity() = true

    override fun shouldShowProgressOnCreate(): Boolean =
        showProgressOnCreate

    private val activityViewModel: LoginViewModel by viewModels { AppViewModelFactoryProvider() }

    override fun createPresenter() = activityViewModel

    private lateinit var fragmentContainerView: FragmentContainerView
    private lateinit var content: View

    private var showProgressOnCreate: Boolean = false

    /**
     * Back is allowed when the back stack holds entries or force-login is off. Fragments shown
     * here are never added to the back stack, so with force-login true back does nothing.
     */
    override fun onBackPressed() {
        // The "key_extra_force_login" is used to block back navigation, if we are in this context
        if (supportFragmentManager.backStackEntryCount > 0 || !intent.getBooleanExtra(KEY_EXTRA_FORCE_LOGIN, false)) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_container)
        fragmentContainerView = findViewById(R.id.fragment_container)
        // On first creation the container stays hidden until a fragment is shown. On recreation it
        // is left as the layout sets it.
        if (savedInstanceState == null) {
            fragmentContainerView.visibility = View.GONE
        }
        content = findViewById(android.R.id.content)
        enableLayoutFullscreen()
        handleIntentExtras()
        observeViewModel()
        // Listeners are bound to this activity's lifecycle, so fragment results are delivered only
        // while it is at least started.
        supportFragmentManager.setFragmentResultListener("key_login_request_code", this, resultListener)
        supportFragmentManager.setFragmentResultListener("req_remove_device", this, removeDeviceResultListener)

        if (isPhone) {
            // On phones the bottom padding follows the system bottom inset, so content is not
            // drawn under the navigation bar.
            content.setOnApplyWindowInsetsListener { view, insets ->
                applyBottomInset(view, insets)
            }
        }
    }

    private fun applyBottomInset(view: View, insets: WindowInsets): WindowInsets {
        val sysInset = insets.systemWindowInsetBottom
        view.setPadding(
            view.paddingLeft,
            view.paddingTop,
            view.paddingRight,
            sysInset
        )
        // The insets are returned rather than consumed, so child views still receive them.
        return insets
    }

    private fun handleIntentExtras() {
        val authFunction = intent.getSerializableExtra(KEY_EXTRA_FUNCTION) as? AuthenticationFunction
        val loginWithSavedSso = intent.getBooleanExtra(KEY_EXTRA_LOGIN_WITH_SAVED_SSO, true)

        // The order matters. Account must be tested before the general non-null case, or it would
        // open the stepped flow. A missing saved-SSO extra counts as true and starts a login
        // check. Only an explicit false opens the landing screen directly.
        when {
            authFunction == AuthenticationFunction.Account -> showFragment(AccountFragment())
            authFunction != null -> showFragment(SteppedAuthFragment(authFunction))
            loginWithSavedSso -> activityViewModel.launchLoginCheck()
            else -> showDefaultLoginFragment()
        }
    }

    private fun observeViewModel() {
        val loginResult = activityViewModel.loginResult
        // Collection is suspended while the activity is not resumed. Dialogs and fragment
        // transactions therefore only run in the resumed state.
        lifecycleScope.launchWhenResumed {
            loginResult.collect {
                when (it) {
                    is LoginError -> onLoginError()
                    is LoginSuccess -> onLoginSuccess(it.pickMember)
                }
            }
        }

        val retryEvent = activityViewModel.retryEvent
        lifecycleScope.launchWhenResumed {
            retryEvent.collect {
                DialogsFactory.showRetryDialog(this@TvApiLoginActivity, it.message, it.retryAction)
            }
        }

        val removeDeviceEvent = activityViewModel.removeDeviceEvent
        lifecycleScope.launchWhenResumed {
            removeDeviceEvent.collect {
                showFragment(RemoveDeviceFragment(it))
            }
        }
    }

    private fun onLoginSuccess(pickMember: Boolean) {
        if (pickMember) {
            // The member picker is opened with a forced action. The activity only finishes with OK
            // when no member has to be picked.
            pickMemberLauncher.launch("ACTION_CHOOSE_MEMBER_FORCED")
        } else {
            finishWithOk()
        }
    }

    /**
     * Shows the default login fragment only if no fragment is shown yet
     */
    private fun onLoginError() {
        when {
            // An error while a fragment is already present, such as the stepped auth screen,
            // leaves that screen in place instead of replacing it.
            !supportFragmentManager.fragments.isEmpty() -> { /** do nothing */ }
            else -> showDefaultLoginFragment()
        }
    }

    private val resultListener: (String, Bundle) -> Unit = { _, bundle ->
        showProgressDialog()
        if (bundle.getBoolean("key_login_result")) {
            // Start auto-login process.
            activityViewModel.startAutoLogin()
        } else {
            showDefaultLoginFragment()
            dismissProgressDialog()
        }
    }

    private val removeDeviceResultListener: (String, Bundle) -> Unit = { _, bundle ->
        bundle.getString("result_key")?.let {
            activityViewModel.login(it)
        }
    }

    private val pickMemberLauncher =
        registerForActivityResult(MembersActivityContract()) { result: MemberSelectionResult ->
            result.selectedMember?.let {
                activityViewModel.logOutMember(it)
            }
        }

    private fun showFragment(fragment: Fragment) {
        fragmentContainerView.visibility = View.VISIBLE
        content.setBackgroundColor(getColorCompat(R.color.background))
        // Replace keeps only one fragment in the container, and the transaction is not added to
        // the back stack. Each call also sets the content background.
        supportFragmentManager.beginTransaction()
            .replace(fragmentContainerView.id, fragment)
            .commit()
    }

    private fun showDefaultLoginFragment() {
        showFragment(LandingFragment())
    }

    companion object {
        private const val KEY_EXTRA_FUNCTION = "key_extra_function"
        private const val KEY_EXTRA_LOGIN_WITH_SAVED_SSO = "key_extra_login_with_saved_sso"
        private const val KEY_EXTRA_FORCE_LOGIN = "key_extra_force_login"

        /**
         * The same start with the context passed in: the saved sign-in is reused only at start-up,
         * and after a logout the login can't be left with back.
         */
        @JvmName("startWith")
        fun start(
            context: Context,
            authenticationFunction: AuthenticationFunction? = null,
            fromStartup: Boolean = false,
            afterLogout: Boolean = false
        ) = context.start(authenticationFunction, loginWithSavedSso = fromStartup, forceLogin = afterLogout)

        /**
         * A null function puts no function extra, so handleIntentExtras falls through to the
         * saved-SSO flag. This extension defaults loginWithSavedSso to true, while the companion's
         * start wrapper passes fromStartup, which defaults to false. The two calls therefore
         * behave differently without arguments: the extension starts a login check, and the
         * wrapper opens the landing screen.
         */
        fun Context.start(
            function: AuthenticationFunction? = null,
            loginWithSavedSso: Boolean = true,
            forceLogin: Boolean = false
        ) {
            startActivity(
                Intent(this, TvApiLoginActivity::class.java).apply {
                    function?.let {
                        putExtra(KEY_EXTRA_FUNCTION, it)
                    }
                    putExtra(KEY_EXTRA_LOGIN_WITH_SAVED_SSO, loginWithSavedSso)
                    putExtra(KEY_EXTRA_FORCE_LOGIN, forceLogin)
                }
            )
        }
    }
}
