/*
 * Fills one suggestion row with a darkened portrait image, the first overlay as owner icon, the
 * title, and a subtitle computed in a coroutine on the view's scope. Clicking the row hands the
 * asset and playlist to the callback.
 */
package app.injectors.player

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.eldavex.bindOverlay
import app.eldavex.loadImage
import app.eldavex.timeLabel
import app.common.Translator
import app.norvator.tv.norvator.model.tvapi.AssetImageType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.getImageAndPickQuality
import app.util.viewScope
import glide.DarkenTransformation
import kotlinx.coroutines.launch
import nl.wellaria.hdaustria.R

class SuggestionViewHolder(private val translator: Translator, itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val assetTitle: TextView = itemView.findViewById(R.id.asset_title)
    private val assetSubtitle: TextView = itemView.findViewById(R.id.asset_subtitle)
    private val mainImage: AppCompatImageView = itemView.findViewById(R.id.main_image)
    private val ownerIcon: ImageView = itemView.findViewById(R.id.owner_icon)

    private fun bindImages(asset: ShortAsset) {
        // If no portrait image or URL is found, no load starts and the image view is left
        // unchanged.
        asset.images.getImageAndPickQuality(AssetImageType.PORTRAIT)?.url?.let { url ->
            mainImage.loadImage(url) { transform(DarkenTransformation()) }
        }
        ownerIcon.bindOverlay(asset.overlays.firstOrNull())
    }

    fun bind(
            asset: ShortAsset,
            suggestionCallback: SuggestionCallback,
            seriesGrouped: Boolean,
            playlist: String?
    ) {
        bindImages(asset)
        assetTitle.text = asset.title

        // The subtitle is set asynchronously after bind returns. A blank label hides the view with
        // GONE, so an empty time label takes no space.
        itemView.viewScope().launch {
            assetSubtitle.text = timeLabel(asset, translator, seriesGrouped)
            assetSubtitle.visibility = if (assetSubtitle.text.isNotBlank()) View.VISIBLE else View.GONE
        }

        // The listener is replaced on each bind, so a recycled row reports only the asset it was
        // last bound to.
        itemView.setOnClickListener {
            suggestionCallback.onSuggestionClick(asset, playlist)
        }
    }
}
