/*
 * Converts a UI structure response into the app's navigation tree. Each node with a bottom
 * placement becomes a bottom tab, carrying the nodes placed on top of it as nested top components.
 * convert drops download nodes unless that feature is enabled, then builds the bottom components.
 * It skips nodes that fail with null or parsing errors, keeps five and sets each one's translated
 * label. createNavigation maps a component type to its navigation object for both bottom and top
 * nodes.
 */
package app.base.ui

import app.norvator.tv.norvator.model.tvapi.ComponentLocation
import app.norvator.tv.norvator.model.tvapi.ComponentType
import app.norvator.tv.norvator.model.tvapi.JsonParsingException
import app.norvator.tv.norvator.model.tvapi.UiLocation
import app.norvator.tv.norvator.model.tvapi.UiStructure
import app.norvator.tv.norvator.model.tvapi.components.AssetsComponent
import app.norvator.tv.norvator.model.tvapi.components.BottomComponent
import app.norvator.tv.norvator.model.tvapi.components.CastComponent
import app.norvator.tv.norvator.model.tvapi.components.CollectionComponent
import app.norvator.tv.norvator.model.tvapi.components.DiscoveryComponent
import app.norvator.tv.norvator.model.tvapi.components.DownloadComponent
import app.norvator.tv.norvator.model.tvapi.components.GuideComponent
import app.norvator.tv.norvator.model.tvapi.components.InboxComponent
import app.norvator.tv.norvator.model.tvapi.components.LibraryComponent
import app.norvator.tv.norvator.model.tvapi.components.LiveTvComponent
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent
import app.norvator.tv.norvator.model.tvapi.components.NpvrComponent
import app.norvator.tv.norvator.model.tvapi.components.OtherComponent
import app.norvator.tv.norvator.model.tvapi.components.SearchComponent
import app.norvator.tv.norvator.model.tvapi.components.SettingsComponent
import app.norvator.tv.norvator.model.tvapi.components.TopComponent
import app.norvator.tv.norvator.model.tvapi.components.UiNavigation
import app.norvator.tv.norvator.model.tvapi.response.UiNavigationResponse
import app.norvator.tv.norvator.model.tvapi.response.UiStructureResponse
import app.common.Translator
import app.config.FeatureConfig
import screenutils.Converter

class UiStructureMapper(private val translator: Translator, private val flavorConstants: FeatureConfig) : Converter<UiStructureResponse, UiStructure> {

    /**
     * Any string other than the three listed maps to MIDDLE; for example "side" becomes MIDDLE.
     */
    private fun parseLocation(location: String): ComponentLocation {
        return when (location) {
            "top-right" -> ComponentLocation.TOP_RIGHT
            "top" -> ComponentLocation.TOP
            "bottom" -> ComponentLocation.BOTTOM
            else -> ComponentLocation.MIDDLE
        }
    }

    // Entries are either "componentId:location" or a bare location
    private fun parseLocations(locations: List<String>?, nodes: List<UiNavigationResponse>): List<UiLocation> {
        // For example, "home:top" gives ("home", TOP). A bare "bottom" gives BOTTOM, with an id
        // only if some node's id is "bottom". Only the first two parts are read, so "a:top:x" is
        // ("a", TOP). A null list yields an empty list.
        return locations?.map { location ->
            val split = location.split(":")
            return@map if (split.size > 1) {
                UiLocation(split[0], parseLocation(split[1]))
            } else {
                UiLocation(nodes.firstOrNull { it.id == split[0] }?.id, parseLocation(split[0]))
            }
        } ?: emptyList()
    }

    override fun convert(obj: UiStructureResponse): UiStructure {
        // Download nodes are removed before any placement is parsed, so they can neither be bottom
        // tabs nor sit on top of one.
        val uiNavigations: List<UiNavigationResponse> = if (!flavorConstants.isDownloadToGo) obj.listOfUiNavigation.filter {
            it.component != ComponentType.DOWNLOAD
        } else {
            obj.listOfUiNavigation
        }

        // Malformed entries are skipped; at most five bottom components are kept
        return UiStructure(uiNavigations.mapNotNull {
            // Only NullPointerException and JsonParsingException are swallowed; any other
            // throwable propagates and aborts the whole conversion.
            try {
                createBottomComponent(it, uiNavigations)
            } catch (e: Throwable) {
                if (e is NullPointerException || e is JsonParsingException) {
                    null
                } else {
                    throw e
                }
            }
        }.take(5).onEach { navigationComponent: NavigationComponent ->
            navigationComponent.translatedLabel = translator.translateOrElse(navigationComponent.label) { navigationComponent.title }
        })
    }

