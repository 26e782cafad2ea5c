/*
 * Shows a paged list of assets in a grid or row. When setLoading(true) is set and no item has
 * arrived yet, it reports six slots, each bound to a PlaceholderAsset with a skeleton layout. The
 * view type is the layout resource id, chosen by the image type and by whether the slot holds a
 * placeholder. Series grouping and the playlist come from the current list's
 * CollectionPagingSource. Removing an asset invalidates that source so the list reloads.
 */
package app.norvator.tv.norvator.tvapi.library.collection

import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import adapters.QueryAdapter
import app.episodes.EpisodeTitleProvider
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.PlaceholderAsset
import app.norvator.tv.norvator.model.tvapi.RenderType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import discovery.ItemWidthCalculator
import items.ImageItem
import items.ItemHolder
import items.ItemInfo
import nl.wellaria.hdaustria.R
import paging.ShortAssetDiffCallback

/**
 * The paged grid of one query's assets (library filter pages, collection tabs). While the first
 * page loads it shows skeleton cards.
 */
class CollectionPagedAdapter(
    override val adapterImageType: AdapterImageType,
    private val adapterType: AdapterType,
    itemWidthCalculator: ItemWidthCalculator,
    override val seriesVodSubtitleProvider: EpisodeTitleProvider
) : PagedListAdapter<ShortAsset, AssetViewHolder>(ShortAssetDiffCallback), ItemHolder, ItemInfo, ImageItem, QueryAdapter {

    override val recommendedWidth: Int = itemWidthCalculator.itemWidth()
    override val recommendedWidthForRegular: Int = itemWidthCalculator.itemWidth(RenderType.Regular)
    override val feedID: String? = null
    override val feedPos: (() -> Int)? = null
    override var isDeletable: Boolean? = null
    override val rowTitle: String? = null
    /**
     * The title is simply the current query.
     */
    override val title: String? get() = query
    override var query: String? = null

    /** The list's source, which keeps the server's series grouping and playlist. */
    private val source get() = currentList?.dataSource as? CollectionPagingSource
    /**
     * False when there is no list yet or its source is not a CollectionPagingSource.
     */
    override val isSeriesGrouped: Boolean get() = source?.seriesGrouped ?: false

    /** The assets open within the playlist the server named for their list. */
    override val playlist: String? get() = source?.playlist

    private var isLoading = false
    private var isAllSelected = false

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
     * Real items replace the skeletons as soon as any arrive, even while loading is still true.
     */
    private fun showsSkeletons() = isLoading && super.getItemCount() == 0

    /**
     * For example, loading with 0 items gives 6, and loading with 20 items gives 20.
     */
    override fun getItemCount(): Int = if (showsSkeletons()) SKELETON_COUNT else super.getItemCount()

    /**
     * A paged slot that has not loaded yet (a null item) also shows as a placeholder.
     */
    private fun assetAt(position: Int): ShortAsset =
        if (showsSkeletons()) PlaceholderAsset() else getItem(position) ?: PlaceholderAsset()

    /**
     * The layout id doubles as the view type, and the holder inflates from it.
     */
    override fun getItemViewType(position: Int): Int =
        if (assetAt(position) is PlaceholderAsset) skeletonLayoutResId else layoutResId

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssetViewHolder =
        AssetViewHolder(parent, viewType, adapterType)

    override fun onBindViewHolder(holder: AssetViewHolder, position: Int) {
        // The select-all state is applied to every bound item.
        holder.itemView.isSelected = isAllSelected
        holder.bindAssetView(assetAt(position), adapterImageType)
    }

    fun setLoading(loading: Boolean) {
        // An unchanged state skips the full redraw.
        if (isLoading == loading) return
        isLoading = loading
        notifyDataSetChanged()
    }

    @JvmName("updateQuery")
    fun setQuery(query: String) {
        this.query = query
    }

    fun setDeletable(deletable: Boolean) {
        isDeletable = deletable
        notifyDataSetChanged()
    }

    fun setDeleteMode(deleteMode: Boolean) = setDeletable(deleteMode)

    fun setAllSelected(selected: Boolean) {
        isAllSelected = selected
        notifyDataSetChanged()
    }

    /** The asset was removed on the server: the list is loaded again without it. */
    fun removeItem(id: String) {
        // The source is invalidated only when the id is in the loaded items.
        if (currentList?.any { it?.id == id } == true) currentList?.dataSource?.invalidate()
    }

    private companion object {
        const val SKELETON_COUNT = 6
    }
}
