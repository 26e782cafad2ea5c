/*
 * A DiffUtil callback over DiffItem lists. Identity is the pair of view type and id, and content
 * is data equality. Change payloads come from Diffable data or from the item's diffFinder.
 */
package items

import android.os.Bundle
import androidx.recyclerview.widget.DiffUtil
import app.norvator.tv.norvator.model.utils.Diffable

class DiffCallback<T>(
    oldItems: List<DiffItem<out T>>,
    newItems: List<DiffItem<out T>>,
    private val editModeChanged: Boolean = false
) :
    DiffUtil.Callback() {
    /**
     * An unchecked cast that lets both lists share T for payload calls.
     */
    private val oldItems = oldItems as List<DiffItem<T>>
    private val newItems = newItems as List<DiffItem<T>>

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            oldItems[oldItemPosition].viewType == newItems[newItemPosition].viewType &&
                    oldItems[oldItemPosition].id == newItems[newItemPosition].id


    override fun getOldListSize() = oldItems.size

    override fun getNewListSize() = newItems.size

    /**
     * When edit mode changed, every matched item counts as changed, which forces a rebind.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        (!editModeChanged && oldItems[oldItemPosition].data == newItems[newItemPosition].data)


    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        return when (newItem.data) {
            is Diffable<*> -> {
                (newItem.data as Diffable<T>).diffToBundle(oldItem.data)
            }
            else -> {
                // Returns null when no diffFinder is set.
                newItem.diffFinder?.invoke(oldItem.data, newItem.data)
            }
        }
    }
}
