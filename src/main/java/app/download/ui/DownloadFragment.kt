/*
 * Shows the user's offline downloads in a grid or a single-column list: either every download, or
 * only the episodes of one series when a series id argument is present. onViewCreated binds the
 * views, builds the adapter and RecyclerView, then starts collectors on an activity-scoped
 * DownloadViewModel. Each list those collectors receive goes through updateList into the adapter.
 * Row taps and menu presses are routed by download state to playback, a bottom sheet, a dialog or
 * a new download check, and bottom-sheet actions call back into the view model. An edit mode
 * toggled from the toolbar lets the user check rows and delete them after confirmation, and the
 * check map and mode are kept across recreation in the saved instance state.
 */
package app.download.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.base.ui.ComponentNavigator
import app.base.ui.TopComponentFragment
import app.decoration.SpacingItemDecoration
import app.downloads.ui.DownloadsAdapter
import app.downloads.ui.DownloadsAdapterItem
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.common.DialogsFactory
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.RenderType
import app.norvator.tv.norvator.model.tvapi.components.DownloadComponent
import app.norvator.tv.norvator.model.tvapi.components.NavComponent
import app.norvator.tv.norvator.no_connection.NoConnectionActivity
import app.norvator.tv.norvator.player.ui.offline.OfflinePlayerActivity
import app.ui.details.DownloadProgressBottomSheet
import app.ui.details.DownloadProgressBottomSheet.BottomSheetState
import app.ui.details.DownloadProgressBottomSheet.DownloadBottomSheetCallback
import app.ui.getScreenName
import app.ui.getSpace
import app.ui.getSpaceDouble
import app.ui.getSpaceQuadruple
import discovery.ItemWidthCalculator
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import nl.wellaria.hdaustria.R
import tv.norvator.download_to_go.exoplayer.model.DownloadItem
import tv.norvator.download_to_go.exoplayer.model.DownloadItem2
import tv.norvator.download_to_go.exoplayer.model.DownloadState
import tv.norvator.download_to_go.exoplayer.model.DownloadUtils
import tv.norvator.download_to_go.exoplayer.model.isBlocking
import tv.norvator.norvator_components.FontImageView

class DownloadFragment : TopComponentFragment<DownloadComponent>() {

    private fun analyticsTracker() = analyticsTracker

    /**
     * NORMAL shows the edit label and hides delete; EDIT relabels the action as cancel, shows
     * delete and hides the toolbar icon if it was shown; the value is stored in the saved state as
     * a Serializable enum.
     */
    enum class DownloadMode { EDIT, NORMAL }

    /**
     * Set only by loadSeriesDownloads; while non-null, both list collectors keep only items whose
     * asset seriesId matches, so live updates stay scoped to that one series.
     */
    private var seriesId: String? = null
    private var downloadsListAdapter: DownloadsAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var emptyView: ConstraintLayout? = null
    private var progressBar: ContentLoadingProgressBar? = null

    private var toolbarIcon: FontImageView? = null
    /**
     * Captured once at the end of bindToolbar, so edit mode hides and restores the icon only when
     * it was visible to begin with.
     */
    private var shouldShowToolbarIcon = false
    private var toolbarTitle: TextView? = null

    private var action: TextView? = null
    private var delete: TextView? = null
    private var mode = DownloadMode.NORMAL
    /**
     * Assigned at the start of onViewCreated before bindViews, which already reads translations
     * from it; any access earlier throws.
     */
    private lateinit var viewModel: DownloadViewModel

