package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The shape of the asset tiles of a row. */
enum class AdapterImageType {
    @SerializedName("portrait", alternate = ["PORTRAIT"]) PORTRAIT,
    @SerializedName("landscape", alternate = ["LANDSCAPE"]) LANDSCAPE,
    @SerializedName("circle", alternate = ["CIRCLE"]) CIRCLE,
    @SerializedName("undefined", alternate = ["UNDEFINED"]) UNDEFINED;

    companion object {
        /** The wire name of an image type, PORTRAIT when unknown. */
        fun from(value: String?): AdapterImageType =
            values().firstOrNull { it.name.equals(value, ignoreCase = true) } ?: PORTRAIT
    }
}

/** How a list lays out its items. */
enum class AdapterType { GRID, HORIZONTAL, LINEAR }

/** The screens the server-driven navigation can open. */
enum class ComponentType : Serializable {
    @SerializedName("discovery", alternate = ["DISCOVERY"]) DISCOVERY,
    @SerializedName("library", alternate = ["LIBRARY"]) LIBRARY,
    @SerializedName("search", alternate = ["SEARCH"]) SEARCH,
    @SerializedName("more", alternate = ["MORE"]) MORE,
    @SerializedName("settings", alternate = ["SETTINGS"]) SETTINGS,
    @SerializedName("tvguide", alternate = ["GUIDE", "guide"]) GUIDE,
    @SerializedName("livetv", alternate = ["LIVETV"]) LIVETV,
    @SerializedName("collections", alternate = ["COLLECTIONS"]) COLLECTIONS,
    @SerializedName("assets", alternate = ["ASSETS"]) ASSETS,
    @SerializedName("npvr", alternate = ["NPVR"]) NPVR,
    @SerializedName("cast", alternate = ["CAST"]) CAST,
    @SerializedName("inbox", alternate = ["INBOX"]) INBOX,
    @SerializedName("download", alternate = ["DOWNLOAD"]) DOWNLOAD,
    @SerializedName("other", alternate = ["OTHER"]) OTHER,
}

/** Screens opened on their own, outside the navigation (settings pages and the like). */
enum class SingleComponentType : Serializable {
    PARENTAL_GUIDANCE,
    PARENTAL_CONTROL,
    NAV_ASSETS_CONTENT,
    INBOX_DETAILS,
    LOGGED_DEVICES,
    STORAGE,
    DOWNLOAD_QUALITY,
    MOBILE_DATA,
    PACKAGE_LIST,
    PACKAGE_OFFER,
    DEVELOPER_INFORMATION,
}

/** Where a navigation component is shown. */
enum class ComponentLocation : Serializable {
    TOP_RIGHT, TOP, BOTTOM, MIDDLE;

    /** Every place but the bottom bar is on top of another component; the settings list its MIDDLE ones. */
    fun isOnTop(): Boolean = this != BOTTOM
}

/** A location entry of a navigation node: under which component, at which place. */
data class UiLocation(val componentId: String?, val location: ComponentLocation)

enum class DiscoveryRowType {
    @SerializedName("channel", alternate = ["CHANNEL"]) CHANNEL,
    @SerializedName("asset", alternate = ["ASSET"]) ASSET,
    @SerializedName("nav", alternate = ["NAV"]) NAV,
}

/** The layout of a discovery row; [viewType] keys the row's view holder. A horizontal row is a linear list of fixed-width cards (the holders leave AdapterType.HORIZONTAL unimplemented). */
enum class Style(val viewType: Int, val adapterType: AdapterType) {
    @SerializedName("horizontal", alternate = ["HORIZONTAL"]) HORIZONTAL(0, AdapterType.LINEAR),
    @SerializedName("vertical", alternate = ["VERTICAL"]) VERTICAL(1, AdapterType.GRID),
    @SerializedName("nav_vertical", alternate = ["NAV_VERTICAL"]) NAV_VERTICAL(2, AdapterType.GRID),
}

/** How the tiles of a discovery row are drawn. */
enum class RenderType {
    @SerializedName("regular", alternate = ["Regular"]) Regular,
    @SerializedName("banner", alternate = ["Banner"]) Banner,
    @SerializedName("highlight", alternate = ["HighLight"]) HighLight,
    @SerializedName("icon", alternate = ["Icon"]) Icon,
    @SerializedName("spotlight", alternate = ["Spotlight"]) Spotlight,
}

/** What a click on a tile does. */
enum class ClickAction {
    @SerializedName("details", alternate = ["DETAILS"]) DETAILS,
    @SerializedName("play", alternate = ["PLAY"]) PLAY,
}

/** True when clicking plays the asset right away. */
val ClickAction?.isAutoPlay: Boolean get() = this == ClickAction.PLAY

/** The kinds of content the user can delete from a row. */
enum class DeletableType(val value: String) {
    BOOKMARK("bookmarks"),
    RECORDING("recordings"),
    REMINDER("reminders"),
}

/** The deletable type the server names, null when unknown. */
fun toDeletableType(value: String): DeletableType? =
    DeletableType.values().firstOrNull { it.value.equals(value, ignoreCase = true) || it.name.equals(value, ignoreCase = true) }

/** Reminder rows do not say they are deletable; their query names them. */
fun getDeletableTypeForReminder(query: String?): DeletableType? =
    if (query?.contains(DeletableType.REMINDER.value, ignoreCase = true) == true) DeletableType.REMINDER else null

/** What the player plays of an asset. */
enum class StreamType : Serializable { LIVE_TV, RESTART, TRAILER, REPLAY, VOD, PVR }
