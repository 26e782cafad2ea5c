/*
 * Base fragment that places a subclass layout beneath a shared toolbar and pops itself off the
 * back stack when the toolbar's back control is pressed. onCreateView inflates the shared frame
 * and the subclass content. onViewCreated binds and configures the toolbar. onCreate builds the
 * Play Services checker read by isPlayServicesAvailable. Like the activity base, onResume
 * reattaches channel store fragments, here to the host activity's fragment manager.
 */
package base

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.asset.PlayServicesChecker
import app.base.ui.AnalyticsFragment
import app.base.ui.ComponentNavigator
import app.di.ChannelStore
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.SingleComponentType
import app.norvator.tv.norvator.model.tvapi.components.FullscreenComponent
import app.norvator.tv.norvator.tvapi.TopComponentToolbar
import nl.wellaria.hdaustria.R

abstract class BaseToolbarFragment : AnalyticsFragment() {

    /**
     * Assigned in onViewCreated; because it is lateinit, reading it earlier throws.
     */
    lateinit var toolbar: TopComponentToolbar
    private var playServicesChecker: PlayServicesChecker? = null

    abstract val title: String?

    abstract val contentLayoutRes: Int?

    val isPlayServicesAvailable: Boolean
        get() = playServicesChecker?.isPlayServicesEnabled(requireContext()) ?: false

    private fun setupToolbar() {
        toolbar.visibility = View.VISIBLE
        toolbar.title = title
        toolbar.setupBackNavigation { v ->
            onToolbarNavClick(v)
        }
    }

    private fun onToolbarNavClick(v: View) {
        navigateBackDelayed()
    }

    private fun popBackStack2() {
        parentFragmentManager.popBackStack()
    }

    /**
     * Fullscreen screens are opened on the parent fragment manager and are addressed by the
     * component's name.
     */
    protected fun startFullscreenFragment(component: SingleComponentType, extras: Bundle? = null, targetFragment: Fragment? = null, requestCode: Int = 0, sharedViews: List<View> = emptyList()) {
        with(ComponentNavigator) { parentFragmentManager.showFullscreen(FullscreenComponent(component.name), extras, sharedViews, targetFragment, requestCode) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1 clears the application's restarting flag, matching the base activity.
        if (requestCode == 1) {
            ExApplication.appComponents.setRestarting(false)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        playServicesChecker = PlayServicesChecker(flavorConstants, requireActivity())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.toolbar_fragment_base, container, false) as ViewGroup
        val contentLayout = root.findViewById<ViewGroup>(R.id.content)
        // When contentLayoutRes is null, the content frame is left empty.
        contentLayoutRes?.let { inflater.inflate(it, contentLayout, true) }
        return root
    }

    override fun onResume() {
        super.onResume()
        if (ChannelStore.isInitialized && ChannelStore.getChannelName() != null) {
            ChannelStore.attachFragments(requireActivity(), requireActivity().supportFragmentManager)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar = view.findViewById(R.id.top_component_toolbar)
        setupToolbar()
    }

    protected fun navigateBackDelayed() {
        try {
            // The pop is posted rather than run inline, so it happens after the current click
            // callback returns.
            Handler().post {
                popBackStack2()
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }
}