    /**
     * Every action except watch launches in the fragment's lifecycleScope rather than the view's,
     * so a request sent as the sheet closes still runs until the fragment itself is destroyed.
     */
    private val downloadBottomSheetCallback = object : DownloadBottomSheetCallback {

        override fun onWatch(download: DownloadItem2) {
            openDownload(download)
        }

        override fun onDelete(downloadId: String) {
            lifecycleScope.launch { viewModel.removeDownload(downloadId) }
        }

        override fun onPause(downloadId: String) {
            lifecycleScope.launch { viewModel.pauseDownload(downloadId) }
        }

        override fun onResume(downloadId: String) {
            lifecycleScope.launch { viewModel.resumeDownload(downloadId) }
        }

        override fun onRenew(download: DownloadItem) {
            lifecycleScope.launch { viewModel.renewLicense(download) }
        }
    }

    private val clickListener = object : DownloadsAdapter.AdapterClickListener {
        override fun onRowSelected(item: DownloadsAdapterItem, showSeriesDialogBtn: Boolean) =
            toggleItemSelection(item, showSeriesDialogBtn)
        override fun onRowMenu(title: String, item: DownloadItem2) =
            handleDownloadAction(title, item)
        // The adapter's selectAll arrives as isSwitchOn and fromAll as isAllChecked in
        // updateCheckedState.
        override fun onRowCheck(offlineDownload: DownloadItem2, selectAll: Boolean, fromAll: Boolean) =
            updateCheckedState(offlineDownload, selectAll, fromAll)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.download_to_go_fragment, container, false)

    /**
     * The check map goes in as a Serializable; if the adapter was never built, null is stored
     * under the key, and the cast in onViewCreated then leaves the map unchanged.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(CHECKED_STATE_MAP, downloadsListAdapter?.checkStateMap)
        outState.putSerializable(CHECKED_MODE, mode)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so the same instance is shared with other fragments of that
        // activity and outlives this fragment's view.
        viewModel = ViewModelProvider(requireActivity(), ExApplication.viewModelFactory)[DownloadViewModel::class.java]
        bindViews(view)
        bindViewModel()

        // Present when this screen was opened from showSeriesDialog: the series list is loaded
        // once by id. Otherwise the view model is asked to refresh all downloads and the
        // collectors deliver the result.
        val downloadId = requireArguments().getString(SERIES_DOWNLOAD_ID)
        if (downloadId != null) {
            loadSeriesDownloads(downloadId)
        } else {
            viewModel.refreshDownloads()
        }

        // Restore the saved check state and mode
        if (savedInstanceState != null
            && savedInstanceState.containsKey(CHECKED_MODE)
            && savedInstanceState.containsKey(CHECKED_STATE_MAP)
        ) {
            // The casts yield null on a type mismatch, leaving the defaults. This runs after
            // bindViews, so the adapter exists, and applyCurrentMode reapplies the mode without
            // tracking.
            val map = savedInstanceState.get(CHECKED_STATE_MAP) as? HashMap<String, Boolean>
            if (map != null) downloadsListAdapter?.checkStateMap = map
            (savedInstanceState.get(CHECKED_MODE) as? DownloadMode)?.let { mode = it }
            applyCurrentMode()
        }
    }

    /**
     * Before delegating, the view model is cleared when the adapter's series grouping is off.
     */
    override fun isTransparent(): Boolean {
        if (downloadsListAdapter?.isSeriesGroupingEnabled == false) {
            viewModel.clear()
        }
        return super.isTransparent()
    }

    /**
     * A null result leaves the progress bar showing and the list untouched. The toolbar title
     * comes from the first item's asset title, and the list is shown with series grouping on.
     */
    private fun loadSeriesDownloads(downloadId: String) {
        seriesId = downloadId
        lifecycleScope.launch {
            val list = viewModel.getDownloadsForAsset(downloadId)
            if (list != null) {
                toolbarTitle?.text = list.getOrNull(0)?.downloadItem?.asset?.title
                updateList(list, true)
            }
        }
    }

