/*
 * Binds one cast asset to a poster row. It picks a landscape image on tablets and a portrait image
 * elsewhere, falling back to the channel logo. It applies the matching aspect ratio to the poster
 * view and shows the first overlay icon when there is one.
 */
package app.cast.ui

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.eldavex.applyPositionBias
import app.eldavex.applyScaleTypeOnReady
import app.eldavex.isOverlayVisible
import app.norvator.tv.norvator.model.tvapi.AssetImage
import app.norvator.tv.norvator.model.tvapi.AssetImageType
import app.norvator.tv.norvator.model.tvapi.CastAsset
import app.norvator.tv.norvator.model.tvapi.getImageAndPickQuality
import app.ui.getFloat as getDimenFloat
import app.ui2.isTablet
import app.eldavex.loadImage
import imageloading.loadImageWithPlaceholder
import nl.wellaria.hdaustria.R

class CastItemViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    private val imageView = itemView.findViewById<AppCompatImageView>(R.id.poster_image_view)
    private val ownerIcon = itemView.findViewById<ImageView>(R.id.owner_icon)

    private fun orientationImageType(): AssetImageType {
        return if (itemView.context.isTablet()) AssetImageType.LANDSCAPE else AssetImageType.PORTRAIT
    }

    /**
     * Follows the same tablet check as orientationImageType, so the ratio always matches the image
     * orientation chosen.
     */
    private fun getPosterRatio(): Float =
        itemView.context.resources.getDimenFloat(
            if (orientationImageType() == AssetImageType.LANDSCAPE) R.dimen.viewpager_tablet_item_ratio else R.dimen.viewpager_item_ratio
        )

    /**
     * Returns null when neither the asset nor its channel has a matching image.
     */
    private fun pickImage(asset: CastAsset): AssetImage? {
        return (asset.asset.images.getImageAndPickQuality(orientationImageType())
            ?: asset.channel?.images?.getImageAndPickQuality(AssetImageType.CHANNEL_LOGO)
            )
    }


    fun bind(itemData: CastAsset) {

        // The poster shows CENTER_INSIDE until the load is ready, then switches to CENTER_CROP. It
        // is reset on every bind because views are recycled.
        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        val asset = itemData.asset
        val image = pickImage(itemData)

        (imageView.layoutParams as? ConstraintLayout.LayoutParams)
            ?.apply { dimensionRatio = getPosterRatio().toString() }

        // A null URL is passed through when no image was picked.
        imageView.loadImageWithPlaceholder(image?.url) { applyScaleTypeOnReady(ImageView.ScaleType.CENTER_CROP) }

        // Only the first overlay is used. The icon stays GONE when there are no overlays or when
        // isOverlayVisible rejects that overlay.
        if (asset.overlays.isNotEmpty()) {
            val firstOverlay = asset.overlays.first()
            ownerIcon.applyPositionBias(firstOverlay.horizontalPosition, firstOverlay.verticalPosition)
            ownerIcon.loadImage(firstOverlay.url) {
                applyScaleTypeOnReady(ImageView.ScaleType.FIT_CENTER)
            }
            ownerIcon.visibility = if (isOverlayVisible(firstOverlay)) View.VISIBLE else View.GONE
        } else {
            ownerIcon.visibility = View.GONE
        }
    }
}
