/*
 * Shows a section heading string in the cast device list by putting the item's text into the
 * holder's view.
 */
package app.cast2

import android.os.Bundle
import android.view.View
import android.widget.TextView
import items.BindableViewHolder
import items.DiffItem

class TitleViewHolder(itemView: View) : BindableViewHolder<DiffItem<String>, CastDeviceAdapter.Callback>(itemView) {

    /**
     * The item view must itself be a TextView, or this cast throws when the holder is built.
     */
    private val title: TextView = itemView as TextView

    override fun bind(itemData: DiffItem<String>, callback: CastDeviceAdapter.Callback, list: List<Bundle>?) {
        title.text = itemData.data
    }

    companion object
}
