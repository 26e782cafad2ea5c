/*
 * Shows up to three suggested next assets in a RecyclerView. Each row gets the callback plus the
 * model's series-grouping flag and playlist, so a click can report which asset was picked.
 */
package app.injectors.player

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.Translator
import app.eldavex.inflateLayout
import app.norvator.tv.norvator.model.tvapi.NextAssetsModel
import nl.wellaria.hdaustria.R

class SuggestionAdapter(
        private val nextAssetsModel: NextAssetsModel,
        private val suggestionCallback: SuggestionCallback,
        private val translator: Translator
) : RecyclerView.Adapter<SuggestionViewHolder>() {

    companion object {
        private const val SUGGESTION_ITEM_COUNT = 3
    }

    /**
     * Caps the count at three: five assets show three rows and two assets show two, so the
     * position used in onBindViewHolder always stays inside the asset list.
     */
    override fun getItemCount() =
            nextAssetsModel.assets.size.coerceAtMost(SUGGESTION_ITEM_COUNT)

    override fun onBindViewHolder(holder: SuggestionViewHolder, position: Int) {
        val asset = nextAssetsModel.assets[position]
        holder.bind(
                asset,
                suggestionCallback,
                nextAssetsModel.seriesGrouped,
                nextAssetsModel.playlist
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestionViewHolder = SuggestionViewHolder(translator, parent.inflateLayout(R.layout.asset_suggestion_item))
}
