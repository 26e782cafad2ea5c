/*
 * Shows ShortAsset items from a paged stream in a RecyclerView, using the supplied item callback
 * to diff successive pages. Every view holder is inflated from a single layout chosen by
 * imageType. Each loaded item is bound as a DiffItem together with the shared click callback.
 */
package app.asset.list

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import app.channel.list.ChannelListAdapter
import items.DiffItem
import items.ImageItem
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.ShortAsset

class AssetPagingAdapter(
    diffCallback: DiffUtil.ItemCallback<ShortAsset>,
    override val imageType: AdapterImageType,
    private val adapterCallback: ChannelListAdapter.Callback,
    private var width: Int?,
    private val adapterType: AdapterType,
    override val recommendedWidth: Int,
    override var adapterImageType: AdapterImageType,
    override val recommendedWidthForRegular: Int,

    ) : PagingDataAdapter<ShortAsset, AssetViewHolder>(diffCallback), ImageItem {

    /**
     * The layout is evaluated on each access: LANDSCAPE selects the 16:9 item layout, and every
     * other image type falls back to the 27:40 one.
     */
    private val itemLayout: Int
        get() = when (imageType) {
            AdapterImageType.LANDSCAPE -> nl.wellaria.hdaustria.R.layout.asset_item_16_9_layout
            else -> nl.wellaria.hdaustria.R.layout.asset_item_27_40_layout
        }

    override fun onBindViewHolder(holder: AssetViewHolder, position: Int) {
        // getItem returns null for a placeholder that is not loaded yet, and such a holder is left
        // unbound.
        getItem(position)?.let { program ->
            holder.bind(DiffItem(1, data = program),
                        adapterCallback)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssetViewHolder {
        // The optional width is passed through unchanged, and the holder decides what a null width
        // means.
        return AssetViewHolder(itemLayout, parent, width, adapterType)
    }
}