    /**
     * Collects state-change lists only while resumed and filters them by seriesId; for example,
     * with seriesId "s1", items from series s1 and s2 reduce to the s1 items. The grouping flag is
     * read from the adapter's current setting on each emission.
     */
    private fun observeDownloadList() {
        viewLifecycleOwner.lifecycle.coroutineScope.launchWhenResumed {
            viewModel.downloadStateChanged.collect { downloads ->
                val filtered = if (seriesId != null) downloads.filter { it.downloadItem.asset.seriesId == seriesId } else downloads
                updateList(
                    filtered,
                    downloadsListAdapter?.isSeriesGroupingEnabled ?: false
                )
            }
        }
    }

    /**
     * Same filtering and grouping as observeDownloadList, but fed from the view model's downloads
     * flow; both collectors write through updateList, so whichever emits last sets the list.
     */
    private fun observeDownloadItems() {
        viewLifecycleOwner.lifecycle.coroutineScope.launchWhenResumed {
            viewModel.downloads.collect { downloads ->
                val filtered = if (seriesId != null) downloads.filter { it.downloadItem.asset.seriesId == seriesId } else downloads
                updateList(
                    filtered,
                    downloadsListAdapter?.isSeriesGroupingEnabled ?: false
                )
            }
        }
    }

    /**
     * Each notification message is shown as a snackbar anchored on the fragment's root view.
     */
    private fun observeMessages() {
        viewLifecycleOwner.lifecycle.coroutineScope.launchWhenResumed {
            viewModel.downloadNotificationEvent.collect { message ->
                DialogsFactory.showSnackbar(requireView(), message)
            }
        }
    }

    /**
     * Starts the view model's state-event observation before the four collectors are launched; all
     * the collectors are tied to the view lifecycle.
     */
    private fun bindViewModel() {
        viewModel.observeDownloadStateEvents()
        observeDownloadItems()
        observeCheckedStates()
        observeMessages()
        observeDownloadList()
    }

    /**
     * Each emitted progress map is copied into a new HashMap before the adapter receives it, so
     * the adapter never holds the flow's own map instance.
     */
    private fun observeCheckedStates() {
        viewLifecycleOwner.lifecycle.coroutineScope.launchWhenResumed {
            viewModel.downloadingPercentageMap.collect { map ->
                downloadsListAdapter?.let { it.setProgressStates(HashMap(map)) }
            }
        }
    }

