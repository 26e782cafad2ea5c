package items

import app.norvator.tv.norvator.model.tvapi.AdapterImageType

/**
 * Layout hints for an image item: the image type and the item widths the adapter recommends (for
 * its own render type and for the regular one).
 */
interface ImageItem {
    val adapterImageType: AdapterImageType
    val recommendedWidth: Int
    val recommendedWidthForRegular: Int

    // The names the item views read these hints by.
    val imageType: AdapterImageType get() = adapterImageType
    val spanCount: Int get() = recommendedWidth
    val layoutRes: Int get() = recommendedWidth
    val logoSpanCount: Int get() = recommendedWidthForRegular
}
