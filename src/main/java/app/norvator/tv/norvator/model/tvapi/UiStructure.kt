package app.norvator.tv.norvator.model.tvapi

import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent

/** The bottom navigation (at most five entries) with the pages on top of each. */
data class UiStructure(val ui: List<NavigationComponent>) {
    /** The index of the entry that opens [type] (with [id] when given), -1 when there is none. */
    fun indexOfComponent(type: ComponentType, id: String? = null): Int =
        ui.indexOfFirst { it.mainComponent.type == type && (id == null || it.id == id) }
            .takeIf { it >= 0 || id == null }
            ?: ui.indexOfFirst { it.mainComponent.type == type }
}

/** What the profile of this device shows. */
data class DeviceProfile(val ui: UiStructure)
