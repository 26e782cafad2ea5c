package paging

import androidx.recyclerview.widget.DiffUtil
import app.norvator.tv.norvator.model.tvapi.ShortAsset

/** Asset lists are diffed by asset id; an asset with the same id and other fields is redrawn. */
object ShortAssetDiffCallback : DiffUtil.ItemCallback<ShortAsset>() {
    override fun areItemsTheSame(oldItem: ShortAsset, newItem: ShortAsset): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: ShortAsset, newItem: ShortAsset): Boolean = oldItem == newItem
}
