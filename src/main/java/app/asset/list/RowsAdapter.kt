/*
 * Lays out a vertical list with one row per TabModel, each row a LiveTvCollectionView wrapped in a
 * CollectionViewHolder. Every row is bound with its tab, an image type, the click callback, the
 * view model and lifecycle owners, and the adapter type. All rows share one view pool, and a row
 * is cleared when it is recycled.
 */
package app.asset.list

import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import app.channel.list.ChannelListAdapter
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.tabs.TabModel

class RowsAdapter(
    private val tabModels: List<TabModel>,
    private val adapterCallback: ChannelListAdapter.Callback,
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val lifecycleOwner: LifecycleOwner,
    private val imageType: AdapterImageType,
    private val adapterType: AdapterType,
) : RecyclerView.Adapter<CollectionViewHolder>() {

    /**
     * A single pool shared by all rows lets their nested lists reuse item views across rows
     * instead of inflating new ones per row.
     */
    private val viewPool = RecyclerView.RecycledViewPool()

    override fun getItemCount(): Int {
        return tabModels.size
    }

    override fun onBindViewHolder(holderLiveTv: CollectionViewHolder, position: Int) {
        val tabModel = tabModels[position]
        holderLiveTv.bind(
            tabModel,
            tabModel.collectionRow?.imageType ?: imageType,
            adapterCallback,
            viewModelStoreOwner,
            lifecycleOwner,
            adapterType)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollectionViewHolder =
        CollectionViewHolder(LiveTvCollectionView(parent.context), viewPool)

    override fun onViewRecycled(holder: CollectionViewHolder) {
        // Clearing runs before the superclass call, so the row drops its bound content before the
        // holder returns to the pool.
        holder.clear()
        super.onViewRecycled(holder)
    }
}
