/*
 * Binds a season header row, showing a translated season label for its number. A season number of
 * 0 or below leaves the label empty.
 */
package app.downloads.ui

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import app.eldavex.inflateLayout
import app.common.Translator
import app.util.viewScope
import items.BindableViewHolder
import items.DiffItem
import kotlinx.coroutines.launch
import nl.wellaria.hdaustria.R

class SeasonViewHolder(parent: ViewGroup, private val translator: Translator) :
        BindableViewHolder<DiffItem<Int>, DownloadsAdapter.AdapterClickListener>(
                parent.inflateLayout(R.layout.season_item)
        ) {

    private val seasonIndicator: TextView = itemView.findViewById(R.id.season_indicator)

    /**
     * The text is set inside a coroutine on the view's scope. An empty string is written when
     * there is no label, so a recycled holder does not keep an earlier season's text.
     */
    override fun bind(itemData: DiffItem<Int>, callback: DownloadsAdapter.AdapterClickListener, list: List<Bundle>?) {
        itemView.viewScope().launch {
            val index = itemData.data
            val text = if (index > 0) translator.translate("sg.ui.season.subst", index) else null
            seasonIndicator.setText(text ?: "")
        }
    }

    companion object

}
