/*
 * Hosts one child component fragment picked from the ShortNav passed in its arguments. On view
 * creation it reads that nav, clears the toolbar background, then matches the nav's component name
 * to a ComponentType and commits the matching fragment with the navigation component and page ids
 * forwarded. The nav must be read before the child fragment is built, because navAsset is
 * lateinit. The title comes from the translated "title_key" argument.
 */
package app.navigation

import android.os.Bundle
import android.view.View
import app.base.ui.BackPressHandler
import app.base.ui.TopComponentFragment
import app.norvator.tv.norvator.model.tvapi.ComponentType
import app.norvator.tv.norvator.model.tvapi.ShortNav
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent
import base.BaseToolbarFragment
import nl.wellaria.hdaustria.R
import java.util.Locale

class NavFragment : BaseToolbarFragment(), BackPressHandler {

    companion object

    private lateinit var navAsset: ShortNav
    /**
     * Computed once on first access; a missing "title_key" gives an empty title rather than a
     * translation.
     */
    override val title: String by lazy { requireArguments().getString("title_key")?.run { translator.translate(this) } ?: "" }

    override val contentLayoutRes: Int? by lazy { R.layout.fragment_tvapi_navassets }

    /**
     * The isInitialized guard makes reads before onViewCreated return "" instead of throwing.
     * After that the first non-null of internalTitle, componentTitle and title is used.
     */
    override val eventType: String get() =
        if (::navAsset.isInitialized) navAsset.internalTitle ?: navAsset.componentTitle ?: navAsset.title else ""

    override fun handleBackPress(): Boolean =
        super.handleBackPress()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before showComponentFragment, which reads navAsset.
        readNavAsset()
        clearBackground()
        showComponentFragment()
    }

    private fun readNavAsset() {
        // The cast throws if "nav_asset" is missing or holds another type, so this fragment needs
        // that argument.
        navAsset = requireArguments().getSerializable("nav_asset") as ShortNav
    }


    private fun showComponentFragment() {
        // The name is uppercased to match ComponentType constants; an unmatched name gives no
        // fragment.
        val fragment = navAsset.component
                ?.uppercase(Locale.ROOT)
                ?.let { name -> ComponentType.values().find { it.name == name } }
                ?.let { TopComponentFragment.createFragmentForType(it) }

        val transaction = childFragmentManager.beginTransaction()
        val componentArg = arguments?.getParcelable<NavigationComponent>("current_navigation_component")

        // If the component name matches no type, or "current_navigation_component" is absent,
        // nothing is committed and the container stays empty.
        if (fragment != null && componentArg != null) {
            val bundle = Bundle().apply {
                putParcelable("current_navigation_component", componentArg)
                // A missing page id is forwarded as an empty string.
                putString("page_id", (arguments?.getString("page_id") ?: ""))
                putString("current_page_id", navAsset.internalTitle)
                putBoolean("toolbar_invisibility", true)
                putBoolean("key_is_fullscreen", true)
            }
            fragment.arguments = bundle
            transaction.replace(R.id.fragment_container, fragment)
            transaction.commit()
        }
    }

    private fun clearBackground() {
        toolbar.background = null
    }
}
