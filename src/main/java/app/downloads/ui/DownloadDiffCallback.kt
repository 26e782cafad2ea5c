/*
 * Tells DiffUtil how two lists of download rows differ: rows are matched by download id, then
 * compared on the fields the row shows. The constructor takes the new list before the old one.
 */
package app.downloads.ui

import androidx.recyclerview.widget.DiffUtil
import items.DiffItem

class DownloadDiffCallback(private val newItem: ArrayList<DiffItem<Any>>, private val oldItem: ArrayList<DiffItem<Any>>) : DiffUtil.Callback() {

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Rows that are out of range or not DownloadHolderData become null, and two such rows
        // count as equal contents.
        val old = (oldItem.getOrNull(oldItemPosition)?.data as? DownloadItemViewHolder.DownloadHolderData)
        val new = (newItem.getOrNull(newItemPosition)?.data as? DownloadItemViewHolder.DownloadHolderData)
        val oldDownload = old?.item?.downloadStream?.downloadItem
        val newDownload = new?.item?.downloadStream?.downloadItem
        // Only title, download state, selection, mode and progress decide a rebind, so a progress
        // change from 40 to 41 returns false.
        return oldDownload?.asset?.title == newDownload?.asset?.title &&
                oldDownload?.state == newDownload?.state &&
                old?.selected == new?.selected &&
                old?.mode == new?.mode &&
                old?.progressState == new?.progressState
    }

    /**
     * Identity is the download id alone. Rows that are out of range or not DownloadHolderData
     * are compared by their data.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldData = oldItem.getOrNull(oldItemPosition)?.data
        val newData = newItem.getOrNull(newItemPosition)?.data
        if (oldData !is DownloadItemViewHolder.DownloadHolderData || newData !is DownloadItemViewHolder.DownloadHolderData) return oldData == newData
        val oldDownload = oldData.item?.downloadStream?.downloadItem
        val newDownload = newData.item?.downloadStream?.downloadItem
        // Two rows whose download chain is null both yield a null id and so match.
        return oldDownload?.id == newDownload?.id
    }

    override fun getNewListSize() = newItem.size

    override fun getOldListSize() = oldItem.size
}
