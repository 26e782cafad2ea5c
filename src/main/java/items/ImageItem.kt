package items

import app.norvator.tv.norvator.model.tvapi.AdapterImageType

/**
 * Layout hints for an image item: image type, grid span and layout resource.
 */
interface ImageItem {
    val imageType: AdapterImageType
    val spanCount: Int
    val layoutRes: Int
}
