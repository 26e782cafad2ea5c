package app.responses

import sdk.emarsys.inbox.InboxMessage
import items.DataResponseItem
import items.MapResponseItem
import items.MapValueItem

/**
 * Helper function to get the first map value of the first item if it is a string
 */
fun InboxMessage.extractFirstValue(): String? {
    // Returns null if there are no items, the list is empty, or the first value is not a String.
    // Only the first item is examined.
    val firstResponseItem = this.responseItems()?.firstOrNull()
    return when (firstResponseItem) {
        is MapResponseItem -> firstResponseItem.map()?.values?.firstOrNull() as? String
        is MapValueItem -> firstResponseItem.valueMap()?.values?.firstOrNull() as? String
        else -> null
    }
}

/**
 * Helper function to get the value of the first item
 */
fun InboxMessage.extractFirstItemValue(): String? = this.responseItems()?.firstOrNull()?.value()

/**
 * Helper function to get the data of the first item if it is a DataResponseItem
 */
fun InboxMessage.extractFirstDataValue(): String? =
    (this.responseItems()?.firstOrNull() as? DataResponseItem)?.data()?.toString()