    /**
     * The column count and item width come from the same landscape width calculator. One column
     * gives fixed size, divider lines and the poster dimension for width; more columns use spacing
     * decoration instead. Change animations are switched off so frequent progress rebinds do not
     * cross-fade; the cast requires the RecyclerView's item animator to be a SimpleItemAnimator.
     */
    private fun setupRecyclerView() {
        val widthCalculator = ItemWidthCalculator(AdapterImageType.LANDSCAPE, requireContext())
        val columnCount = viewModel.getColumnCount(widthCalculator)
        val itemWidth = resolveItemWidth(columnCount, widthCalculator)

        downloadsListAdapter = DownloadsAdapter(
            itemWidth,
            widthCalculator.adapterImageType,
            clickListener,
            viewModel.translator,
            viewModel.isTabletDevice,
            widthCalculator.itemWidth(RenderType.Regular)
        )

        recyclerView?.let { rv ->
            (rv.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            rv.layoutManager = createGridLayoutManager(columnCount)
            rv.adapter = downloadsListAdapter

            if (columnCount == 1) {
                rv.setHasFixedSize(true)
                rv.addItemDecoration(DividerItemDecoration(rv.context, DividerItemDecoration.VERTICAL))
            } else {
                rv.addItemDecoration(
                    SpacingItemDecoration(
                        rv.context.getSpaceDouble(),
                        rv.context.getSpaceQuadruple(),
                        insideHorizontalPadding = rv.context.getSpace()
                    )
                )
            }
        }
    }

    /**
     * Rows with viewType 2 fill the whole row; with 3 columns such a row takes 3 spans while
     * others take 1. Positions outside the adapter data default to 1.
     */
    private fun createGridLayoutManager(columnCount: Int) =
        GridLayoutManager(context, columnCount).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val diffItem = downloadsListAdapter?.data?.getOrNull(position) ?: return 1
                    return if (diffItem.viewType == 2) columnCount else 1
                }
            }
        }

    private fun resolveItemWidth(columnCount: Int, widthCalculator: ItemWidthCalculator): Int =
        if (columnCount == 1) {
            requireContext().resources.getDimensionPixelSize(R.dimen.poster_item_image_width)
        } else {
            widthCalculator.itemWidth()
        }

    /**
     * The progress bar is made visible here and hidden by the first updateList. setupRecyclerView
     * runs last, so the adapter exists once this returns.
     */
    private fun bindViews(view: View) {
        emptyView = view.findViewById(R.id.empty_view)
        progressBar = view.findViewById(R.id.progress_bar)
        recyclerView = view.findViewById(R.id.downloads_list)
        toolbarTitle = view.findViewById(R.id.toolbar_title)
        toolbarIcon = view.findViewById(R.id.toolbar_icon)
        action = view.findViewById(R.id.toolbar_action)
        delete = view.findViewById(R.id.toolbar_delete)
        view.findViewById<TextView>(R.id.empty_label).text = viewModel.translate("sg.ui.download.empty")
        view.findViewById<TextView>(R.id.empty_description_label).text = viewModel.translate("sg.ui.download.empty.desc")
        progressBar?.visibility = View.VISIBLE
        action?.text = viewModel.translate("sg.ui.action.edit")
        action?.setOnClickListener(::onEditClicked)
        delete?.text = viewModel.translate("sg.ui.action.download.delete")
        delete?.setOnClickListener(::onDeleteClicked)
        bindToolbar()
        setupRecyclerView()
    }

    /**
     * Only completed downloads play and expired ones open the expired sheet titled via
     * DownloadUtils; every other state ignores the tap.
     */
    private fun handleDownloadTap(download: DownloadItem2) {
        when (download.downloadItem.state) {
            DownloadState.COMPLETED -> openDownload(download)
            DownloadState.EXPIRED -> showExpiredSheet(
                DownloadUtils.getDownloadTitle(download.downloadItem), download
            )
            else -> Unit
        }
    }

    /**
     * The stored value is the negation of isSwitchOn. For a series episode not toggled through
     * select-all, every cached download of that series gets the same value; for example,
     * isSwitchOn false on one of three cached episodes writes true for all three. Without a cache,
     * only the item itself changes.
     */
    private fun updateCheckedState(download: DownloadItem2, isSwitchOn: Boolean, isAllChecked: Boolean) {
        val item = download.downloadItem
        val states = if (!isAllChecked && item.asset.isSeriesAsset) {
            viewModel.cachedDownloads
                ?.filter { it.downloadItem.asset.seriesId == item.asset.seriesId }
                ?.associate { it.downloadItem.downloadId to !isSwitchOn }
                ?: mapOf(item.downloadId to !isSwitchOn)
        } else {
            mapOf(item.downloadId to !isSwitchOn)
        }
        downloadsListAdapter?.updateCheckStates(states)
    }

    /**
     * With nothing checked, setMode toggles out of edit mode and nothing is deleted. A single
     * checked id shows its title in the dialog, several show none. On confirmation, edit mode is
     * left before the checked ids are removed.
     */
    private fun confirmDelete() {
        val checkedIds = downloadsListAdapter?.checkStateMap
            ?.filter { it.value }
            ?.keys

        if (checkedIds.isNullOrEmpty()) {
            setMode(false)
            return
        }

        val name = if (checkedIds.size == 1) viewModel.findDownloadTitle(checkedIds.first()) else null
        DialogsFactory.showDeleteConfirmation(requireActivity(), name) {
            analyticsTracker().trackLanguageChange()
            setMode(false)
            viewModel.removeDownloads(checkedIds.toList())
        }
    }

    /**
     * Nothing happens while hosted by NoConnectionActivity; otherwise the view model handles the
     * download for this item.
     */
    private fun startDownloadCheck(download: DownloadItem2) {
        lifecycleScope.launch {
            if (requireActivity() is NoConnectionActivity) return@launch
            viewModel.handleDownloadAction(download)
        }
    }

    /**
     * Blocking states show the offline dialog when the view model reports no active downloads.
     * Otherwise the state picks a sheet or dialog, and any state not listed starts a download
     * check.
     */
    private fun handleDownloadAction(text: String, download: DownloadItem2) {
        if (!viewModel.hasActiveDownloads() && download.downloadItem.state.isBlocking) {
            DialogsFactory.createOfflineDialog(requireContext()).show()
        } else {
            when (download.downloadItem.state) {
                DownloadState.COMPLETED -> showCompletedSheet(text, download)
                DownloadState.EXPIRED -> showExpiredSheet(text, download)
                DownloadState.DOWNLOADING -> showDownloadingSheet(text, download)
                DownloadState.NETWORK_ERROR -> showNetworkErrorSheet(text, download)
                DownloadState.WIFI_ONLY_ERROR -> showWifiOnlyError()
                else -> startDownloadCheck(download)
            }
        }
    }

    /**
     * A series group row opens the series screen unless the adapter passed showSeriesDialogBtn;
     * every other row is treated as a plain tap.
     */
    private fun toggleItemSelection(download: DownloadsAdapterItem, showSeriesDialogBtn: Boolean) {
        if (!showSeriesDialogBtn && download.isSeries) {
            showSeriesDialog(download.downloadStream.downloadItem)
        } else {
            handleDownloadTap(download.downloadStream)
        }
    }

    /**
     * Each sheet is a new instance shown on the parent fragment manager without a tag, and its
     * buttons report back through downloadBottomSheetCallback.
     */
    private fun showBottomSheet(state: BottomSheetState, download: DownloadItem2) {
        DownloadProgressBottomSheet(requireContext().getScreenName(), download, downloadBottomSheetCallback, state)
            .show(parentFragmentManager, null)
    }

    private fun showNetworkErrorSheet(title: String, download: DownloadItem2) {
        showBottomSheet(BottomSheetState.Waiting(title), download)
    }

    /**
     * Progress is read once when the sheet opens.
     */
    private fun showDownloadingSheet(title: String, download: DownloadItem2) {
        val progress = viewModel.getDownloadProgress(download.downloadItem.downloadId)
        showBottomSheet(BottomSheetState.Downloading(title, progress), download)
    }

    private fun showCompletedSheet(title: String, download: DownloadItem2) {
        showBottomSheet(BottomSheetState.Available(title), download)
    }

    private fun showExpiredSheet(title: String, download: DownloadItem2) {
        showBottomSheet(BottomSheetState.Expired(title), download)
    }

    /**
     * The series id travels under SERIES_DOWNLOAD_ID, which the new DownloadFragment reads in
     * onViewCreated to scope itself to that series.
     */
    private fun showSeriesDialog(download: DownloadItem) {
        val args = bundleOf(SERIES_DOWNLOAD_ID to download.asset.seriesId)
        with(ComponentNavigator) { parentFragmentManager.showDownloads(download.asset.title, args) }
    }

    /**
     * The player receives the download id, plus a no_connection flag when hosted by
     * NoConnectionActivity.
     */
    private fun openDownload(download: DownloadItem2) {
        val intent = Intent(requireContext(), OfflinePlayerActivity::class.java)
            .apply { putExtra("downloadId", download.downloadItem.downloadId) }
        if (activity is NoConnectionActivity) intent.putExtra("no_connection", true)
        startActivity(intent)
    }

    /**
     * Unlike setMode, this applies the current mode without flipping it and never tracks; it is
     * used when restoring saved state.
     */
    private fun applyCurrentMode() {
        when (mode) {
            DownloadMode.EDIT -> enterEditMode(false)
            DownloadMode.NORMAL -> exitEditMode(false)
        }
        downloadsListAdapter?.setMode(mode)
    }

    /**
     * The empty view and edit action are switched together, so edit is never offered on an empty
     * list.
     */
    private fun updateList(newList: List<DownloadItem2>, withSeriesGrouping: Boolean) {
        progressBar?.visibility = View.GONE
        submitList(newList, withSeriesGrouping)
        // The empty state is shown for an empty list and hidden again for a non-empty one.
        if (newList.isEmpty()) showEmptyState() else {
            emptyView?.visibility = View.GONE
            action?.visibility = View.VISIBLE
        }
    }

    /**
     * The icon appears for a NavComponent; otherwise handleBackPress() is evaluated and decides
     * it. Its glyph depends on whether this is a series screen or an arrow argument is set, and a
     * click goes back through the activity.
     */
    private fun bindToolbar() {
        toolbarTitle?.text = viewModel.getNavigationTitle(currentNavigationComponent)
        if (currentNavigationComponent is NavComponent || handleBackPress()) {
            toolbarIcon?.setIcon(if (requireArguments().containsKey(SERIES_DOWNLOAD_ID) || hasArrowArgument()) "e91b" else "e953")
            toolbarIcon?.setOnClickListener(::onBackClicked)
        } else {
            toolbarIcon?.visibility = View.GONE
        }
        shouldShowToolbarIcon = toolbarIcon?.visibility == View.VISIBLE
    }

    private fun showWifiOnlyError() = DialogsFactory.showWifiOnlyError(requireActivity())

    private fun showEmptyState() {
        emptyView?.visibility = View.VISIBLE
        action?.visibility = View.GONE
    }

    private fun onEditClicked(view: View) = setMode(true)

    private fun onBackClicked(view: View) = requireActivity().onBackPressed()

    private fun onDeleteClicked(view: View) = confirmDelete()

    /**
     * Flips the mode: EDIT goes to NORMAL and NORMAL to EDIT. The adapter then receives the new
     * mode, and track controls whether analytics calls are made.
     */
    private fun setMode(track: Boolean) {
        when (mode) {
            DownloadMode.EDIT -> exitEditMode(track)
            DownloadMode.NORMAL -> enterEditMode(track)
        }
        downloadsListAdapter?.setMode(mode)
    }

    /**
     * Order matters only for mode: it is set before setMode hands it to the adapter.
     */
    private fun enterEditMode(track: Boolean) {
        if (shouldShowToolbarIcon) toolbarIcon?.visibility = View.GONE
        action?.text = viewModel.translate("sg.ui.action.download.cancel")
        delete?.visibility = View.VISIBLE
        mode = DownloadMode.EDIT
        if (track) analyticsTracker().trackDownloadStart()
    }

    private fun exitEditMode(track: Boolean) {
        action?.text = viewModel.translate("sg.ui.action.edit")
        delete?.visibility = View.GONE
        if (shouldShowToolbarIcon) toolbarIcon?.visibility = View.VISIBLE
        mode = DownloadMode.NORMAL
        if (track) analyticsTracker().trackPurchaseStart()
    }

    /**
     * Does nothing if the adapter has not been built; the flag selects the adapter's series
     * grouping layouts.
     */
    private fun submitList(list: List<DownloadItem2>, withGroupExtraLayouts: Boolean) =
        downloadsListAdapter?.setItems(list, withGroupExtraLayouts)

    /**
     * Keys for the fragment argument and the two saved-state entries.
     */
    companion object {
        private const val SERIES_DOWNLOAD_ID = "seriesDownloadId"
        private const val CHECKED_STATE_MAP = "CHECKED_STATE_MAP"
        private const val CHECKED_MODE = "CHECKED_MODE"
    }
}

/**
 * Reads getCurrentNavigationComponent afresh on every access; bindToolbar reads it twice.
 */
private val DownloadFragment.currentNavigationComponent get() = getCurrentNavigationComponent()
