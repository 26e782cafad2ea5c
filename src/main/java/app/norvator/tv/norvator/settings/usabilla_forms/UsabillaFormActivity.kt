/*
 * Shows a feedback form screen. On create it sets a translated toolbar title, lifts the form
 * container by the action bar height, and puts a hidden, centered progress bar in that container.
 * It also registers a local receiver that closes the screen when the close-form action is
 * broadcast, and attaches the form through ChannelStore unless a fragment with the form tag
 * already exists. The receiver is unregistered in onDestroy, pairing with its registration in
 * onCreate.
 */
package app.norvator.tv.norvator.settings.usabilla_forms

import android.content.BroadcastReceiver
import android.content.IntentFilter
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.norvator.tv.norvator.ExApplication
import base.BaseActivity
import nl.wellaria.hdaustria.R
import app.asset.FinishCallback
import tracking.ScreenNamed
import app.di.ChannelStore
import app.di.ViewIds

class UsabillaFormActivity : BaseActivity(), ScreenNamed {

    override fun getScreenName(): String = "usabilla_feedback_page"

    override val eventType: String get() = getScreenName()

    override fun getLayoutRes(): Int = R.layout.activity_usabilla_form

    private fun setupToolbar(title: String) = setup(title)

    /**
     * Looked up in showFeedbackForm, for example after recreation, so the form is not attached a
     * second time.
     */
    private val FORM_FRAGMENT_TAG = "formFragmentTag"
    private val USABILLA_CLOSE_FORM_INTENT = "com.usabilla.closeForm"
    private val DEBUG_NO_ID_ERROR_MESSAGE = "Form Id isn't set in settings"

    /**
     * Created in addProgressBar during onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var progressBar: ProgressBar

    /**
     * Built from the action string declared above; properties initialize in declaration order, so
     * this line must stay below that string.
     */
    private val closerFilter = IntentFilter(USABILLA_CLOSE_FORM_INTENT)
    private val usabillaCloser: BroadcastReceiver = FinishCallback { finish() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val activity = this

        activity.setupToolbar(
            title = translator.translateFormat("sg.ui.notification.feedback.title")
        )

        // Both steps find the form container by id and cast or use it directly, so that view must
        // already be in the layout.
        adjustBottomMargin()
        addProgressBar()

        // Registered before the form is shown, so a close broadcast sent while the form is up
        // finishes this activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            usabillaCloser, closerFilter
        )

        showFeedbackForm()
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(usabillaCloser)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar home button closes the screen instead of navigating up.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun showFeedbackForm() {
        if (supportFragmentManager.findFragmentByTag(FORM_FRAGMENT_TAG) == null) {
            val prefs = ExApplication.dataProvider.sharedPrefs()

            ChannelStore.attachView(
                this,
                prefs,
                observeLifecycleState(),
                this
            )
        }
    }

    private fun adjustBottomMargin() {
        val tv = TypedValue()

        // Action bar size in pixels, or 0 if the theme does not define it; for example, 56dp at
        // density 2.0 gives 112 px.
        val actionBarHeight =
            if (theme.resolveAttribute(R.attr.actionBarSize, tv, true))
                TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
            else 0

        val feedbackView = findViewById<FrameLayout>(ViewIds.formContainer)

        // The cast requires the container's parent to be a CoordinatorLayout; otherwise it throws
        // ClassCastException.
        val lp = feedbackView.layoutParams as CoordinatorLayout.LayoutParams
        lp.bottomMargin = actionBarHeight

    }

    private fun addProgressBar() {
        // Added last to the container, so in the FrameLayout it draws above the earlier children,
        // centered and hidden until shown.
        progressBar = ProgressBar(this, null, android.R.attr.progressBarStyleLarge)

        progressBar.visibility = View.GONE

        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.CENTER

        progressBar.layoutParams = params

        val feedbackForm = findViewById<FrameLayout>(ViewIds.formContainer)

        feedbackForm.addView(progressBar)
    }
}
