package app.asset.list

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import app.channel.list.ChannelListAdapter
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.tabs.TabModel

/**
 * One tab page of the live TV collections: a [LiveTvCollectionView]. The pages keep their own card
 * pools ([viewPool] is not shared): channel and asset pages use the same view type numbers for
 * different cards.
 */
class CollectionViewHolder internal constructor(
    private val collectionView: LiveTvCollectionView,
    @Suppress("UNUSED_PARAMETER") viewPool: RecyclerView.RecycledViewPool
) : RecyclerView.ViewHolder(collectionView) {

    fun bind(
        tab: TabModel,
        imageType: AdapterImageType,
        callback: ChannelListAdapter.Callback,
        viewModelStoreOwner: ViewModelStoreOwner,
        lifecycleOwner: LifecycleOwner,
        adapterType: AdapterType
    ) = collectionView.bind(tab, imageType, callback, viewModelStoreOwner, lifecycleOwner, adapterType)

    /** Stops loading the page's assets when the page is recycled. */
    fun clear() = collectionView.cancelJob()
}
