/*
 * An item backed by a collection row, with a callback for library filter components.
 */
package items

import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.components.LibraryFilterComponent

interface CollectionItem {
    val collectionRow: CollectionRow
    val filterListener: (component: LibraryFilterComponent) -> Unit
}
