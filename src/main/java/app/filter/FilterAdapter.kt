/*
 * Shows filter labels as plain TextViews, with one row styled as highlighted. The selected index
 * decides the view type, and the view type decides which style a new holder gets. A click reports
 * the holder's adapter position to the listener.
 */
package app.filter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.ui.applyFilterLayout
import app.base.ui.applyHighlightedStyle
import app.base.ui.applyNormalStyle
import nl.wellaria.hdaustria.R

class FilterAdapter(private val clickListener: MissingInfoDialogFragment) : RecyclerView.Adapter<FilterAdapter.FilterViewHolder>() {

    /**
     * The listener is set once at creation; bindingAdapterPosition is read at click time, and it
     * is -1 if the holder is no longer bound.
     */
    class FilterViewHolder(private val textView: TextView, clickListener: MissingInfoDialogFragment) : RecyclerView.ViewHolder(textView) {
        init {
            textView.setOnClickListener {
                clickListener.onItemClick(bindingAdapterPosition)
            }
        }

        fun bindText(text: String) {
            textView.text = text
        }
    }

    private var selectedIndex = 0
    private var filters = listOf<String>()

    override fun getItemCount() = filters.size
    /**
     * Type 0 is the selected row and 1 is every other row; with selectedIndex 2, only position 2
     * gets the highlighted style.
     */
    override fun getItemViewType(position: Int) =
        if (position == selectedIndex) 0
            else 1

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        holder.bindText(filters[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val itemHeight = parent.context.getResources().getDimensionPixelSize(R.dimen.text_height_filter)
        return when (viewType) {
            0 -> FilterViewHolder(TextView(parent.context).applyFilterLayout(itemHeight).applyHighlightedStyle(), clickListener)
            1 -> FilterViewHolder(TextView(parent.context).applyFilterLayout(itemHeight).applyNormalStyle(), clickListener)
            else -> throw IllegalStateException("Received illegal viewType=$viewType")
        }
    }

    /**
     * Neither setter notifies the adapter, so changes show only if made before attachment or
     * followed by a notify call.
     */
    fun setFilters(filters: List<String>) {
        this.filters = filters
    }

    fun setSelectedIndex(selectedIndex: Int) {
        this.selectedIndex = selectedIndex
    }

    companion object {
    }
}
