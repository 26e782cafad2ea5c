/*
 * Gives a row list's image type from its first row, or portrait when the list is empty.
 */
package app.collection

import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.CollectionRow

fun List<CollectionRow>.firstImageType() = this.getOrNull(0)?.imageType ?: AdapterImageType.PORTRAIT
