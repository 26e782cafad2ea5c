package app.norvator.tv.norvator.model.tvapi

import android.os.Build
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The asset types of the TV API; [type] is the wire name. */
enum class AssetType(val type: String) {
    @SerializedName("CHANNEL", alternate = ["channel"]) CHANNEL("CHANNEL"),
    @SerializedName("EPG", alternate = ["epg"]) EPG("EPG"),
    @SerializedName("EPG_SERIES", alternate = ["epg_series"]) EPG_SERIES("EPG_SERIES"),
    @SerializedName("VOD", alternate = ["vod"]) VOD("VOD"),
    @SerializedName("VOD_SERIES", alternate = ["vod_series"]) VOD_SERIES("VOD_SERIES"),
    @SerializedName("CATCHUP", alternate = ["catchup"]) CATCHUP("CATCHUP"),
    @SerializedName("PVR", alternate = ["pvr"]) PVR("PVR"),
    @SerializedName("PVR_SERIES", alternate = ["pvr_series"]) PVR_SERIES("PVR_SERIES"),
    @SerializedName("NAV", alternate = ["nav"]) NAV("NAV");
}

enum class AssetImageType {
    @SerializedName("portrait", alternate = ["PORTRAIT"]) PORTRAIT,
    @SerializedName("landscape", alternate = ["LANDSCAPE"]) LANDSCAPE,
    @SerializedName("background", alternate = ["BACKGROUND"]) BACKGROUND,
    @SerializedName("channel_logo", alternate = ["CHANNEL_LOGO", "logo"]) CHANNEL_LOGO,
    @SerializedName("live_thumbnail", alternate = ["LIVE_THUMBNAIL"]) LIVE_THUMBNAIL,
    @SerializedName("live_thumbnail_bouquet", alternate = ["LIVE_THUMBNAIL_BOUQUETE"]) LIVE_THUMBNAIL_BOUQUETE,
}

enum class AssetImageSize {
    @SerializedName("small", alternate = ["SMALL"]) SMALL,
    @SerializedName("medium", alternate = ["MEDIUM"]) MEDIUM,
    @SerializedName("large", alternate = ["LARGE"]) LARGE,
}

/** One image of an asset; read from the wire as is. [format] gives its pixel size when known. */
data class AssetImage(
    @SerializedName("type") val type: AssetImageType,
    @SerializedName("size") val size: AssetImageSize?,
    @SerializedName("url") val url: String,
    @SerializedName("format") val format: AssetImageFormat? = null,
) : Serializable

data class AssetImageFormat(
    @SerializedName("width") val widthPx: Int,
    @SerializedName("height") val heightPx: Int,
) : Serializable

enum class AssetOverlayHorizontalPosition {
    @SerializedName("left", alternate = ["LEFT"]) LEFT,
    @SerializedName("middle", alternate = ["MIDDLE", "center"]) MIDDLE,
    @SerializedName("right", alternate = ["RIGHT"]) RIGHT,
    @SerializedName("hidden", alternate = ["HIDDEN"]) HIDDEN,
}

enum class AssetOverlayVerticalPosition {
    @SerializedName("top", alternate = ["TOP"]) TOP,
    @SerializedName("middle", alternate = ["MIDDLE", "center"]) MIDDLE,
    @SerializedName("bottom", alternate = ["BOTTOM"]) BOTTOM,
    @SerializedName("hidden", alternate = ["HIDDEN"]) HIDDEN,
}

/** A picture drawn over an asset's image (e.g. a provider logo). */
data class AssetOverlay(
    @SerializedName("url") val url: String,
    @SerializedName("horizontalPosition") val horizontalPosition: AssetOverlayHorizontalPosition,
    @SerializedName("verticalPosition") val verticalPosition: AssetOverlayVerticalPosition,
) : Serializable

/** An offer an asset is part of; times in millis. */
data class AssetDeal(
    val id: String? = null,
    val name: String? = null,
    val startTime: Long? = null,
    val endTime: Long? = null,
    val pickAndMixOffers: List<String>? = null,
) : Serializable {
    /** Has both times and the current time lies between them. */
    val isDealNotNullAndValid: Boolean
        get() = startTime != null && endTime != null && now in startTime..endTime
}

/** A person in the credits of an asset, with the role played. */
data class AssetCredit(
    @SerializedName("name") val name: String,
    @SerializedName("role") val role: String,
    @SerializedName("roleLabel") val roleLabel: String? = null,
) : Serializable

/** A genre or format: a text and its translation key. */
data class AssetInfo(
    @SerializedName("title") val title: String?,
    @SerializedName("label") val label: String?,
) : Serializable

/** A content provider of on-demand assets. */
data class AssetOwner(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String? = null,
    @SerializedName("icons") val icons: List<AssetOwnerIcon> = emptyList(),
) : Serializable

data class AssetOwnerIcon(
    @SerializedName("url") val url: String,
    @SerializedName("format") val format: String? = null,
    @SerializedName("bg") val bg: String? = null,
) : Serializable

/** The icon to show for the owner: a png on a dark background if there is one, else the first. */
fun AssetOwner.pickImageUrl(): AssetOwnerIcon? =
    icons.firstOrNull { it.format == "png" && it.bg == "dark" } ?: icons.firstOrNull()

/** The image sizes to try, best first: newer devices get the large images. */
private fun preferredSizes(): List<AssetImageSize?> =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        listOf(AssetImageSize.LARGE, AssetImageSize.MEDIUM, null, AssetImageSize.SMALL)
    } else {
        listOf(AssetImageSize.MEDIUM, null, AssetImageSize.SMALL, AssetImageSize.LARGE)
    }

/** The image of the size that suits this device best, null for no images. */
fun List<AssetImage>.sdkBasedQuality(): AssetImage? =
    preferredSizes().firstNotNullOfOrNull { size -> firstOrNull { it.size == size } } ?: firstOrNull()

/** The image of [type] (any type when null) in [size], or the size that suits this device. */
fun List<AssetImage>.getImageAndPickQuality(type: AssetImageType? = null, size: AssetImageSize? = null): AssetImage? {
    val ofType = if (type == null) this else filter { it.type == type }
    return size?.let { s -> ofType.firstOrNull { it.size == s } } ?: ofType.sdkBasedQuality()
}
