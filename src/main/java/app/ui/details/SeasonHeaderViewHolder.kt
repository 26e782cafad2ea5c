/*
 * Draws the episode list header with a title and the selected season's label. bind translates
 * every season to a label in a coroutine and shows the one at selectedSeason. Only when there are
 * two or more seasons does it add an icon and forward taps to the listener. diffFinder compares
 * two models to build a change payload holding the new season index.
 */
package app.ui.details

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.eldavex.inflateLayout
import app.common.Translator
import app.details.model.SeasonIndicatorModel
import app.resources.fontDrawable
import app.ui.updateDrawablesWithIntrinsicBounds
import app.util.viewScope
import items.BindableViewHolder
import items.DiffItem
import kotlinx.coroutines.launch
import nl.wellaria.hdaustria.R

class SeasonHeaderViewHolder(
    parent: ViewGroup,
    private val translator: Translator
) : BindableViewHolder<DiffItem<SeasonIndicatorModel>, SeasonHeaderViewHolder.OnSeasonSelectedListener>(
    parent.inflateLayout(R.layout.item_season_header)
) {

    private val title: TextView = itemView.findViewById(R.id.title_text)
    private val seasonIndicator: TextView = itemView.findViewById(R.id.season_indicator)

    override fun bind(
        itemData: DiffItem<SeasonIndicatorModel>,
        callback: OnSeasonSelectedListener,
        payloads: List<Bundle>?
    ) {
        itemView.viewScope.launch {
            title.text = translator.translateArgsSuspend("sg.ui.episodes")
            val seasonStringsFormatted = itemData.data.seasons.map {
                translator.translateArgsSuspend("sg.ui.season.subst", it)
            }

            // getOrNull leaves the label empty instead of throwing when selectedSeason is outside
            // the list, e.g. index 2 with two seasons.
            seasonIndicator.text = seasonStringsFormatted.getOrNull(itemData.data.selectedSeason) ?: ""
            seasonIndicator.updateDrawablesWithIntrinsicBounds(
                null,
                null,
                if (seasonStringsFormatted.size > 1) createFontDrawable() else null
            )
            // The listener is set on every bind but ignores taps when there are zero or one
            // seasons, so a single season never reaches the callback.
            seasonIndicator.setOnClickListener {
                if (seasonStringsFormatted.size > 1) {
                    callback.notifySeasonSelected(itemData.data.selectedSeason, seasonStringsFormatted)
                }
            }
        }


    }

    private fun createFontDrawable(): Drawable = fontDrawable(context, "e96a") {
        color = ContextCompat.getColor(context, R.color.iconColor)
        // The icon is sized to the label's text size in pixels, so it scales with the font.
        sizePx = seasonIndicator.textSize.toInt()
    }

    companion object {

        private const val KEY_SELECTED_SEASON = "key_selected_season"

        val diffFinder:
            ((
            SeasonIndicatorModel, SeasonIndicatorModel
        ) -> Bundle) = { old, new ->
            Bundle().apply {
                // Example: a selected season going from 0 to 2 yields a Bundle holding 2 under the
                // key; equal seasons yield an empty Bundle.
                if (old.selectedSeason != new.selectedSeason) {
                    putInt(KEY_SELECTED_SEASON, new.selectedSeason)
                }
            }
        }
    }

    interface OnSeasonSelectedListener {
        fun notifySeasonSelected(seasonIndex: Int, allSeasons: List<String>)
    }
}
