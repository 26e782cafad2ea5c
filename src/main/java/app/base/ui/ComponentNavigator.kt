/*
 * Swaps the fragment shown in R.id.fragment_container to show navigation components, fullscreen
 * screens, downloads and filter screens. Each FragmentManager path builds a fragment or reuses
 * one, gives it a "page_id" argument through addPageIdArgument, and commits a replace transaction.
 * The paths differ in whether they add a back stack entry, which tag they use to find an existing
 * fragment, and whether they attach shared elements or fade animations. Component ids and filter
 * queries serve as tags, so a later call can find or pop an earlier fragment instead of creating
 * another. openAsset does not touch the FragmentManager; it records analytics and hands off to
 * Context.openAsset.
 */
package app.base.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.asset.getLastFragment
import app.asset.hasBackStackEntry
import app.asset.isTopComponentFragment
import app.asset.popAllBackStackEntries
import app.eldavex.applyTransitionName
import app.eldavex.readTransitionName
import app.download.ui.DownloadFragment
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.components.DownloadComponent
import app.norvator.tv.norvator.model.tvapi.components.FilterComponent
import app.norvator.tv.norvator.model.tvapi.components.FullscreenComponent
import app.norvator.tv.norvator.model.tvapi.components.NavComponent
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent
import app.ui.SharedElementTransition
import app.ui.getCurrentScreenName
import app.ui.openAsset
import nl.wellaria.hdaustria.R

object ComponentNavigator {

    // Stores the given page id, or the current screen name, as "page_id" unless it is blank
    private fun addPageIdArgument(fm: FragmentManager, fragment: Fragment, pageId: String? = null) {
        // Reuses the fragment's existing bundle so arguments set by its factory are kept. A blank
        // name, for example an empty screen name when pageId is null, stores nothing.
        val arguments = fragment.arguments ?: Bundle()
        (pageId ?: fm.getCurrentScreenName())
            .takeUnless { it.isBlank() }
            ?.let { arguments.putString("page_id", it) }
        // Assigning the bundle back is needed when a new Bundle was created above.
        fragment.arguments = arguments
    }

    fun openAsset(
        context: Context,
        pageId: String,
        shortAsset: ShortAsset,
        shelfId: String? = null,
        isPlayable: Boolean = false,
        entryPoint: String? = null,
        shelfPosition: Int? = null,
        shelfSize: Int? = null,
        categoryName: String? = null
    ) {
        // Analytics are tracked only when a shelfId is given; the asset opens either way.
        shelfId?.let { ExApplication.appComponent().analyticsManager().trackAssetAction(pageId, it, shortAsset.title, shortAsset.type.name, shortAsset.id) }
        context.openAsset(shortAsset, isPlayable, entryPoint, pageId, shelfPosition, shelfSize, categoryName)
    }

    fun FragmentManager.showBottomComponent(
        bottomComponent: NavigationComponent,
        title: String? = null,
        pageId: String? = null
    ) {
        // A new fragment is built only when no fragment has this tag and no back stack entry has
        // this name; otherwise popAllBackStackEntries runs instead. The replace below adds no back
        // stack entry.
        if (findFragmentByTag(bottomComponent.id) == null && !hasBackStackEntry(bottomComponent.id)) {
            val fragment = TopComponentFragment
                .newInstance(bottomComponent, extraComponentId = title)
            addPageIdArgument(this, fragment, pageId)

            beginTransaction()
                .replace(R.id.fragment_container, fragment, bottomComponent.id)
                .commit()
        } else {
            popAllBackStackEntries()
        }
    }

    fun FragmentManager.showFullscreen(
        fullscreenComponent: FullscreenComponent,
        arguments: Bundle?,
        sharedViews: List<View> = emptyList(),
        targetFragment: Fragment? = null,
        targetRequestCode: Int = 0
    ) {
        // Reuses a fragment already tagged with the component id; otherwise builds one from the
        // given arguments.
        val fragment = findFragmentByTag(fullscreenComponent.id) ?: TopComponentFragment.createFullscreenFragment(fullscreenComponent, arguments)
        // With the defaults (null, 0), any earlier target of a reused fragment is cleared.
        fragment.setTargetFragment(targetFragment, targetRequestCode)
        addPageIdArgument(this, fragment)

        val transaction = beginTransaction()

        // A back stack entry is added only when fragments are already present, so the first screen
        // shown leaves nothing to pop.
        if (fragments.isNotEmpty()) {
            transaction.addToBackStack(null)
        }

        // Views without a transition name are skipped, because addSharedElement needs a name to
        // match in the destination.
        sharedViews.forEach { view ->
            transaction.addSharedElement(view, view.readTransitionName() ?: return@forEach)
        }

        transaction.replace(R.id.fragment_container, fragment)
            .commit()
    }

    fun FragmentManager.showComponent(
        component: NavigationComponent,
        pageId: String? = null,
        next: NavigationComponent? = null,
        topComponents: List<NavigationComponent>? = null,
        forceReplace: Boolean = false
    ) {
        // With forceReplace the lookup is skipped and a new fragment is always built. A found
        // fragment must be a BottomNavFragment or the cast throws; it gets handleBack and no
        // transaction is made.
        val bottomNavFragment = findFragmentByTag(component.id)
            ?.takeIf { !forceReplace }
            ?.let { it as BottomNavFragment }
            ?.apply { handleBack() }

        if (bottomNavFragment == null) {
            // Becomes the primary navigation fragment, so back presses go first to its child
            // fragment manager.
            BottomNavFragment(component, pageId, next, topComponents)
                .also { addPageIdArgument(this, it) }
                .let { fragment ->
                    beginTransaction()
                        .setPrimaryNavigationFragment(fragment)
                        .replace(R.id.fragment_container, fragment, component.id)
                        .commit()
                }
        }
    }

