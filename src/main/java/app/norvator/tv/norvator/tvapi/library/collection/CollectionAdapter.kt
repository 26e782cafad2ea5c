/*
 * Adapts a list of short assets into AssetViewHolder tiles for one collection row, diffing items
 * with ShortAssetDiffCallback. It also serves as the holder's settings source: the holder casts
 * its bindingAdapter to ItemHolder, ItemInfo and CollectionItem to read the row, subtitle
 * provider, flags and listener. The view type for each item is a layout resource, which
 * onCreateViewHolder passes straight to the holder.
 */
package app.norvator.tv.norvator.tvapi.library.collection

import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.PlaceholderAsset
import app.norvator.tv.norvator.model.tvapi.RenderType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.components.LibraryFilterComponent
import discovery.ItemWidthCalculator
import app.episodes.EpisodeTitleProvider
import items.CollectionItem
import items.ImageItem
import items.ItemHolder
import items.ItemInfo
import paging.ShortAssetDiffCallback

import nl.wellaria.hdaustria.R

/**
 * Passing this as numberOfElementsPerCollection turns the show-more tile off.
 */
private const val NO_LIMIT = -1

class CollectionAdapter(
    override val adapterImageType: AdapterImageType,
    private val adapterType: AdapterType,
    assetsItemSizeFinder: ItemWidthCalculator,
    private val numberOfElementsPerCollection: Int,
    override val collectionRow: CollectionRow,
    override val seriesVodSubtitleProvider: EpisodeTitleProvider,
    val showMoreClickListener: ((LibraryFilterComponent) -> Unit)?
) : ListAdapter<ShortAsset, AssetViewHolder>(ShortAssetDiffCallback), ItemHolder, ItemInfo, ImageItem, CollectionItem {

    override val recommendedWidth: Int = assetsItemSizeFinder.itemWidth()
    override val recommendedWidthForRegular: Int = assetsItemSizeFinder.itemWidth(RenderType.Regular)
    override val feedID: String? = null
    override val feedPos: (() -> Int)? = null
    override var isDeletable: Boolean? = null
    override var isSeriesGrouped: Boolean = false
    override var playlist: String? = null
    override val rowTitle: String? = null
    /**
     * This is never null, so the holder always takes the filter branch on a show-more click;
     * without a showMoreClickListener that click does nothing instead of opening the asset.
     */
    override val filterListener: (LibraryFilterComponent) -> Unit = { showMoreClickListener?.invoke(it) }

    private val layoutResId: Int
        get() = when (adapterImageType) {
            AdapterImageType.LANDSCAPE -> R.layout.asset_item_16_9_layout
            AdapterImageType.CIRCLE -> R.layout.circle_asset_item_layout
            else -> R.layout.asset_item_27_40_layout
        }

    private val skeletonLayoutResId: Int
        get() = when (adapterImageType) {
            AdapterImageType.LANDSCAPE -> R.layout.asset_item_16_9_skeleton_layout
            AdapterImageType.CIRCLE -> R.layout.circle_asset_item_skeleton_layout
            else -> R.layout.asset_item_27_40_skeleton_layout
        }

    /**
     * Placeholders get the skeleton variant of the same image shape, so real and skeleton tiles
     * never share a recycled holder.
     */
    override fun getItemViewType(position: Int): Int =
        if (getItem(position) is PlaceholderAsset) {
            skeletonLayoutResId
        } else {
            layoutResId
        }

    override fun onBindViewHolder(holder: AssetViewHolder, position: Int) {
        // Only the last tile is show-more, and only when the list is exactly at the limit: with a
        // limit of 10 and 10 items, position 9 qualifies; with 7 items, none does.
        val isShowMoreView =
            numberOfElementsPerCollection != NO_LIMIT
                    && position == itemCount - 1
                    && numberOfElementsPerCollection == itemCount

        holder.bindAssetView(getItem(position), adapterImageType, isShowMoreView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssetViewHolder {
        return AssetViewHolder(parent, viewType, adapterType)
    }
}
