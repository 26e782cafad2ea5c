/*
 * Binds an info consent row and shortens its text depending on whether the device counts as a
 * tablet.
 */
package evnevan

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.eldavex.inflateLayout
import app.consent.ConsentRow
import app.norvator.tv.norvator.model.extensions.shortenedText
import app.ui2.isTablet
import nl.wellaria.hdaustria.R

class InfoRowViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflateLayout(R.layout.row_gdpr_overview_info_row)) {
    /**
     * The field named text points at the subtitle view in the layout.
     */
    private val text: TextView = itemView.findViewById(R.id.subtitle)

    fun bind(info: ConsentRow.InfoRow) {
        text.text = info.text.shortenedText(text.context.isTablet())
    }
}
