/*
 * Base view holder for asset cards: it inflates the given layout into the parent, optionally fixes
 * the card width, and finds the shared image, title, subtitle, owner icon and label views that
 * subclasses fill. Subclasses can call adjustForAdapterType so a grid card's image height matches
 * the calculated card width. That calculation reads its image type and layout from the binding
 * adapter when it is an ImageItem, otherwise portrait and 0.
 */
package app.livetv

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.eldavex.applyAdapterLayoutParams
import app.eldavex.inflateLayout
import app.channel.list.ChannelListAdapter
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import items.BindableViewHolder
import items.DiffItem
import items.ImageItem
import nl.wellaria.hdaustria.R
import app.di.members.AssetViewHolder as AssetSizeCalculator

abstract class AssetViewHolder<AdapterDataType>(
    @LayoutRes layoutRes: Int,
    private val parent: ViewGroup,
    private val width: Int?,
    protected val adapterType: AdapterType
) : BindableViewHolder<DiffItem<AdapterDataType>, ChannelListAdapter.Callback>(parent.inflateLayout(layoutRes)) {

    // Sizes the card to the given width, if any
    init {
        // Runs before the view fields below are assigned, because initializers execute in
        // declaration order; it only needs the width constructor property and itemView.
        applyCardWidth(adapterType)
    }

    /**
     * A layout without main_image leaves this null, and the image sizing below then does nothing.
     */
    protected val mainImage = itemView.findViewById<AppCompatImageView?>(R.id.main_image)
    protected val title: TextView = itemView.findViewById(R.id.asset_title)
    protected val subtitle: TextView = itemView.findViewById(R.id.asset_subtitle)
    protected val ownerIcon: ImageView = itemView.findViewById(R.id.owner_icon)
    protected val labelView: TextView = itemView.findViewById(R.id.asset_label)

    protected val overlayDefWidth: Int = itemView.context.resources.getDimensionPixelSize(R.dimen.asset_overlay_width)
    protected val overlayDefHeight: Int = itemView.context.resources.getDimensionPixelSize(R.dimen.asset_overlay_height)

    private val imageType: AdapterImageType
        get() = (bindingAdapter as? ImageItem)?.imageType ?: AdapterImageType.PORTRAIT

    /**
     * Recalculated on every read, so it follows the adapter that is currently bound.
     */
    private val itemWidth: Int
        get() = AssetSizeCalculator.calculateCardWidth(parent, imageType, (bindingAdapter as? ImageItem)?.layoutRes ?: 0)

    private fun setMainImageHeight(height: Int) {
        (mainImage?.layoutParams as? ConstraintLayout.LayoutParams)?.let {
            it.height = height
            // Cleared so the ratio constraint no longer overrides the height set above.
            it.dimensionRatio = null
            mainImage?.layoutParams = it
        }
    }

    private fun applyCardWidth(type: AdapterType) {
        // A null width keeps the layout's own card size; a layout without card_view is left alone.
        width?.let { width ->
            itemView.findViewById<View>(R.id.card_view)?.let { cardView ->
                cardView.applyAdapterLayoutParams(type, width)
            }
        }
    }

    protected fun adjustForAdapterType(adapterType: AdapterType) {
        // Only GRID resizes; a calculated width of -1 skips it, while a width of 240 gives an
        // image 240 tall.
        if (adapterType == AdapterType.GRID && itemWidth != -1) {
            setMainImageHeight(itemWidth)
        }
    }
}
