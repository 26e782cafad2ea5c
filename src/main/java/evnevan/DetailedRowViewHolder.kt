/*
 * Holds one detailed consent row that shows its text and status, and reports the row's consent id
 * to the callback when tapped.
 */
package evnevan

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.eldavex.inflateLayout
import app.consent.ConsentRow
import nl.wellaria.hdaustria.R

class DetailedRowViewHolder(parent: ViewGroup, private val callback: RowCallback) : RecyclerView.ViewHolder(parent.inflateLayout(R.layout.row_gdpr_overview_detailed_row)) {

    private val text: TextView = itemView.findViewById(R.id.text)
    private val status: TextView = itemView.findViewById(R.id.status)

    /**
     * The listener is set once. It reads the current row from the view tag that bind stores, and
     * ignores taps when no DetailedRow is tagged.
     */
    init {
        itemView.setOnClickListener {
            val row = it.tag as? ConsentRow.DetailedRow ?: return@setOnClickListener
            callback.onRowSelected(row.consentId)
        }
    }

    fun bind(detailedRow: ConsentRow.DetailedRow) {
        itemView.tag = detailedRow
        text.text = detailedRow.text
        status.text = detailedRow.status
    }
}