    private fun createNavigation(uiNavigation: UiNavigationResponse): UiNavigation {
        // MORE and SETTINGS both map to SettingsComponent, and any type not listed becomes
        // OtherComponent. Missing params become empty strings for the DISCOVERY name, the LIBRARY
        // name and root, and the NPVR fields, while COLLECTIONS and ASSETS keep them null.
        return when (uiNavigation.component) {
            ComponentType.DISCOVERY -> DiscoveryComponent(uiNavigation.source, uiNavigation.paramsResponse?.name ?: "")
            ComponentType.LIBRARY -> LibraryComponent(uiNavigation.source, uiNavigation.paramsResponse?.name ?: "", uiNavigation.paramsResponse?.root ?: "", uiNavigation.label)
            ComponentType.SEARCH -> SearchComponent(searchSource = uiNavigation.source, discoveryPageName = uiNavigation.paramsResponse?.discoveryPageName)
            ComponentType.MORE -> SettingsComponent()
            ComponentType.SETTINGS -> SettingsComponent()
            ComponentType.GUIDE -> GuideComponent()
            ComponentType.LIVETV -> LiveTvComponent()
            ComponentType.COLLECTIONS -> CollectionComponent(uiNavigation.id, uiNavigation.source, uiNavigation.paramsResponse?.name, uiNavigation.paramsResponse?.group, uiNavigation.paramsResponse?.sort, uiNavigation.label)
            ComponentType.ASSETS -> AssetsComponent(
                uiNavigation.source,
                uiNavigation.paramsResponse?.name,
                uiNavigation.paramsResponse?.group,
                uiNavigation.paramsResponse?.sort,
                uiNavigation.paramsResponse?.query,
                uiNavigation.label
            )
            ComponentType.NPVR -> NpvrComponent(uiNavigation.paramsResponse?.name ?: "",
                uiNavigation.label ?: "",
                uiNavigation.source ?: "",
                uiNavigation.paramsResponse?.root)
            ComponentType.CAST -> CastComponent()
            ComponentType.INBOX -> InboxComponent()
            ComponentType.DOWNLOAD -> DownloadComponent()
            else -> OtherComponent()
        }
    }

    private fun createBottomComponent(uiNavigation: UiNavigationResponse, nodes: List<UiNavigationResponse>): BottomComponent? {
        // Top components are built before the bottom check, so every node gets its whole top tree
        // built. An error thrown there drops the node in convert.
        val topComponents = createTopComponents(nodes, uiNavigation)
        val locations = parseLocations(uiNavigation.location, nodes)
        // A node counts as a bottom tab if any of its locations is BOTTOM, whatever component id
        // is attached to it.
        return if (locations.any { it.location == ComponentLocation.BOTTOM }) {
            BottomComponent(uiNavigation.id, uiNavigation.title, uiNavigation.label, uiNavigation.icon, createNavigation(uiNavigation), topComponents)
        } else {
            null
        }
    }


    // Collects the nodes placed on top of the given component, recursively with their own top components
    private fun createTopComponents(nodes: List<UiNavigationResponse>, uiNavigation: UiNavigationResponse): List<TopComponent> {
        // Scans every node, including the component itself. A node is attached when one of its
        // entries names this component's id with a location for which isOnTop holds. Only the
        // first such entry sets its location.
        return nodes.mapNotNull { topLevelNode ->
            val locations = parseLocations(topLevelNode.location, nodes)
            locations.firstOrNull { it.componentId == uiNavigation.id && it.location.isOnTop() }?.let {
                createTopComponent(topLevelNode, it.location, nodes)
            }

        }
    }

    private fun createTopComponent(topLevelNode: UiNavigationResponse, location: ComponentLocation, nodes: List<UiNavigationResponse>): TopComponent {
        // The recursive call builds this top node's own top components, so nesting depth follows
        // the chains of id references in the response.
        return TopComponent(topLevelNode.id, topLevelNode.title, topLevelNode.label, topLevelNode.icon, createNavigation(topLevelNode), createTopComponents(nodes, topLevelNode), location)
    }
}
