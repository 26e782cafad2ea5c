/*
 * Turns a ShortNav into navigation on TVApiMainActivity. navigate first applies the
 * parental-control check, then route dispatches on the nav's component string. Assets, collections
 * and discovery go through openNavFragment, which bundles the nav under the same keys NavFragment
 * reads. Live TV, guide, library, inbox and more go through openComponent with a ComponentType.
 * Details opens an asset by id.
 */
package app.navigation

import android.os.Bundle

import app.norvator.tv.norvator.model.tvapi.ComponentType
import app.norvator.tv.norvator.model.tvapi.ShortNav
import app.norvator.tv.norvator.model.tvapi.SingleComponentType
import app.norvator.tv.norvator.model.tvapi.components.AssetsComponent
import app.norvator.tv.norvator.model.tvapi.components.CollectionComponent
import app.norvator.tv.norvator.model.tvapi.components.DiscoveryComponent
import app.norvator.tv.norvator.model.tvapi.components.GuideComponent
import app.norvator.tv.norvator.model.tvapi.components.InboxComponent
import app.norvator.tv.norvator.model.tvapi.components.LibraryComponent
import app.norvator.tv.norvator.model.tvapi.components.LiveTvComponent
import app.norvator.tv.norvator.model.tvapi.components.NavComponent
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent
import app.norvator.tv.norvator.model.tvapi.components.SettingsComponent
import app.norvator.tv.norvator.model.tvapi.components.UiNavigation
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import app.ui.getScreenName
import app.ui.openAssetById

object NavRouter {
    private const val NAV_COMPONENT_LIVETV = "livetv"
    private const val NAV_COMPONENT_TVGUIDE = "guide"
    private const val NAV_COMPONENT_ONDEMAND = "vod"
    private const val NAV_COMPONENT_REPLAY = "library"
    private const val NAV_COMPONENT_INBOX = "inbox"
    private const val NAV_COMPONENT_MORE = "more"
    private const val NAV_COMPONENT_ASSETS = "assets"
    private const val NAV_COMPONENT_COLLECTIONS = "collections"
    private const val NAV_COMPONENT_DISCOVERY = "discovery"
    private const val NAV_COMPONENT_DETAILS = "details"
    private const val COMPONENT_ID_REPLAY = "replay"
    private const val NAV_ASSET_PARENTAl_CONTROL_FEATURE_LEVEL = 2

    /**
     * Matching is exact and case-sensitive on the lowercase constants. A null or unknown component
     * matches no branch and does nothing.
     */
    private fun route(activity: TVApiMainActivity, nav: ShortNav) {
        when (nav.component) {
            NAV_COMPONENT_ASSETS -> activity.openNavFragment(nav, AssetsComponent(nav.source, nav.params?.name, nav.params?.group, nav.params?.sort, nav.params?.query, nav.label))
            NAV_COMPONENT_COLLECTIONS -> activity.openNavFragment(nav, CollectionComponent(nav.id, nav.source, nav.params?.name, nav.params?.group, nav.params?.sort, nav.label))
            // A details nav without an assetId does nothing.
            NAV_COMPONENT_DETAILS -> nav.params?.assetId?.let { activity.openAssetById(assetID = it) }
            NAV_COMPONENT_DISCOVERY -> activity.openNavFragment(nav, DiscoveryComponent(nav.source, nav.params?.name ?: ""))
            NAV_COMPONENT_INBOX -> activity.showComponent(NavComponent(NAV_COMPONENT_INBOX, nav, InboxComponent()), ComponentType.INBOX)
            NAV_COMPONENT_LIVETV -> activity.showComponent(NavComponent(NAV_COMPONENT_LIVETV, nav, LiveTvComponent()), ComponentType.LIVETV)
            NAV_COMPONENT_MORE -> activity.showComponent(NavComponent(NAV_COMPONENT_MORE, nav, SettingsComponent()), ComponentType.MORE)
            // Replay always clears the "replay" component. On-demand below clears whatever
            // component is current in the activity instead.
            NAV_COMPONENT_REPLAY -> activity.showComponent(NavComponent(NAV_COMPONENT_REPLAY, nav, LibraryComponent(nav.source, nav.params?.name ?: "", nav.params?.root ?: "", nav.label
                    ?: "")), ComponentType.LIBRARY, componentToClear = COMPONENT_ID_REPLAY)
            NAV_COMPONENT_ONDEMAND -> activity.showComponent(NavComponent(NAV_COMPONENT_REPLAY, nav, LibraryComponent(nav.source, nav.params?.name ?: "", nav.params?.root ?: "", nav.label
                    ?: "")), ComponentType.LIBRARY, componentToClear = activity.getCurrentComponentId())
            NAV_COMPONENT_TVGUIDE -> activity.showComponent(NavComponent(NAV_COMPONENT_TVGUIDE, nav, GuideComponent()), ComponentType.GUIDE)
        }
    }

    /**@param pin - parental control feature level; from [NAV_ASSET_PARENTAl_CONTROL_FEATURE_LEVEL] on, pin protected navs ask for the pin */
    fun navigate(activity: TVApiMainActivity, navAsset: ShortNav, pin: Int) {
        // Example: with pin 1, a nav is routed at once. With pin 2 and pinProtected true, route
        // runs only inside the callback passed to requestNorvaRen. A null pinProtected counts as
        // not protected.
        if (pin >= NAV_ASSET_PARENTAl_CONTROL_FEATURE_LEVEL && navAsset.pinProtected == true) {
            activity.requestNorvaRen { route(activity, navAsset) }
        } else {
            route(activity, navAsset)
        }
    }

    /**
     * componentToClear defaults to null, so most sections pass no component to clear.
     */
    private fun TVApiMainActivity.showComponent(
        component: NavigationComponent,
        type: ComponentType,
        componentToClear: String? = null
    ) {
        openComponent(type, component, componentToClear)
    }

    /**
     * Wraps the nav in a NavComponent, using an empty component title when none is set, and opens
     * it as NAV_ASSETS_CONTENT.
     */
    private fun TVApiMainActivity.openNavFragment(nav: ShortNav, navigation: UiNavigation) {
        val navigationComponent = NavComponent(
                nav.componentTitle ?: "",
                nav.title,
                nav.label,
                null,
                navigation,
                internalTitle = nav.internalTitle
        )

        val data = Bundle().apply {
            putSerializable("nav_asset", nav)
            putString("nav_type", nav.component)
            putString("title_key", nav.getNavTitle())
            // page_id is put only when the screen name is not blank. Otherwise NavFragment falls
            // back to "".
            getScreenName().takeIf { it.isNotBlank() }?.let { putString("page_id", it) }
            putParcelable("current_navigation_component", navigationComponent)
        }
        this.openSingleComponent(singleComponentType = SingleComponentType.NAV_ASSETS_CONTENT, extras = data)
    }

    /**
     * Prefers label, then componentTitle, then title. Example: label null and componentTitle "X"
     * gives "X".
     */
    private fun ShortNav.getNavTitle(): String? = this.label ?: this.componentTitle ?: this.title
}
