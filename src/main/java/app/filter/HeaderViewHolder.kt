/*
 * Binds a section header row: the inflated item view is itself the TextView, and its text is the
 * heading carried by the item.
 */
package app.filter

import android.os.Bundle
import android.view.View
import android.widget.TextView
import items.BindableViewHolder
import items.DiffItem

class HeaderViewHolder(itemView: View) : BindableViewHolder<DiffItem<String>, FilterAdapter2.Callback>(itemView) {
    private val title = itemView as TextView

    override fun bind(itemData: DiffItem<String>, callback: FilterAdapter2.Callback, payloads: List<Bundle>?) {
        title.visibility = View.VISIBLE
        title.text = itemData.data
    }
}