    fun FragmentManager.showDownloads(pageId: String? = null, bundle: Bundle? = null) {
        // A new DownloadFragment is created on every call; none is reused by tag.
        val downloadFragment = DownloadFragment()
        addPageIdArgument(this, downloadFragment)

        // pageId only names this component, falling back to "sg.ui.download"; the page_id argument
        // above came from the current screen name.
        val navComponent = NavComponent(
            "download",
            "My Downloads",
            pageId ?: "sg.ui.download",
            null,
            DownloadComponent()
        )
        val args = (downloadFragment.arguments ?: Bundle()).apply {
            putBoolean("key_is_fullscreen", true)
            putParcelable("current_navigation_component", navComponent)
            // The caller's bundle is applied last, so it overrides the two keys above if it holds
            // them.
            if (bundle != null) putAll(bundle)
        }
        downloadFragment.arguments = args

        beginTransaction()
            .addToBackStack(null)
            .replace(R.id.fragment_container, downloadFragment)
            .commit()
    }

    fun showFilter(
        fragmentManager: FragmentManager,
        topComponent: NavigationComponent,
        topComponents: List<NavigationComponent>,
        currentFilterComponent: FilterComponent,
        filterComponents: List<FilterComponent>,
        secondFilterComponent: FilterComponent?,
        allSecondFilterComponents: List<FilterComponent>?
    ) {
        // The second filter's query wins when present; with secondFilterComponent null, the
        // current filter's query becomes the tag.
        val tagToSearch = secondFilterComponent?.query ?: currentFilterComponent.query
        val existing = fragmentManager.findFragmentByTag(tagToSearch)

        // A fragment already tagged with that query is reused; the replace below tags the fragment
        // with the same query so the next call can find it.
        val filterTagFragment = existing
            ?: TopComponentFragment.newInstanceWithFilters(
                topComponent,
                topComponents,
                currentFilterComponent,
                filterComponents,
                secondFilterComponent,
                allSecondFilterComponents
            )
        addPageIdArgument(fragmentManager, filterTagFragment)

        fragmentManager.beginTransaction()
            .setCustomAnimations(
                android.R.anim.fade_in,
                android.R.anim.fade_out,
                android.R.anim.fade_in,
                android.R.anim.fade_out
            )
            .addToBackStack(null)
            .replace(R.id.fragment_container, filterTagFragment, tagToSearch)
            .commit()
    }

    /**
     * Shows the component's fragment with a back arrow.
     */
    fun FragmentManager.showWithArrow(
        topComponent: NavigationComponent,
        sharedViews: List<View> = emptyList()
    ) {
        val bundle = bundleOf("arrow" to true)
        val fragment = TopComponentFragment
            .newInstance(
                navigationComponent = topComponent,
                allTopComponents = emptyList(),
                args = bundle
            )
        addPageIdArgument(this, fragment)

        beginTransaction().apply {
            // The qualified this is needed because inside apply, this is the transaction.
            if (this@showWithArrow.fragments.isNotEmpty()) {
                addToBackStack(null)
            }

            sharedViews.forEach { view ->
                addSharedElement(view, view.readTransitionName() ?: return@forEach)
            }

            replace(R.id.fragment_container, fragment)
        }.commit()
    }

    fun showTopComponent(
        fragmentManager: FragmentManager,
        topComponent: NavigationComponent,
        view: View?,
        topComponents: List<NavigationComponent>
    ) {
        val fragment = TopComponentFragment
            .newInstance(navigationComponent = topComponent, allTopComponents = topComponents)
        addPageIdArgument(fragmentManager, fragment)

        // When an entry with this name exists, the stack pops back to it and keeps that entry
        // (flags 0); the fragment built above goes unused.
        if (fragmentManager.hasBackStackEntry(topComponent.id)) {
            fragmentManager.popBackStack(topComponent.id, 0)
        } else {
            // A top component without a parent replaces the top component on top of the stack
            // instead of stacking on it.
            if (fragmentManager.getLastFragment().isTopComponentFragment()
                && !topComponent.hasParentComponent
            ) {
                fragmentManager.popBackStack()
            }

            fragmentManager.beginTransaction()
                .setCustomAnimations(
                    android.R.anim.fade_in, android.R.anim.fade_out,
                    android.R.anim.fade_in, android.R.anim.fade_out
                )
                .apply {
                    view?.let { sharedElement ->
                        fragment.sharedElementEnterTransition = SharedElementTransition(sharedElement.context)
                        // Gives the view the component id as its transition name so it matches the
                        // name passed to addSharedElement.
                        sharedElement.applyTransitionName(topComponent.id)
                        addSharedElement(sharedElement, topComponent.id)
                    }
                    // Names the entry with the component id so that later calls can find it by
                    // name.
                    addToBackStack(topComponent.id)
                    replace(R.id.fragment_container, fragment, topComponent.id)
                }.commit()
        }
    }
}
