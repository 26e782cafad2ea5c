/*
 * Binds one channel row in the list. bind drives the flow: it adjusts the layout for the adapter
 * type and picks an image through a fallback chain that flags channel artwork as a placeholder. It
 * then shows the title, the first program overlay, detail text and a label, taking each from the
 * current program when one exists and otherwise from the channel asset. Finally it wires the click
 * to the adapter callback and can ask that callback to fetch programs for the channel.
 */
package app.channel.list

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.eldavex.applyOverlaySize
import app.eldavex.applyPositionBias
import app.eldavex.clearError
import app.eldavex.isOverlayVisible
import app.image.applyScaleType
import app.eldavex.loadImage
import com.bumptech.glide.load.engine.DiskCacheStrategy as ImageCachePolicy
import app.livetv.AssetViewHolder
import app.prefs.getBestImage
import app.prefs.getDetailText
import app.prefs.getLandscapeImage
import app.prefs.getLiveThumbnail
import app.prefs.hasLiveThumbnail
import app.norvator.tv.norvator.model.channel.BouquetChannelModel
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.norvator.tv.norvator.tvapi.library.collection.applyLabel
import items.DiffItem
import nl.wellaria.hdaustria.R

class ChannelViewHolder(parent: ViewGroup, width: Int?, adapterType: AdapterType)
    : AssetViewHolder<BouquetChannelModel>(R.layout.asset_item_16_9_layout, parent, width, adapterType) {

    /**
     * Forwards the tapped channel to the adapter's callback.
     */
    private fun onItemClick(callback: ChannelListAdapter.Callback, channel: BouquetChannelModel, view: View) {
        callback.onChannelClick(channel)
    }

    private fun loadImage(currentProgram: ShortEpg?, channel: ShortChannel) {
        var isPlaceholder = false

        // Falling back to the channel's own artwork marks the image as a placeholder
        val image =
            channel.getLiveThumbnail() ?:
            currentProgram?.getLiveThumbnail() ?:
            currentProgram?.getLandscapeImage() ?:
            currentProgram?.getBestImage() ?:
            (channel.getLandscapeImage() ?:
            channel.getBestImage())
            .also { isPlaceholder = true }

        // A row that shows placeholder artwork is marked not recyclable.
        setIsRecyclable(!isPlaceholder)
        // Live thumbnails bypass Glide's caches (NONE), so each bind fetches them fresh; other
        // images use ALL caching.
        val strategy = if(channel.hasLiveThumbnail(currentProgram)) ImageCachePolicy.NONE else ImageCachePolicy.ALL
        mainImage.loadImage(image?.url, strategy) {
            if(!isPlaceholder) {
                applyScaleType(ImageView.ScaleType.CENTER_CROP)
            } else {
                // Placeholder artwork is centred inside the view instead of being cropped to fill
                // it.
                applyScaleType(ImageView.ScaleType.CENTER_INSIDE, 0.4f)
            }
        }
    }

    private fun showOverlay(currentProgram: ShortEpg?) {
        // Only the first overlay of the current program is shown.
        if (currentProgram != null && currentProgram.overlays.isNotEmpty()) {
            val overlay = currentProgram.overlays.first()
            with(ownerIcon) {
                applyOverlaySize(overlay, mainImage, overlayDefWidth, overlayDefHeight)
                applyPositionBias(overlay.horizontalPosition, overlay.verticalPosition)
                loadImage(overlay.url) {
                    clearError()
                }
                visibility = if (overlay.isOverlayVisible()) View.VISIBLE else View.GONE
            }
        } else {
            // Clearing the drawable keeps a recycled row from showing the previous channel's
            // overlay.
            ownerIcon.setImageDrawable(null)
        }
    }

    private fun showEpgText(currentProgram: ShortEpg?) {
        showOverlay(currentProgram)
        // With no current program, the subtitle text is set to null.
        subtitle.text = currentProgram?.getDetailText()
    }

    /**
     * The payload list is ignored, so a partial rebind redraws the whole row.
     */
    override fun bind(itemData: DiffItem<BouquetChannelModel>, callback: ChannelListAdapter.Callback, list: List<Bundle>?) {

        adjustForAdapterType(adapterType)

        val channel = itemData.data
        title.visibility = View.VISIBLE
        subtitle.visibility = View.VISIBLE
        val currentProgram = channel.currentlyPlayingProgram

        loadImage(currentProgram, channel.channelAsset)

        // The program title is preferred, with the channel title as the fallback.
        title.text = currentProgram?.title ?: channel.channelAsset.title
        showEpgText(currentProgram)

        labelView.applyLabel((currentProgram ?: channel.channelAsset).assetLabel)
        itemView.setOnClickListener { onItemClick(callback, channel, it) }

        // The request fires during bind, so it repeats every time the row is rebound while the
        // flag stays true.
        if(channel.shouldRequestNewPrograms) {
            callback.onRequestPrograms(channel.channelAsset.id)
        }
    }

    companion object
}
