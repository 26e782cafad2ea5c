/*
 * Base screen for activities that inflates a layout with a content frame, makes an optional
 * toolbar the support action bar, and treats the toolbar's home button as back. onCreate injects
 * dependencies and records a recreate stamp from the app components. onResume hands that stamp
 * back to checkRecreate and reattaches channel store fragments. Subclasses call setup or
 * setupScreen from their own onCreate. If a toolbar was not found by then, onPostCreate tries
 * setupToolbar again once the layout exists.
 */
package base

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import analytics2.TrackedEvent
import app.config.FeatureConfig
import app.di.ChannelStore
import app.prefs.UserPrefs
import app.resources.applyTint
import app.norvator.tv.norvator.ExApplication
import app.ui2.StoreClearingActivity
import com.google.android.material.appbar.AppBarLayout
import javax.inject.Inject
import nl.wellaria.hdaustria.R
import tv.norvator.norvator_components.TintMode

abstract class BaseActivity : StoreClearingActivity(), TrackedEvent {
    /**
     * Frame with id flContent, set by setupScreen. It stays null before that, or when the layout
     * lacks the id, and in that case fragmentToLoad is not added.
     */
    var contentLayout: ViewGroup? = null
        private set
    private var appBarLayout: AppBarLayout? = null
    private var toolbar: Toolbar? = null
    /**
     * Recreate stamp read once in onCreate and passed to checkRecreate on every resume.
     */
    private var mRecreateStamp: Int = 0

    @LayoutRes
    protected open fun getLayoutRes(): Int =
        R.layout.one_frame_layout

    protected fun setupToolbar() {
        toolbar = findViewById(R.id.toolbar)
        // When the layout has no view with the toolbar id, everything below is skipped, including
        // the app bar lookup.
        toolbar?.let { toolbar ->
            toolbar.visibility = View.VISIBLE
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.barBackground))

            val backDrawable = ContextCompat.getDrawable(this, R.drawable.ic_action_back_white)
            val color = ContextCompat.getColor(this, R.color.colorControlActivated)
            backDrawable?.let { drawable ->
                drawable.applyTint(color, TintMode.SRC_IN)
                toolbar.navigationIcon = drawable
            }

            toolbar.setTitleTextColor(color)
            setSupportActionBar(toolbar)
            val actionBar = supportActionBar

            actionBar?.let {
                it.setDisplayHomeAsUpEnabled(true)
                it.setDisplayShowHomeEnabled(false)
                it.elevation = 0f
            }

            setAppBarLayout(findViewById(R.id.appBarLayout))
        }
    }

    fun setAppBarLayout(appBarLayout: AppBarLayout?) {
        this.appBarLayout = appBarLayout
    }

    @JvmOverloads
    protected fun setup(title: String? = null, fragmentToLoad: View? = null) {
        setupScreen(title, false, fragmentToLoad)
    }

    protected fun setupScreen(title: String?, showTitleInToolbar: Boolean, fragmentToLoad: View?) {
        setContentView(getLayoutRes())
        title?.let { setTitle(it) }
        setupToolbar()
        // With showTitleInToolbar, the action bar's own title is turned off and the toolbar's
        // first child view is made visible instead.
        if (showTitleInToolbar) {
            supportActionBar!!.setDisplayShowTitleEnabled(false)
            toolbar = findViewById(R.id.toolbar)
            if (toolbar != null && toolbar!!.childCount > 0) {
                toolbar!!.getChildAt(0).visibility = View.VISIBLE
            }
        }
        contentLayout = findViewById(R.id.flContent)
        fragmentToLoad?.let { contentLayout?.addView(it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1 clears the application's restarting flag before normal result handling.
        if (requestCode == 1) {
            ExApplication.appComponents.setRestarting(false)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    @Inject
    lateinit var sharedPrefs: UserPrefs

    @Inject
    lateinit var flavorConstants: FeatureConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        with(ExApplication.appComponents) {
            injector().inject(this@BaseActivity)
            mRecreateStamp = recreateStamp()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId != android.R.id.home) {
            super.onOptionsItemSelected(item)
        } else {
            // The toolbar's up arrow acts as back rather than navigating to a parent activity.
            super.onBackPressed()
            true
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Runs only when setupScreen did not already find a toolbar; by this point a layout set in
        // onCreate is attached.
        if (toolbar == null) {
            setupToolbar()
        }
    }

    override fun onResume() {
        super.onResume()
        ExApplication.appComponents.checkRecreate(this, mRecreateStamp)

        // Re-attach the channel store fragments to the current fragment manager when the store is in use
        if (ChannelStore.isInitialized && ChannelStore.getChannelName() != null) {
            ChannelStore.attachFragments(this, supportFragmentManager)
        }
    }
}
