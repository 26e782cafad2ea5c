/*
 * Hosts one navigation component on its own screen. It reads a NavigationComponent from the
 * launching intent and places a fragment, picked by the component's main type, into the fragment
 * container. It also attaches a cast bottom sheet whose state changes re-pad that container, so
 * content stays clear of the sheet. Back presses go first to an expanded sheet and then to the
 * hosted fragment's transparency check.
 */
package app.norvator.tv.norvator.tvapi.tv

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelLazy
import analytics2.TrackedEvent
import app.asset.ActivityViewModelStoreProvider
import app.asset.AppViewModelFactoryProvider
import app.asset.createBottomSheetCallback
import app.base.ui.AnalyticsFragment
import app.base.ui.TopComponentFragment
import app.livetv.LiveTvPresenter
import app.norvator.tv.norvator.cast.CastView
import app.norvator.tv.norvator.model.tvapi.CastAsset
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent
import app.norvator.tv.norvator.tvapi.BaseTvActivity
import app.ui.StatusBarHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import nl.wellaria.hdaustria.R
import parsers.AssetViewHolder

class TVApiSingleComponentActivity : BaseTvActivity(), TrackedEvent {

    private lateinit var castView: CastView
    private val castViewId = R.id.cast_view

    /**
     * Built lazily through ViewModelLazy on first access, which happens when the base class asks
     * createPresenter for its presenter.
     */
    private val activityViewModel by ViewModelLazy(
            LiveTvPresenter::class,
            ActivityViewModelStoreProvider(this),
            AppViewModelFactoryProvider
    )

    /**
     * Any sheet callback event re-runs the padding logic, so the container follows the sheet's
     * current visibility.
     */
    private val castViewSheetCallback: BottomSheetBehavior.BottomSheetCallback =
            createBottomSheetCallback { _, _ -> applyContentPadding() }
    /**
     * Binding a view opens the cast dialog, while binding an asset does nothing.
     */
    private val castViewCallback = object : AssetViewHolder() {
        override fun bindAsset(currentAsset: CastAsset) {}

        override fun bindView(view: View) {
            showCastDialog()
        }
    }

    override val eventType: String
        get() = ""

    override fun createPresenter() = activityViewModel

    override fun onBackPressed() {
        // An expanded sheet takes the back press instead of letting the activity close.
        if (castView.isBottomSheetExpanded()) {
            castView.toggleSheet()
        } else {
            val currentFrag = supportFragmentManager.findFragmentById(R.id.fragment_container)
            // A transparent AnalyticsFragment swallows the back press completely, so the activity
            // stays open.
            if (currentFrag is AnalyticsFragment && currentFrag.isTransparent()) return
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The enter transition waits until the fragment is committed and the cast view is
        // attached, and resumes further down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            postponeEnterTransition()
        }

        // The layout is set before super.onCreate, so its views already exist while the base
        // class's onCreate runs.
        setContentView(R.layout.tvapi_activity_single_component)
        super.onCreate(savedInstanceState)
        StatusBarHelper.makeStatusBarTransparent(this)

        // With no extra the activity finishes, but execution goes on, so castView is still
        // initialised for later calls such as onBackPressed.
        intent.getParcelableExtra<NavigationComponent>("key_component_extra")?.let {
            supportFragmentManager.beginTransaction().replace(
                    R.id.fragment_container,
                    TopComponentFragment.createFragmentForType(it.mainComponent.type).apply {
                        // The fragment receives the same component under its own argument key.
                        arguments = Bundle().apply {
                            putParcelable("current_navigation_component", it)
                        }
                    }
            )
                    .commit()
        } ?: finish()


        castView = findViewById(castViewId)
        castView.attachToActivity(this, castViewCallback)
        castView.addSheetCallback(castViewSheetCallback)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startPostponedEnterTransition()
        }
        hideProgress()
    }


    // Keeps the fragment content clear of the cast sheet's peek area
    private fun applyContentPadding() {
        findViewById<ViewGroup>(R.id.fragment_container).apply {
            // For example, with the sheet visible and a peek height of 120 px the bottom padding
            // becomes 120, and with the sheet hidden it becomes 0; clipToPadding off lets content
            // scroll into that padded area.
            val paddingBottom = if (castView.isBottomSheetVisible()) castView.peekHeight else 0
            setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
            clipToPadding = false
        }
    }
}
