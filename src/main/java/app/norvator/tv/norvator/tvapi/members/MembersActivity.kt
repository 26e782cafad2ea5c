/*
 * Runs the members screen: it shows a MembersListFragment in fragment_container and turns the
 * MembersViewModel's streams into UI actions. onCreate sets the layout before calling
 * super.onCreate. It then subscribes to the relogin trigger, which forces the choose-member
 * action. Error messages become a snackbar lifted by the bottom inset, and consent requests open a
 * consent dialog. That dialog changes provisioning or opens the GDPR settings screen, and app
 * messages are tracked as page views. Back presses depend on the shown fragment and the view
 * model's mode, and onDestroy sets a cancelled result before disposing the Rx subscription.
 */
package app.norvator.tv.norvator.tvapi.members

import analytics2.TrackedEvent
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import app.norvator.tv.norvator.common.DialogsFactory
import app.norvator.tv.norvator.gdpr.GdprConfigureActivity
import app.norvator.tv.norvator.tvapi.BaseTvActivity
import app.asset.ActivityViewModelStoreProvider
import app.asset.AppViewModelFactoryProvider
import app.asset.ConsentEvent
import app.eldavex.setWindowInsetsListener
import app.di.ViewIds
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import app.members.MembersListFragment
import app.members.MembersViewModel
import nl.wellaria.hdaustria.R
import app.ui.getScreenName

class MembersActivity : BaseTvActivity(), TrackedEvent {

    val activityViewModel: MembersViewModel by ViewModelLazy(
        MembersViewModel::class,
        ActivityViewModelStoreProvider(this),
        AppViewModelFactoryProvider
    )
    private val disposable = CompositeDisposable()
    override fun isLoginHandlingActivity() = true

    /**
     * The base activity gets the same MembersViewModel instance that this activity uses.
     */
    override fun createPresenter() = activityViewModel

    private val resultIntent = Intent()

    // Bottom window inset, used to offset the error snackbar
    private var translationY = 0f

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_members)
        super.onCreate(savedInstanceState)

        lockOrientationForPhone()
        // Each relogin emission rewrites the intent action to the forced-choose value and derives
        // the mode from it before showing a new list fragment. Stream errors are only printed.
        disposable += activityViewModel.reloginTrigger.subscribe({
            intent.action = ACTION_CHOOSE_MEMBER_FORCED
            activityViewModel.setModeFromAction(intent.action)
            MembersListFragment.show(supportFragmentManager, R.id.fragment_container)
        }, { throwable -> throwable.printStackTrace() })
        // The fragment is added only when the container is empty, so a recreated activity whose
        // fragment manager restored the fragment gets no second copy. Here the mode is set after
        // the fragment is shown, the reverse of the relogin path.
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            MembersListFragment.show(supportFragmentManager, R.id.fragment_container)
            activityViewModel.setModeFromAction(intent.action)
        }
        activityViewModel.errorHandler.observe(this) { errorMessage ->
            showErrorSnackbar(errorMessage)
        }
        // The listener stores the bottom inset and returns the insets unchanged, so dispatch
        // continues to other listeners.
        findViewById<CoordinatorLayout>(ViewIds.rootView).setWindowInsetsListener { _, insets ->
            translationY =
                insets.systemWindowInsetBottom.toFloat()
            insets
        }
        hideProgress()
        observeGdprRequests()
        observeAppMessages()
    }

    private fun observeGdprRequests() {
        activityViewModel.consent.observe(this) {
            // The dialog and its follow-up run in lifecycleScope, so this coroutine ends with the
            // activity.
            lifecycleScope.launch {
                val event = DialogsFactory.showConsentDialog(this@MembersActivity)
                when (event) {
                    is ConsentEvent.AllowEvent -> {
                        activityViewModel.enableProvisioning()
                    }
                    is ConsentEvent.DisallowEvent -> {
                        activityViewModel.disableProvisioning()
                    }
                    is ConsentEvent.ConfigureEvent -> {
                        startActivityForResult(
                            GdprConfigureActivity.createIntent(
                                this@MembersActivity,
                                GdprConfigureActivity.Source.POPUP
                            ),
                            GDPR_REQUEST_CODE_POPUP
                        )
                    }
                }

                // This runs after whichever branch matched, so all three consent outcomes are
                // tracked.
                activityViewModel.trackFirstTimeAction(event)
            }
        }
    }

    private fun showErrorSnackbar(errorMessage: String) {
        hideKeyboard()
        // An empty or whitespace-only message is replaced by the translated generic error text.
        DialogsFactory.showSnackbar(
            findViewById(ViewIds.rootView),
            if (errorMessage.isBlank()) translator.translate("sg.ui.error.something.wrong") else errorMessage,
            translationY
        )
    }

    override fun onBackPressed() {
        val currentFragment =
            supportFragmentManager.findFragmentById(R.id.fragment_container)
        // On the list fragment, choose mode clears its flag instead of leaving, and manage mode
        // ignores back entirely. Any other case uses the default back behaviour.
        when {
            currentFragment is MembersListFragment && activityViewModel.isChooseMode() -> {
                activityViewModel.setChooseFlag(false)
            }
            currentFragment is MembersListFragment && activityViewModel.isManageMode() -> return
            else -> super.onBackPressed()
        }
    }

    override fun lockOrientationForPhone() {
        // Only devices whose resources report a non-tablet get locked to portrait.
        if (!resources.getBoolean(R.bool.is_tablet)) requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    private fun observeAppMessages() {
        val appMessageEvent = activityViewModel.appMessageEvent
        // Collection pauses while the activity is not resumed, so page views are tracked only
        // while the screen is in the foreground.
        lifecycleScope.launchWhenResumed {
            appMessageEvent.collect { event ->
                activityViewModel.tracker.trackPageView(
                    pageId = getScreenName(),
                    errorCode = event.statusCode,
                    messageDescription = event.message
                )
            }
        }
    }

    private fun hideKeyboard() {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(findViewById<CoordinatorLayout>(ViewIds.rootView).windowToken, 0)
    }

    override fun onDestroy() {
        // The cancelled result is set with the empty resultIntent on every destroy, before the
        // superclass teardown.
        setResult(Activity.RESULT_CANCELED, resultIntent)
        super.onDestroy()
        disposable.dispose()
    }

    override val eventType get() = ""

    companion object {
        private const val ACTION_CHOOSE_MEMBER_FORCED = "ACTION_CHOOSE_MEMBER_FORCED"
        private const val GDPR_REQUEST_CODE_POPUP = 3
    }
}
