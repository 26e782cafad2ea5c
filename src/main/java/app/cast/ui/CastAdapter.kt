/*
 * Shows cast assets in a RecyclerView and reports clicks by adapter position. submitAssets diffs
 * the incoming list against the held list, sends the changes to the adapter, then replaces the
 * held list. Each created row has its poster height capped once the parent has laid out.
 */
package app.cast.ui

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import android.view.ViewGroup
import app.eldavex.inflateLayout
import app.eldavex.runOnNextGlobalLayout
import app.norvator.tv.norvator.model.tvapi.CastAsset
import nl.wellaria.hdaustria.R

/**
 * itemClick gets the adapter position that is current when the row is clicked.
 */
class CastAdapter(
    val itemClick: (position: Int) -> Unit
) : RecyclerView.Adapter<CastItemViewHolder>() {
    /**
     * Rows count as the same item when their channel ids or their asset ids match. Their contents
     * count as the same only when their asset ids match.
     */
    class CastAssetDiffCallback(
        private val oldList: ArrayList<CastAsset>,
        private val newList: List<CastAsset>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return (oldList.getOrNull(oldItemPosition))?.asset?.id == (newList.getOrNull(newItemPosition))?.asset?.id
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // getOrNull yields null for positions out of range, and null ids compare equal. So two
            // entries that both lack a channel match here.
            return (oldList.getOrNull(oldItemPosition))?.channel?.id == (newList.getOrNull(newItemPosition))?.channel?.id
                    ||
                    (oldList.getOrNull(oldItemPosition))?.asset?.id == (newList.getOrNull(newItemPosition))?.asset?.id
        }
    }

    private val assets = arrayListOf<CastAsset>()

    /**
     * Waits for the parent's next layout. If the parent is taller than the maximum poster height,
     * it caps the height and derives the width from dimensionRatio. For example, a cap of 300 and
     * a ratio of 0.5 give a width of 150.
     */
    private fun resizePoster(parent: ViewGroup, imageView: AppCompatImageView) {
        val layoutParams = imageView.layoutParams as ConstraintLayout.LayoutParams

        val defaultHeight = parent.context.resources.getDimensionPixelSize(R.dimen.full_cast_controller_max_poster_height)
        parent.runOnNextGlobalLayout {
            if (parent.height > defaultHeight) {
                layoutParams.height = defaultHeight
                layoutParams.width = (defaultHeight * layoutParams.dimensionRatio.toFloat()).toInt()
            }
        }

        // The callback above changes this same params object later, after this assignment has
        // already run.
        imageView.layoutParams = layoutParams
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CastItemViewHolder {
        return parent.inflateLayout(R.layout.cast_controller_item)
            .apply {
                resizePoster(parent, findViewById(R.id.poster_image_view))
            }
            .let(::CastItemViewHolder)
    }

    override fun getItemCount(): Int = assets.size

    override fun onBindViewHolder(holder: CastItemViewHolder, position: Int) {
        val item = assets[position]
        holder.bind(item)
        holder.itemView.setOnClickListener {
            // The position is read when the click happens, not when the row is bound. Clicks that
            // arrive while the row has no position, such as during removal, are ignored.
            val currentPosition = holder.adapterPosition
            if (currentPosition != RecyclerView.NO_POSITION) {
                itemClick.invoke(currentPosition)
            }
        }
    }

    /**
     * The diff runs on the calling thread against the list still held. After that, the held list
     * is cleared and refilled with the new entries.
     */
    fun submitAssets(assets: ArrayList<CastAsset>) {
        val result = DiffUtil.calculateDiff(
            CastAssetDiffCallback(this.assets, assets)
        )

        result.dispatchUpdatesTo(this)
        this.assets.clear()
        this.assets.addAll(assets)
    }
}
