/*
 * Binds one filter row. The title shows the filter's name, and the check icon appears when the
 * callback's selected list holds an equal filter. A tap reports the filter with applyState true,
 * so the host refreshes the list.
 */
package app.filter

import android.os.Bundle
import android.view.View
import android.widget.TextView
import items.BindableViewHolder
import items.DiffItem
import nl.wellaria.hdaustria.R
import tv.norvator.norvator_components.FontImageView

class FilterViewHolder(itemView: View) : BindableViewHolder<DiffItem<Filter>, FilterAdapter2.Callback>(itemView) {
    private val title = itemView.findViewById(R.id.filter) as TextView
    private val checkIcon = itemView.findViewById(R.id.check_filter_icon) as FontImageView

    override fun bind(itemData: DiffItem<Filter>, callback: FilterAdapter2.Callback, payloads: List<Bundle>?) {
        title.text = itemData.data.name
        checkIcon.visibility = if (isSelected(itemData.data, callback)) View.VISIBLE else View.GONE
        // The listener is replaced on every bind, so a recycled row always reports its current
        // filter.
        itemView.setOnClickListener(onItemClick(callback, itemData))
    }

    private fun onItemClick(callback: FilterAdapter2.Callback, itemData: DiffItem<Filter>): (View) -> Unit {
        return { view: View ->
            callback.onFilterSelected(itemData.data, true)
        }
    }

    private fun isSelected(filter: Filter, callback: FilterAdapter2.Callback): Boolean {
        val selected = callback.getSelectedFilters()
        return selected.any { it == filter }
    }
}
