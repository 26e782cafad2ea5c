/*
 * Base screen for the login steps. It inflates a shared login shell and puts the subclass layout
 * into its content frame. It also builds a LoginPresenter wired to a view that switches between
 * that frame and a progress bar. onCreate runs shell setup, content inflation, view callbacks,
 * presenter and then the subclass initViews, so initViews can already use presenter. Both back
 * presses and the action bar home arrow depend on loginSettings().isBackAllowed().
 */
package app.zenvoto.api

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.widget.ContentLoadingProgressBar
import app.common.AppDependencies
import app.di.ViewIds
import app.login.pairing.ActivityPairView
import app.norvator.tv.norvator.ExApplication
import base.BaseActivity
import nl.wellaria.hdaustria.R

abstract class BaseLoginActivity : BaseActivity() {

    protected lateinit var presenter: EventTracker
    private lateinit var activityActions: ActivityPairView
    private var dp: AppDependencies = ExApplication.dependencies()

    @LayoutRes
    override fun getLayoutRes(): Int = R.layout.one_frame_layout_static

    abstract fun getActivityTitle(): String
    abstract fun initViews()
    @LayoutRes
    abstract fun getLayoutId(): Int
    abstract fun onContentReady()

    override fun onBackPressed() {
        // When back is not allowed, the press is swallowed and the activity stays open.
        if (dp.loginSettings().isBackAllowed())
            super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setup(getActivityTitle(), LayoutInflater.from(this).inflate(R.layout.base_login_activity, null, false))

        // The subclass layout is attached to the ViewIds.J frame, which is the same frame the busy
        // and dismiss callbacks show and hide.
        LayoutInflater.from(this).inflate(getLayoutId(), findViewById<FrameLayout>(ViewIds.J), true)

        initActivityActions()
        // activityActions must be set before this line, because the presenter and its pairing
        // handler take the view when they are built.
        presenter = LoginPresenter(dp, activityActions, this.observeLifecycleState())
        initViews()
        supportActionBar?.setDisplayHomeAsUpEnabled(dp.loginSettings().isBackAllowed())
    }

    private fun initActivityActions() {
        activityActions = object : ActivityPairView(this) {

            // Shows the content, hides the progress bar and then calls onContentReady.
            // LoginPresenter calls this on empty login input and on the badcode or baduser pairing
            // errors.
            override fun onDismiss() {
                findViewById<FrameLayout>(ViewIds.J).visibility = View.VISIBLE
                findViewById<ContentLoadingProgressBar>(ViewIds.G1).visibility = View.GONE
                onContentReady()
            }

            // Busy hides the content frame and shows the progress bar, and not busy does the
            // reverse.
            override fun setBusy(busy: Boolean) {
                findViewById<FrameLayout>(ViewIds.J).visibility = if (busy) View.GONE else View.VISIBLE
                findViewById<ContentLoadingProgressBar>(ViewIds.G1).visibility = if (busy) View.VISIBLE else View.GONE
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the presenter's pending login subscriptions once the activity is torn down.
        presenter.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private fun onFocusChanged(activity: BaseLoginActivity, view: View, hasFocus: Boolean) {
            if (hasFocus) {
                // Only gaining focus changes the mode: the keyboard is forced visible and the
                // window resizes around it. Losing focus leaves the mode unchanged.
                activity.window.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                )
            }
        }

    }

    fun setupInputField(textView: TextView) {
        textView.setOnFocusChangeListener { view, hasFocus -> onFocusChanged(this, view, hasFocus) }
    }
}
