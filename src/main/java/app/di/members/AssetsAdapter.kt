/*
 * Feeds a RecyclerView row of ShortAsset items by picking a layout resource id per item and
 * turning that id back into a view holder. getItemViewType returns layout ids, and
 * onCreateViewHolder switches on them: the nav and sports-event layouts get their own holders, and
 * every other id goes to AssetViewHolder as its view type. adapterImageType is shared mutable
 * state. When it is none of portrait, landscape or circle, the first real item resolved sets it,
 * and placeholder skeletons read it to choose their shape. Binding hands every holder the same nav
 * listener, then reports the position to the optional onBind hook.
 */
package app.di.members

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import paging.ShortAssetDiffCallback as AssetDiffCallback
import app.episodes.EpisodeTitleProvider
import app.prefs.isEnded
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.ClickAction
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.PlaceholderAsset
import app.norvator.tv.norvator.model.tvapi.RenderType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.norvator.tv.norvator.model.tvapi.ShortNav
import app.norvator.tv.norvator.model.tvapi.ShortPvr
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.tvapi.library.collection.AssetViewHolder
import app.norvator.tv.norvator.tvapi.library.collection.NavAssetViewHolder
import app.norvator.tv.norvator.tvapi.library.collection.SportsEventViewHolder
import discovery.ItemWidthCalculator
import items.BindableViewHolder
import items.ImageItem
import items.ItemHolder
import items.ItemInfo
import items.Toggleable
import nl.wellaria.hdaustria.R

class AssetsAdapter(
        adapterImageType: AdapterImageType,
        private val adapterType: AdapterType,
        private val assetsItemSizeFinder: ItemWidthCalculator,
        override var rowTitle: String? = null,
        override var feedID: String? = null,
        override var feedPos: (() -> Int)? = null,
        private val clickAction: ClickAction = ClickAction.DETAILS,
        private val isSportEventRenderType: Boolean = false,
        hideAssetTitle: Boolean = false,
        hideAssetSubtitle: Boolean = false,
        private val onNavAssetCallback: (ShortNav) -> Unit = { _ -> },
        private val renderType: RenderType? = null,
        override val seriesVodSubtitleProvider: EpisodeTitleProvider,
) : ListAdapter<ShortAsset, BindableViewHolder<ShortAsset, AssetsAdapter.NavAssetListener>>(AssetDiffCallback), ItemHolder, ItemInfo,
    Toggleable, ImageItem {

    // Both widths are computed once, when the adapter is constructed.
    override val recommendedWidth = assetsItemSizeFinder.recommendedItemWidth()
    override val recommendedWidthForRegular = assetsItemSizeFinder.itemWidth(RenderType.Regular)
    override var adapterImageType: AdapterImageType = adapterImageType
    private var onBind: ((Int) -> Unit)? = null

    override val hideAssetTitle = hideAssetTitle
    override val hideAssetSubtitle = hideAssetSubtitle

    // A placeholder's skeleton shape follows whatever adapterImageType holds at that moment.
    // Before any real item has fixed the type, placeholders fall to the 27:40 skeleton unless the
    // type is landscape or circle.
    override fun getItemViewType(position: Int): Int {
        return if (getItem(position) is PlaceholderAsset) {
            resolveSkeletonLayout()
        } else {
            resolveItemLayout(getItem(position))
        }
    }

    override var isDeletable: Boolean? = null

    override var isSeriesGrouped = false
    override var playlist: String? = null

    fun getClickAction() = clickAction

    private val callback = object : NavAssetListener {
        override fun onNavAssetSelected(navAsset: ShortNav) {
            onNavAssetCallback(navAsset)
        }
    }

    // onBind runs only after the holder has bound its item, so the hook sees the position of an
    // already populated row.
    override fun onBindViewHolder(holder: BindableViewHolder<ShortAsset, NavAssetListener>, position: Int) {
        val item = getItem(position)
        holder.bind(item, callback)
        onBind?.invoke(position)
    }

    // The viewType here is the layout id returned by getItemViewType, so a new layout id there
    // needs a matching case here or it ends up in AssetViewHolder.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindableViewHolder<ShortAsset, NavAssetListener> {
        return when (viewType) {
            R.layout.nav_asset_item_16_9_layout -> NavAssetViewHolder(parent, adapterType, rowTitle, renderType)
            R.layout.sports_event_item_16_9_layout -> SportsEventViewHolder(parent, adapterType)
            else -> AssetViewHolder(parent, viewType, adapterType)
        }
    }

    fun setOnBind(onBind: ((Int) -> Unit)?) {
        this.onBind = onBind
    }

    // The branch order matters. ShortNav wins over everything. A sports-event ShortVod gets its
    // layout only when isSportEventRenderType is true. For example, a sport ShortVod in a
    // LANDSCAPE adapter without that flag gets asset_item_16_9_layout.
    private fun resolveItemLayout(item: ShortAsset) = when {
        item is ShortNav -> R.layout.nav_asset_item_16_9_layout
        item is ShortVod && item.sportEvent && isSportEventRenderType -> R.layout.sports_event_item_16_9_layout
        adapterImageType == AdapterImageType.PORTRAIT -> R.layout.asset_item_27_40_layout
        adapterImageType == AdapterImageType.LANDSCAPE -> R.layout.asset_item_16_9_layout
        adapterImageType == AdapterImageType.CIRCLE -> R.layout.circle_asset_item_layout
        // No fixed image type yet: derive it from the asset kind and keep it for later items
        item is PastAsset && item is ShortEpg && (item.isEnded()) || item is ShortVod || item is ShortPvr -> {
            // && binds tighter than ||, so this branch takes an ended PastAsset ShortEpg, any
            // ShortVod or any ShortPvr. Once the type is set to PORTRAIT, later items take the
            // PORTRAIT branch above, so the first such item fixes the row's shape.
            adapterImageType = AdapterImageType.PORTRAIT
            R.layout.asset_item_27_40_layout
        }

        else -> {
            // Assets outside the branch above, such as a ShortEpg that has not ended, fix the row
            // as landscape for all later items.
            adapterImageType = AdapterImageType.LANDSCAPE
            R.layout.asset_item_16_9_layout
        }
    }

    // The else branch covers PORTRAIT and any type not yet resolved.
    private fun resolveSkeletonLayout() = when (adapterImageType) {
        AdapterImageType.LANDSCAPE -> R.layout.asset_item_16_9_skeleton_layout
        AdapterImageType.CIRCLE -> R.layout.circle_asset_item_skeleton_layout
        else -> R.layout.asset_item_27_40_skeleton_layout
    }

    // A single instance of this listener, the private callback, is passed to every holder. It
    // forwards nav selections to onNavAssetCallback, which does nothing by default.
    interface NavAssetListener {
        fun onNavAssetSelected(navAsset: ShortNav)
    }
}
