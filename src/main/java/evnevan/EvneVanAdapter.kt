/*
 * Lists consent rows of two kinds, info and detailed, and picks a view holder for each kind.
 * Detailed rows forward taps to the callback, and setItems replaces the whole list.
 */
package evnevan

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.consent.ConsentRow
import app.ui2.EmptyViewHolder

class EvneVanAdapter(private val callback: RowCallback) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        private const val kInfo = 1
        private const val kDetailedRow = 2
    }

    private var items: List<ConsentRow> = emptyList()

    override fun getItemCount(): Int = items.size


    /**
     * Maps InfoRow to 1 and DetailedRow to 2, and onCreateViewHolder turns these codes back into
     * the matching holder.
     */
    override fun getItemViewType(position: Int): Int = when(items[position]) {
        is ConsentRow.InfoRow -> kInfo
        is ConsentRow.DetailedRow -> kDetailedRow
    }

    fun setItems(newValue: List<ConsentRow>) {
        // The list is replaced without diffing, so every visible row is rebound.
        items = newValue
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts rely on the holder type matching the item at that position.
        when (holder) {
            is InfoRowViewHolder -> holder.bind(items[position] as ConsentRow.InfoRow)
            is DetailedRowViewHolder -> holder.bind(items[position] as ConsentRow.DetailedRow)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            kInfo -> InfoRowViewHolder(parent)
            kDetailedRow -> DetailedRowViewHolder(parent, callback)
            else -> EmptyViewHolder(parent)
        }
    }
}
