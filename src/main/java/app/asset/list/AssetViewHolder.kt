/*
 * Fills one asset card, inherited from the live-TV holder, with an image, title, detail subtitle,
 * optional overlay icon and label, and routes a click on the card to the callback's onAssetClick.
 * bind first applies the adapter-type adjustment. It then forces the text views visible and fills
 * image, text and overlay in turn. The image source falls back from live thumbnail to landscape
 * image to best image, and live thumbnails bypass Glide's disk cache.
 */
package app.asset.list

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView.ScaleType
import androidx.annotation.LayoutRes
import androidx.core.view.isVisible
import app.eldavex.applyOverlaySize
import app.eldavex.applyPositionBias
import app.eldavex.isOverlayVisible
import app.eldavex.loadFallback
import app.channel.list.ChannelListAdapter
import app.livetv.AssetViewHolder as LiveTvViewHolder
import app.image.ImageRequestBuilder
import app.image.applyScaleType
import app.image.loadImage
import app.image.loadImageWith
import items.DiffItem
import app.prefs.detailText
import app.prefs.getBestImage
import app.prefs.getLandscapeImage
import app.prefs.getLiveThumbnail
import app.prefs.hasLiveThumbnail
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.tvapi.library.collection.applyLabel
import app.util.getAssetLabelOrNull

class AssetViewHolder(
    @LayoutRes layoutRes: Int,
    parent: ViewGroup,
    adapterWidth: Int?,
    adapterType: AdapterType,
) : LiveTvViewHolder<ShortAsset>(layoutRes, parent, adapterWidth, adapterType) {

    override fun bind(
        itemData: DiffItem<ShortAsset>,
        callback: ChannelListAdapter.Callback,
        list: List<Bundle>?
    ) {
        val asset = itemData.data

        adjustForAdapterType(adapterType)

        // Visibility is reset on every bind, so a recycled card never keeps a hidden title or
        // subtitle from an earlier binding.
        title.isVisible = true
        subtitle.isVisible = true

        bindImage(asset)
        title.text = asset.title
        bindAssetInfo(asset)
        labelView.applyLabel(asset.getAssetLabelOrNull())
        // The listener is replaced on each bind, so a click always reports the asset currently
        // shown rather than one from a previous binding.
        itemView.setOnClickListener { view -> dispatchItemClick(callback, asset, view) }
    }

    private fun dispatchItemClick(callback: ChannelListAdapter.Callback, program: ShortAsset, view: View) {
        callback.onAssetClick(program)
    }

    private fun bindImage(asset: ShortAsset) {
        val image = getLiveThumbnail(asset)
            ?: getLandscapeImage(asset)
            ?: getBestImage(asset)
        // Glide's NONE disables disk caching for live thumbnails, while ALL caches both the
        // original data and the transformed result for every other image.
        val cachePolicy = if (asset.hasLiveThumbnail) {
            com.bumptech.glide.load.engine.DiskCacheStrategy.NONE
        } else {
            com.bumptech.glide.load.engine.DiskCacheStrategy.ALL
        }
        val url = image?.url
        // Without a usable URL, the fallback drawable is loaded center-inside instead of the
        // center-cropped remote image.
        if (url != null) {
            mainImage.loadImageWith(url, cachePolicy, CenterCropLoader)
        } else {
            mainImage?.let { it.loadFallback(ScaleType.CENTER_INSIDE).into(it) }
        }
    }

    /**
     * Only the first overlay is used, and it is sized against mainImage using the default width
     * and height. With no overlays the icon's drawable is cleared, so a recycled card does not
     * show a stale icon.
     */
    private fun bindOverlay(asset: ShortAsset) {
        if (asset.overlays.isNotEmpty()) {
            with(asset.overlays.first()) {
                ownerIcon.applyOverlaySize(
                    this,
                    mainImage,
                    overlayDefWidth,
                    overlayDefHeight
                )
                ownerIcon.applyPositionBias(horizontalPosition, verticalPosition)
                ownerIcon.loadImage(url)
                ownerIcon.isVisible = isOverlayVisible
            }
        } else {
            ownerIcon.setImageDrawable(null)
        }
    }

    private fun bindAssetInfo(asset: ShortAsset) {
        bindOverlay(asset)
        subtitle.text = asset.detailText
    }

    /**
     * A stateless singleton passed as the image request configurator, which applies CENTER_CROP to
     * each request.
     */
    private object CenterCropLoader : Function1<ImageRequestBuilder<Drawable>, Unit> {
        override fun invoke(builder: ImageRequestBuilder<Drawable>) {
            builder.applyCenterCrop()
        }

        private fun ImageRequestBuilder<Drawable>.applyCenterCrop() {
            this.applyScaleType(ScaleType.CENTER_CROP)
        }
    }
}
