/*
 * Shows a list of collection rows, each drawn by a DiscoveryRowView that holds its own asset list.
 * ListAdapter compares incoming CollectionRow lists with RowDiffCallback and creates one
 * DiscoveryRowView per holder. On bind it passes each row's label, assets and image type, using an
 * empty label, an empty list and PORTRAIT when those are null. Every holder attaches its inner
 * RecyclerView to one shared RecycledViewPool, so asset item views can be reused across rows.
 */
package app.di.vod

import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.ShortAsset

import app.eldavex.applyMatchWidthWrapHeight

import app.episodes.EpisodeTitleProvider

import nl.wellaria.hdaustria.R.id as ResourceIds

class DiscoveryRowAdapter(private val seriesVodSubtitleProvider: EpisodeTitleProvider): ListAdapter<CollectionRow, DiscoveryRowAdapter.RowViewHolder>(DiscoveryRowAdapter.RowDiffCallback()) {

    /**
     * Created once per adapter and given to every RowViewHolder, so the inner lists of all rows
     * draw from the same pool of recycled item views.
     */
    private val viewPool = RecyclerView.RecycledViewPool()

    private fun View.animateIn() {
        this.startAnimation(AnimationUtils.loadAnimation(this.context, android.R.anim.slide_in_left))
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // A row with no image type counts as PORTRAIT, the same default onBindViewHolder uses;
        // onCreateViewHolder ignores viewType, so every type gets the same view class.
        return item.imageType?.ordinal ?: AdapterImageType.PORTRAIT.ordinal
    }

    override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item.label ?: "", item.assets ?: listOf(), item.imageType ?: AdapterImageType.PORTRAIT)
        // Runs on every bind, including rebinds of a recycled holder, so a row slides in again
        // each time it is bound.
        holder.itemView.animateIn()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder {
        val binding = DiscoveryRowView(
                seriesVodSubtitleProvider = seriesVodSubtitleProvider,
                context = parent.context
        )
        return RowViewHolder(binding, viewPool)
    }

    class RowViewHolder(binding: DiscoveryRowView, viewPool: RecyclerView.RecycledViewPool) : RecyclerView.ViewHolder(binding) {

        /**
         * The platform lookup is assigned to a non-null property, so construction throws if the
         * inflated row has no view with this id.
         */
        private val recyclerView: RecyclerView = binding.findViewById(ResourceIds.section_assets)

        init {
            recyclerView.setRecycledViewPool(viewPool)
            binding.applyMatchWidthWrapHeight()
        }

        fun bind(title: String, assets: List<ShortAsset>, adapterImageType: AdapterImageType) {
            (itemView as DiscoveryRowView).bindRow(title, assets, adapterImageType)
        }

    }

    class RowDiffCallback : DiffUtil.ItemCallback<CollectionRow>() {
        override fun areItemsTheSame(oldItem: CollectionRow, newItem: CollectionRow): Boolean {
            // Identity is the label plus the whole asset list, so a row whose assets change is
            // treated as a removal and an insertion rather than an in-place update.
            return oldItem.label == newItem.label && oldItem.assets == newItem.assets
        }

        override fun areContentsTheSame(oldItem: CollectionRow, newItem: CollectionRow): Boolean {
            // CollectionRow supports copy, so this is data-class equality and compares every
            // property, imageType included.
            return oldItem == newItem
        }
    }
}
