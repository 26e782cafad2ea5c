/*
 * Builds a centered, padded TextView in the secondary text colour as the row's view. On each bind
 * it shows the item's text: a DiffItem's data when the item is one, otherwise the item itself, via
 * toString.
 */
package holders

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.channel.list.ChannelListAdapter
import items.BindableViewHolder
import items.DiffItem
import nl.wellaria.hdaustria.R

/** A list row showing one message (e.g. that the list is empty); its item's data is the text. */
class TextViewHolder(parent: ViewGroup) : BindableViewHolder<Any, ChannelListAdapter.Callback>(TextView(parent.context).apply {
    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    gravity = Gravity.CENTER
    val padding = resources.getDimensionPixelSize(R.dimen.spaceDouble)
    setPadding(padding, padding, padding, padding)
    setTextColor(ContextCompat.getColor(context, R.color.secondaryText))
}) {
    // If a DiffItem's data is null, the row falls back to the item, so it shows the DiffItem's own
    // toString rather than "null".
    override fun bind(item: Any, state: ChannelListAdapter.Callback, payloads: List<Bundle>?) {
        (itemView as TextView).text = ((item as? DiffItem<*>)?.data ?: item).toString()
    }
}
