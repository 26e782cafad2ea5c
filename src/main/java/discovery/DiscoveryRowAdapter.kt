/*
 * Shows a vertical list of discovery rows, one item per entry in the view model's discoveryRows.
 * The adapter and the row view share no state beyond that list. onCreateViewHolder builds a
 * DiscoveryRowView with spacing and gives it the shared pool. onBindViewHolder passes the row and
 * callbacks to the view, which reports rows to remove back to the adapter. The adapter then
 * deletes the row from the view model before notifying the removal, so item count and positions
 * stay in step.
 */
package discovery

import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import app.norvator.tv.norvator.model.tvapi.ShortNav
import com.google.android.material.button.MaterialButton
import app.common.Translator
import nl.wellaria.hdaustria.R

class DiscoveryRowAdapter(
    private val discoveryViewModel: DiscoveryViewModel,
    private val fragmentViewLifecycleOwner: LifecycleOwner,
    private val itemClickListener: ItemClickListener,
    private val translator: Translator
) : RecyclerView.Adapter<DiscoveryRowAdapter.RowViewHolder>() {

    /**
     * Callbacks the hosting screen implements to handle navigation and timed row refreshes.
     */
    interface ItemClickListener {
        fun onSeeAllClicked(title: String)
        fun onAssetClicked(navAsset: ShortNav)
        /**
         * The host runs onRefreshed when new data is ready, so the adapter can rebind the row.
         */
        fun onRowRefresh(row: DiscoveryRow, onRefreshed: () -> Unit)
    }

    class RowViewHolder(itemView: DiscoveryRowView, viewPool: RecyclerView.RecycledViewPool) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<RecyclerView>(R.id.section_assets).setRecycledViewPool(viewPool)
            // The holder is kept out of the recycle pool, so a row view is never handed to a
            // different row position through recycling.
            setIsRecyclable(false)
        }

        val seeAll: MaterialButton = itemView.seeAll

        fun bind(
            row: DiscoveryRow?,
            discoveryViewModel: DiscoveryViewModel,
            fragmentViewLifecycleOwner: LifecycleOwner,
            removeRowCallback: (DiscoveryRow) -> Unit,
            onNavAssetCallback: (ShortNav) -> Unit
        ) {
            // A null row binds nothing and leaves the view's previous content.
            row?.let {
                (itemView as DiscoveryRowView).bind(
                    it,
                    discoveryViewModel,
                    fragmentViewLifecycleOwner,
                    removeRowCallback,
                    getFeedPos,
                    onNavAssetCallback
                )
            }
        }

        /**
         * Read on each call, so it gives the holder's current 1-based position: position 0 gives
         * 1, and NO_POSITION (-1) gives 0.
         */
        val getFeedPos = { absoluteAdapterPosition + 1 }
    }

    /**
     * One pool, set on every holder's inner list, so asset item views can move between rows.
     */
    private val viewPool = RecyclerView.RecycledViewPool()

    private fun removeRowFromList(row: DiscoveryRow) {
        val index = discoveryViewModel.discoveryRows.indexOf(row)
        // A row already removed, for example by a second error state, yields -1 and is ignored.
        if (index == -1) return
        discoveryViewModel.removeDiscoveryRow(row)
        notifyItemRemoved(index)
    }

    override fun getItemCount() = discoveryViewModel.discoveryRows.size

    /**
     * The type follows the row style, but onCreateViewHolder builds the same view for every type.
     */
    override fun getItemViewType(position: Int) = discoveryViewModel.discoveryRows[position].style.viewType

    fun notifyRowChanged(query: String) {
        val index = discoveryViewModel.discoveryRows.indexOfFirst { it.query == query }
        if (index >= 0) {
            notifyItemChanged(index)
        }
    }

    override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
        val row = discoveryViewModel.discoveryRows[position]
        holder.bind(
            row, discoveryViewModel, fragmentViewLifecycleOwner,
            removeRowCallback = { discoveryRow -> holder.itemView.post { removeRowFromList(discoveryRow) } },
            onNavAssetCallback = { navAsset -> itemClickListener.onAssetClicked(navAsset) }
        )
        holder.seeAll.text = translator.translateFormat("sg.ui.content.seeall")
        holder.seeAll.setOnClickListener { itemClickListener.onSeeAllClicked(row.title.orEmpty()) }
        // Each rebind caused by onRefreshed reaches this check again and makes another
        // onRowRefresh call.
        if (row.refresh > 0) {
            itemClickListener.onRowRefresh(row) {
                // The holder may have been removed while the refresh ran, leaving NO_POSITION, and
                // then nothing is notified.
                holder.absoluteAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let {
                    notifyItemChanged(it)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder {
        val view = DiscoveryRowView(parent.context)
        // Spacing is added once per view here rather than in bind, so decorations do not pile up
        // on rebinds.
        view.addSpacing()
        return RowViewHolder(view, viewPool)
    }
}
