/*
 * Shows downloads in a RecyclerView, either as a flat list or grouped under season headers.
 * setItems groups the raw downloads by title and keeps the result. setItems, updateCheckStates,
 * setProgressStates and setMode each rebuild the row list from those items plus the current mode,
 * check map and progress map. The rebuilt list is diffed against the shown rows with DiffUtil, and
 * only the changes are dispatched. The grouping flag set by setItems decides both the builder and
 * the view type of each row.
 */
package app.downloads.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.common.Translator
import app.download.ui.DownloadFragment
import app.download3.DownloadGrouper
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import items.BindableViewHolder
import items.DiffItem
import items.ImageItem
import tv.norvator.download_to_go.exoplayer.model.DownloadItem2
import tv.norvator.download_to_go.exoplayer.model.DownloadUtils

class DownloadsAdapter(
    override val recommendedWidth: Int,
    override var adapterImageType: AdapterImageType,
    private val clickListener: AdapterClickListener,
    private val translator: Translator,
    private val isTablet: Boolean,
    override val recommendedWidthForRegular: Int,
) : RecyclerView.Adapter<BindableViewHolder<*, DownloadsAdapter.AdapterClickListener>>(), ImageItem {

    /**
     * Asset id to checked state; an id missing from the map is treated as unchecked when rows are
     * built.
     */
    var checkStateMap = HashMap<String, Boolean>()
    var isSeriesGroupingEnabled: Boolean = false
        private set

    val data = ArrayList<DiffItem<Any>>()
    private val items = ArrayList<DownloadsAdapterItem>()
    /**
     * Asset id to progress value; a missing id gives the row a null progress.
     */
    private var progressStateMap = HashMap<String, Int>()
    private var mode = DownloadFragment.DownloadMode.NORMAL

    interface AdapterClickListener {
        fun onRowSelected(downloadStream: DownloadsAdapterItem, checked: Boolean)
        fun onRowCheck(downloadItem2: DownloadItem2, isSeries: Boolean, editMode: Boolean)
        fun onRowMenu(title: String, firstSelecetedItem: DownloadItem2)

        // The calls of the rows under their names in DownloadItemViewHolder.
        fun onItemClick(downloadStream: DownloadsAdapterItem, checked: Boolean) = onRowSelected(downloadStream, checked)
        fun onSelectionChanged(downloadItem2: DownloadItem2, isSeries: Boolean, editMode: Boolean) =
            onRowCheck(downloadItem2, isSeries, editMode)
        fun onActionClick(title: String, firstSelecetedItem: DownloadItem2) = onRowMenu(title, firstSelecetedItem)
    }

    override val imageType: AdapterImageType
        get() = adapterImageType

    override val spanCount: Int
        get() = recommendedWidthForRegular

    override fun getItemCount(): Int = data.size

    override fun getItemViewType(position: Int): Int {
        return data[position].viewType
    }

    override val layoutRes: Int
        get() = recommendedWidth

    /**
     * Passes the same listener to every holder, so season headers and download rows share one
     * callback object.
     */
    override fun onBindViewHolder(holder: BindableViewHolder<*, AdapterClickListener>, position: Int) {
        (holder as? BindableViewHolder<Any, AdapterClickListener>)?.bind(data[position], clickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindableViewHolder<*, AdapterClickListener> {
        // View type 2 is the season header, everything else is a download item
        return if (viewType == 2) {
            SeasonViewHolder(parent, translator)
        } else {
            // The grouping flag is fixed when the holder is created and follows the view type:
            // grouped rows use view type 3, flat rows view type 1.
            DownloadItemViewHolder(parent, translator, viewType == 3, isTablet)
        }
    }

    /**
     * The flag must be stored before refreshItems runs, because refreshItems reads the field to
     * choose between the grouped and the flat builder.
     */
    fun setItems(newItems: List<DownloadItem2>, isSeriesGroupingEnabled: Boolean) {
        this.isSeriesGroupingEnabled = isSeriesGroupingEnabled

        val groupedItems = DownloadGrouper.groupByTitle(newItems, isSeriesGroupingEnabled)
        items.clear()
        items.addAll(groupedItems)
        refreshItems(groupedItems, mode, checkStateMap, progressStateMap)
    }

    /**
     * Merges into a copy, so ids not named in newStates keep their old value. For example,
     * {a=true} merged with {b=true} gives {a=true, b=true}. The rows are rebuilt from the copy
     * before it replaces the field.
     */
    fun updateCheckStates(newStates: Map<String, Boolean>) {
        val currentStates = HashMap(checkStateMap)
        for ((streamId, checked) in newStates) {
            currentStates[streamId] = checked
        }

        refreshItems(items, mode, currentStates, progressStateMap)
        checkStateMap = currentStates
    }

    /**
     * The given map is kept by reference as the new progress state after the rows are rebuilt from
     * it.
     */
    fun setProgressStates(map: HashMap<String, Int>) {
        refreshItems(items, mode, checkStateMap, map)
        progressStateMap = map
    }

    /**
     * Entering NORMAL drops every check before rebuilding. The mode is passed in explicitly, so
     * the field is only updated afterwards.
     */
    fun setMode(mode: DownloadFragment.DownloadMode) {
        if (mode == DownloadFragment.DownloadMode.NORMAL) {
            checkStateMap.clear()
        }
        refreshItems(items, mode, checkStateMap, progressStateMap)
        this.mode = mode
    }

    private fun refreshItems(
        items: List<DownloadsAdapterItem>,
        mode: DownloadFragment.DownloadMode,
        checkedMap: Map<String, Boolean>,
        progressStateMap: HashMap<String, Int>,
    ) {
        submitItems(
            if (isSeriesGroupingEnabled)
                buildGroupedItems(items, mode, checkedMap, progressStateMap)
            else
                buildFlatItems(items, mode, checkedMap, progressStateMap))
    }

    /**
     * Makes one view-type-1 row per item, in the given order.
     */
    private fun buildFlatItems(items: List<DownloadsAdapterItem>,
                               mode: DownloadFragment.DownloadMode,
                               checkedMap: Map<String, Boolean>,
                               progressStateMap: HashMap<String, Int>): ArrayList<DiffItem<Any>> {

        val newItems = ArrayList<DiffItem<Any>>()
        for (item in items) {
            newItems.add(DiffItem(1,
                    DownloadItemViewHolder.DownloadHolderData(item, mode, checkedMap[item.downloadStream.asset().id()] ?: false,
                            progressStateMap[item.downloadStream.asset().id()])))
        }
        return newItems
    }

    /**
     * Sorts by season number and then by videoSeason. A header row is inserted before the first
     * item of each higher season number. Because previousEpIndex starts at -1, the first item gets
     * a header when its season is 0 or above. Seasons 1, 1, 2 give: header 1, item, item, header
     * 2, item.
     */
    private fun buildGroupedItems(items: List<DownloadsAdapterItem>,
                                  mode: DownloadFragment.DownloadMode,
                                  checkedMap: Map<String, Boolean>,
                                  progressStateMap: HashMap<String, Int>): ArrayList<DiffItem<Any>> {

        val sortedItems = items
                .sortedWith(compareBy(
                        { DownloadUtils.getSeasonNumber(it.downloadStream.asset()) },
                        { it.downloadStream.asset().asset().videoSeason() }))

        val newItems = ArrayList<DiffItem<Any>>()
        var previousEpIndex: Int = -1
        for (item in sortedItems) {
            val epIndex = DownloadUtils.getSeasonNumber(item.downloadStream.asset())
            if (epIndex > previousEpIndex) {
                addHeader(newItems, epIndex)
                previousEpIndex = epIndex
            }
            newItems.add(DiffItem(3,
                    DownloadItemViewHolder.DownloadHolderData(item, mode, checkedMap[item.downloadStream.asset().id()] ?: false,
                            progressStateMap[item.downloadStream.asset().id()])))
        }
        return newItems
    }

    /**
     * The diff is computed against the rows still shown, and its updates are dispatched before
     * data takes the new contents. data stays the same list object throughout.
     */
    private fun submitItems(newData : ArrayList<DiffItem<Any>>) {
        val result = DiffUtil.calculateDiff(DownloadDiffCallback(newData, data))
        result.dispatchUpdatesTo(this)
        data.clear();
        data.addAll(newData)
    }

    /**
     * A header row carries only the season number as its data.
     */
    private fun addHeader(list: ArrayList<DiffItem<Any>>, index: Int) {
        list.add(DiffItem<Any>(2, index))
    }
}
