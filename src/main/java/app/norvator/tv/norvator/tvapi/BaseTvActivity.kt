/*
 * Shared base for the TV screens: onCreate injects dependencies, including the cast dialog,
 * registers a fragment-view listener, may show a progress dialog and starts listening for
 * member-selection events. When the presenter is a RemovedMemberViewModel, each selectMemberEvent
 * opens the members screen, and a returned member goes to removeMember. An OK result for request
 * code 1 recreates the activity, and recreate clears view models and caches first. onDestroy
 * releases the dialogs and the callback that onCreate set up.
 */
package app.norvator.tv.norvator.tvapi

import app.activity.BaseActivity
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.tvapi.members.MembersActivity
import app.base.ui.BottomNavFragment
import app.base.ui.RemovedMemberViewModel
import app.cache.registry.CacheRegistry
import app.cast2.CastDialog
import app.cast2.CastDialogFactory
import app.members.MembersResultContract
import nl.wellaria.hdaustria.R
import app.resources.Showcase
import app.ui.isLandscape
import app.ui.showProgressDialog
import app.ui2.BaseViewModel

abstract class BaseTvActivity: BaseActivity() {

    private val showProgressOnCreate: Boolean = true

    /**
     * Subclasses override this to skip the progress dialog that onCreate shows; the default is
     * true.
     */
    open fun shouldShowProgressOnCreate(): Boolean {
        return showProgressOnCreate
    }

    protected var progressDialog: AlertDialog? = null

    private var showcase: Showcase? = null

    protected val isPhone by lazy {
        !this@BaseTvActivity.isTablet
    }

    /**
     * True whenever the device is not in landscape.
     */
    protected val isNotCastCapable: Boolean
        get() = !isLandscape

    protected val isTablet by lazy {
        resources.getBoolean(R.bool.is_tablet)
    }

    lateinit var castDialog: CastDialog

    abstract fun createPresenter(): BaseViewModel

    /**
     * Calls createPresenter on every use and yields null when the result is not a
     * RemovedMemberViewModel, which turns member selection off.
     */
    private fun getTypedPresenter(): RemovedMemberViewModel? {
        return (createPresenter() as? RemovedMemberViewModel)
    }

    protected fun showProgressDialog() {
        progressDialog = (this as android.content.Context).showProgressDialog()
    }

    /**
     * Nulling the field keeps a later call from dismissing the same dialog again.
     */
    protected fun dismissProgressDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    fun hideProgress() {
        dismissProgressDialog()
    }

    open fun onFragmentViewAttached(fm: FragmentManager, f: Fragment, v: View) {
    }

    fun showCastDialog() {
        val dialog = castDialog

        val view: View = findViewById(android.R.id.content)
        dialog.showAt(view)

        showDialogIfOffline()
    }

    /**
     * Registered recursively in onCreate, so views of nested child fragments are reported too;
     * BottomNavFragment views are never forwarded.
     */
    private val fragmentLifecycleCallback =
        object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(
                fm: FragmentManager,
                f: Fragment,
                v: View,
                savedInstanceState: Bundle?
            ) {
                super.onFragmentViewCreated(fm, f, v, savedInstanceState)

                if (f is BottomNavFragment) {
                    return
                }

                onFragmentViewAttached(fm, f, v)
            }
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1 clears the waiting flag whatever the result; only RESULT_OK rebuilds the
        // screen.
        if (requestCode == 1) {
            ExApplication.setWaitingForResult(false)
            if (resultCode == Activity.RESULT_OK) {
                recreate()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lockOrientationForPhone()

        // Injection must run before anything reads the lateinit castDialog, which showCastDialog
        // and onDestroy use.
        val component = ExApplication.appComponent().plus(CastDialogFactory(this))
        component.inject(this)

        supportFragmentManager.registerFragmentLifecycleCallbacks(
            fragmentLifecycleCallback,
            true
        )

        if (shouldShowProgressOnCreate()) {
            showProgressDialog()
        }

        collectMemberChoices()
    }

    /**
     * Built as a field initializer so registration happens before the activity starts, as the
     * result API requires; MembersActivity gets null and never launches itself.
     */
    private val memberSelectionLauncher = if (this !is MembersActivity) {
        registerForActivityResult(MembersResultContract()) { result ->
            val member = result.selectedMember

            if (member != null) {

                getTypedPresenter()?.removeMember(member)
            }
        }
    } else {
        null
    }

    private fun collectMemberChoices() {
        val p = getTypedPresenter()
        if (p != null) {
            val h = p.selectMemberEvent
            // Collection pauses while the activity is not resumed, so launches are only requested
            // from a visible screen.
            lifecycleScope.launchWhenResumed {
                h.collect {
                    memberSelectionLauncher?.launch("ACTION_CHOOSE_MEMBER_FORCED")
                }
            }
        }
    }

    override fun onDestroy() {
        dismissProgressDialog()
        castDialog.detach()

        supportFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallback)
        super.onDestroy()
    }

    override fun recreate() {
        // Clearing view models and caches before super.recreate makes the rebuilt activity load
        // fresh data instead of reusing old state.
        viewModelStore.clear()

        with(ExApplication) {
            dataCache().clear()
            apiClient().clearCache()
        }
        cacheCleaner.clearCaches()
        super.recreate()
    }
}
