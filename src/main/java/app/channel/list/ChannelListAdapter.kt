/*
 * Turns a channel-list view state into RecyclerView rows and routes clicks and program requests
 * back to the host through Callback. setChannelsState stores the state, and updateItems rebuilds
 * the flat items list from it. getItemViewType and onCreateViewHolder map each row's view type to
 * a holder, and both bind overloads pass that row and the shared callback to the holder. callback
 * must be assigned before the first bind, because it is lateinit.
 */
package app.channel.list

import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.common.Translator
import app.norvator.tv.norvator.model.channel.BouquetChannelModel
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ViewState
import holders.LoadingView
import holders.LoadingViewHolder
import holders.TextViewHolder
import items.DiffCallback as AdapterDataDiffUtil
import items.BindableViewHolder
import items.DiffItem
import items.ImageItem

class ChannelListAdapter(
    private val width: Int?,
    private val adapterType: AdapterType,
    private val translator: Translator,
    override val recommendedWidth: Int,
    override var adapterImageType: AdapterImageType,
    override val recommendedWidthForRegular: Int
) : RecyclerView.Adapter<BindableViewHolder<*, ChannelListAdapter.Callback>>(), ImageItem  {

    /**
     * Nothing calls updateItems at construction, so items stays empty and no loading row shows
     * until setChannelsState is called.
     */
    private var channelsState: ViewState<List<BouquetChannelModel>> = ViewState.Loading()

    interface Callback {
        fun onRequestPrograms(channelId: String)
        fun onChannelClick(channel: BouquetChannelModel)
        fun onAssetClick(asset: ShortAsset)
    }

    /**
     * Binding any row before this is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var callback: Callback

    /**
     * Indexed by adapter position; updateItems replaces the whole list on every state change.
     */
    val items = arrayListOf<DiffItem<Any>>()

    /**
     * Yields data only in the Populated state; Loading and Empty both give an empty list.
     */
    val channels: List<BouquetChannelModel>
        get() = (channelsState as? ViewState.Populated<List<BouquetChannelModel>>)?.data ?: emptyList()

    override val imageType: AdapterImageType get() {
        return adapterImageType
    }

    override val layoutRes: Int get() {
        return recommendedWidth
    }

    override val spanCount: Int get() {
        return recommendedWidthForRegular
    }


    /**
     * Loading and Empty each produce a single row, while Populated produces one row per channel,
     * so a Populated state with an empty list gives zero rows rather than the no-data message.
     */
    private fun updateItems() {
        val newItems = arrayListOf<DiffItem<Any>>()
        val state = channelsState
        // View types: 0 = empty message, 1 = channel, 3 = loading
        when(state) {
            is ViewState.Loading -> {
                newItems.add(DiffItem(3, Unit, 0))
            }
            is ViewState.Empty -> {
                newItems.add(DiffItem(0, translator.translateFormat("sg.ui.library.no_data"), 0))
            }
            is ViewState.Populated -> {
                state.data.forEach {
                    // Each channel row is keyed by the hash of its channel asset id and carries
                    // BouquetChannelModel.diffFinder for the diff step.
                    newItems.add(DiffItem(1, it.mutate(), it.channelAsset.id.hashCode(), BouquetChannelModel.diffFinder) as DiffItem<Any>)
                }
            }
        }


        // The first fill, or any fill while no rows exist, skips diffing and redraws everything.
        if (items.isEmpty()) {
            items.clear()
            items.addAll(newItems)
            notifyDataSetChanged()
        } else {
            // The diff compares the old rows against the new ones and dispatches insert, remove
            // and change notifications before the new list is swapped in.
            val diff = DiffUtil.calculateDiff(AdapterDataDiffUtil(items, newItems))
            diff.dispatchUpdatesTo(this)
            items.clear()
            items.addAll(newItems)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    override fun onBindViewHolder(holder: BindableViewHolder<*, Callback>, position: Int) {
        holder?.let {
            val item = items[position]
            @Suppress("UNCHECKED_CAST")
            (it as BindableViewHolder<Any, Callback>).bind(item, callback)
        }
    }

    /**
     * This partial-rebind path casts the payloads to Bundles, so it relies on the diff callback
     * emitting only Bundle payloads.
     */
    override fun onBindViewHolder(holder: BindableViewHolder<*, Callback>, position: Int, payloads: MutableList<Any>) {
        holder?.let {
            val item = items[position]
            @Suppress("UNCHECKED_CAST")
            (it as BindableViewHolder<Any, Callback>).bind(item, callback, payloads as List<Bundle>)
        }
    }

    /**
     * View type 2 has no holder, and any type other than 0, 1 or 3 throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindableViewHolder<*, Callback> {
        return when (viewType) {
            0 -> TextViewHolder(parent)
            1 -> ChannelViewHolder(parent, width, adapterType)
            3 -> LoadingViewHolder(LoadingView(parent.context))
            else -> throw IllegalArgumentException("Received unexpected viewHolder type")
        }
    }

    /**
     * Each call replaces the whole state, then rebuilds and diffs the rows.
     */
    fun setChannelsState(channelsState: ViewState<List<BouquetChannelModel>>) {
        this.channelsState = channelsState
        updateItems()
    }
}
