/*
 * Hosts a bottom-navigation screen whose child fragments ComponentNavigator picks from navigation
 * components kept in the arguments bundle. The secondary constructor packs those components into
 * arguments. onViewCreated reads them back to show the main and top components. handleBack unwinds
 * back stacks and falls back to showing the main component again. Child fragments supply the
 * analytics name and receive activity results.
 */
package app.base.ui

import analytics2.TrackedEvent
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.asset.popAllBackStackEntries
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent
import app.ui.getCurrentScreenName
import nl.wellaria.hdaustria.R

class BottomNavFragment() : Fragment(R.layout.fragment_tvapi_bottom), TrackedEvent {

    /**
     * Values go into arguments rather than fields so they survive the system recreating the
     * fragment through the no-argument constructor.
     */
    constructor(
        mainComponent: NavigationComponent,
        selectedTopComponentId: String?,
        topComponent: NavigationComponent?,
        topComponents: List<NavigationComponent>?,
    ) : this() {
        arguments = bundleOf(
            KEY_MAIN_COMPONENT to mainComponent,
            KEY_SELECTED_TOP_COMPONENT to selectedTopComponentId,
            KEY_TOP_COMPONENT to topComponent,
            KEY_TOP_COMPONENTS to topComponents
        )
    }

    private fun restoreMainComponent() {
        // Returns silently when no main component was stored, but requireArguments throws if the
        // fragment has no arguments at all.
        val component = requireArguments().getParcelable<NavigationComponent>(KEY_MAIN_COMPONENT) ?: return
        val componentId = arguments?.getString(KEY_SELECTED_TOP_COMPONENT)
        with(ComponentNavigator) { childFragmentManager.showBottomComponent(
            component,
            componentId,
            arguments?.getString("page_id")
        ) }
    }

    private fun showTopComponents() {
        val arguments = requireArguments()
        val topComponent: NavigationComponent = arguments.getParcelable(KEY_TOP_COMPONENT) ?: return
        val topComponents = arguments.getParcelableArrayList<NavigationComponent>(KEY_TOP_COMPONENTS)
        // A missing top component skips this step, and a missing list is passed on as empty.
        ComponentNavigator.showTopComponent(childFragmentManager, topComponent, null, topComponents ?: emptyList())
    }

    override val eventType: String get() {
        return childFragmentManager.getCurrentScreenName()
    }

    fun findVisibleFragment(): Fragment? {
        return childFragmentManager.fragments.firstOrNull { it.isVisible }
    }

    fun handleBack() {
        // The parent stack takes priority. With 1 parent and 3 child entries, only the parent
        // stack is cleared. With 0 parent and 3 child entries, the child stack is cleared. With
        // both at 0, the main component is shown again.
        if (parentFragmentManager.backStackEntryCount > 0) {
            parentFragmentManager.popAllBackStackEntries()
        } else if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popAllBackStackEntries()
        } else if (childFragmentManager.backStackEntryCount == 0) {
            restoreMainComponent()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The result goes only to the first visible child; if none is visible, it is dropped.
        findVisibleFragment()?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After recreation the child fragment manager restores its own fragments. Components are
        // shown only while no child is added, which avoids duplicates.
        if (childFragmentManager.fragments.none { it.isAdded }) {
            restoreMainComponent()
            showTopComponents()
        }
    }

    companion object {
        private const val KEY_MAIN_COMPONENT = "current_navigation_component"
        private const val KEY_SELECTED_TOP_COMPONENT = "component_id"
        private const val KEY_TOP_COMPONENT = "TOP_COMPONENT"
        private const val KEY_TOP_COMPONENTS = "TOP_COMPONENTS"
    }
}
