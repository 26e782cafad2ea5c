/*
 * Hosts a RecyclerView driven by a single DetailsAdapter. The activity-scoped view model publishes
 * the asset and its related state as LiveData, and observeViewModel copies each value into a
 * matching adapter property. The asset is read from the launching intent only on a fresh start or
 * when the view model holds none yet. User actions come back from the adapter through
 * DetailsAdapter.Callback and go to the view model, to dialogs and bottom sheets, or to openAsset
 * and playAsset. The intent's page, feed and position extras are kept for analytics.
 */
package app.norvator.tv.norvator.tvapi.details

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.asset.ActivityViewModelStoreProvider
import app.asset.AnalyticsHolder
import app.asset.AppViewModelFactoryProvider
import app.base.ui.ComponentNavigator
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.common.DialogsFactory
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.CurrentAssetInfo
import app.norvator.tv.norvator.model.tvapi.DetailsAssetRow
import app.norvator.tv.norvator.model.tvapi.ModalCastData
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortPvr
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.SingleComponentType
import app.norvator.tv.norvator.model.tvapi.components.FullscreenComponent
import app.norvator.tv.norvator.tvapi.BaseTvActivity
import app.resources.Showcase
import app.ui.details.DownloadProgressBottomSheet
import app.ui.details.DownloadProgressBottomSheet.BottomSheetState
import app.ui.details.DownloadQualityDialog
import app.ui.isLandscape
import app.ui.openAsset
import app.ui.playAsset
import androidx.core.widget.ContentLoadingProgressBar
import kotlinx.coroutines.launch
import nl.wellaria.hdaustria.R
import tv.norvator.download_to_go.exoplayer.model.DownloadState

/**
 * The details page of an asset (opened by openAsset with "key_short_asset", or by openAssetById
 * with "key_short_asset_id"): its title, actions, episodes and related rows, in one list.
 */
class TvApiDetailsActivity : BaseTvActivity(), DetailsAdapter.Callback {

    /**
     * Scoped to this activity's store and built by the app factory; createPresenter hands the same
     * instance to the base class.
     */
    private val activityViewModel by ViewModelLazy(
        TvApiDetailsViewModel::class,
        ActivityViewModelStoreProvider(this),
        AppViewModelFactoryProvider
    )

    private lateinit var adapter: DetailsAdapter
    /**
     * Created on the first showcaseController call and reused for the rest of the activity's life.
     */
    private var showcase: Showcase? = null
    /**
     * Used as the analytics screen name when it is set; all four tracking fields are written only
     * by updateScreenTracking.
     */
    private var pageId: String? = null
    private var feedId: String? = null
    private var feedPosition: String? = null
    private var assetPosition: String? = null

    override fun createPresenter() = activityViewModel

    /**
     * Progress display is left to the isLoading observer in observeViewModel.
     */
    override fun shouldShowProgressOnCreate(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.tvapi_activity_details)
        super.onCreate(savedInstanceState)

        adapter = DetailsAdapter().also {
            it.callback = this
            // Read once per creation, so a rotation that recreates the activity gets the matching
            // layout.
            it.isTabletLandscape = isTablet && isLandscape
            // -1 is the state before any season is picked; notifySeasonSelected later stores a
            // real index.
            it.selectedTab = -1
        }
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(this@TvApiDetailsActivity)
            adapter = this@TvApiDetailsActivity.adapter
        }
        observeViewModel()

        // Missing extras stay null; trackAsset then falls back to SCREEN_NAME for the page.
        updateScreenTracking(
            intent.getStringExtra("key_page_id"), intent.getStringExtra("key_feed_pos"),
            intent.getStringExtra("key_asset_pos"), intent.getStringExtra("key_feed_id")
        )
        // After recreation the view model may already hold the asset; the intent is read only on a
        // first start or when it holds none.
        if (savedInstanceState == null || activityViewModel.currentAsset.value == null) {
            val info = intent.getParcelableExtra<CurrentAssetInfo>("key_short_asset")
            val assetId = intent.getStringExtra("key_short_asset_id")
            // A full CurrentAssetInfo wins over a bare id; with neither there is nothing to show,
            // so the activity finishes.
            when {
                info != null -> showAssetInfo(info)
                assetId != null -> activityViewModel.showAssetById(assetId)
                else -> finish()
            }
        }
    }

    private fun observeViewModel() = with(activityViewModel) {
        // Each new asset replaces the playlist and sets currentChannel only for a channel (null
        // otherwise). It is also tracked, so opening another asset within this page counts as
        // another open.
        currentAsset.observe(this@TvApiDetailsActivity) { info ->
            adapter.updatePlaylist(info.playlist)
            adapter.currentChannel = info.asset as? ShortChannel
            adapter.currentShortAsset = info
            trackAsset(info.asset)
        }
        episode.observe(this@TvApiDetailsActivity) { adapter.episode = it }
        buttonModel.observe(this@TvApiDetailsActivity) { adapter.buttonModel = it }
        posterUrl.observe(this@TvApiDetailsActivity) { adapter.posterUrl = it }
        episodeRows.observe(this@TvApiDetailsActivity) { adapter.episodeRowsMap = it }
        relatedRows.observe(this@TvApiDetailsActivity) { adapter.relatedRows = it }
        reminders.observe(this@TvApiDetailsActivity) { adapter.reminders = it }
        recordedAssets.observe(this@TvApiDetailsActivity) { adapter.recordedAssets = it }
        isAnyEpisodeRecorded.observe(this@TvApiDetailsActivity) { adapter.isAnyEpisodeRecorded = it }
        bookmarks.observe(this@TvApiDetailsActivity) { adapter.bookmarks = it }
        assetsWithMarkers.observe(this@TvApiDetailsActivity) { adapter.assetsWithMarkers = it }
        rentModel.observe(this@TvApiDetailsActivity) { adapter.rentModel = it }
        downloads.observe(this@TvApiDetailsActivity) { adapter.downloads = it }
        progressStates.observe(this@TvApiDetailsActivity) { adapter.replaceProgressStates(it) }
        castingMarker.observe(this@TvApiDetailsActivity) { adapter.castingMarker = it }
        isPlayerPlaying.observe(this@TvApiDetailsActivity) { adapter.isPlayerPlaying = it }
        // ContentLoadingProgressBar delays its appearance and holds itself on screen for a minimum
        // time, so a short load may show no bar at all.
        isLoading.observe(this@TvApiDetailsActivity) { loading ->
            findViewById<ContentLoadingProgressBar>(R.id.progress_bar).apply { if (loading) show() else hide() }
        }
        message.observe(this@TvApiDetailsActivity) { text ->
            DialogsFactory.showSnackbar(findViewById(R.id.recycler_view), text)
        }
    }

    /** Shows another asset on this page (openAsset from within the page). */
    fun showAssetInfo(info: CurrentAssetInfo) {
        // Scrolling to the top and clearing the season tab first keeps the new asset from opening
        // at the old position or season.
        findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
        adapter.selectedTab = -1
        // The currentAsset observer then fills the adapter and records the open.
        activityViewModel.showAsset(info)
    }

    /** The page and feed the shown asset was opened from, for the analytics. */
    fun updateScreenTracking(pageId: String?, feedPos: String?, assetPos: String?, feedId: String?) {
        // All four are overwritten, so a null argument clears an earlier value.
        this.pageId = pageId
        this.feedPosition = feedPos
        this.assetPosition = assetPos
        this.feedId = feedId
    }

    private fun trackAsset(asset: ShortAsset) {
        // Falls back to SCREEN_NAME when no page is known, for example when the intent had no
        // key_page_id.
        AnalyticsHolder.analytics.trackAssetOpen(pageId ?: SCREEN_NAME, asset.title, asset.id)
    }

    /** The tips shown over the action buttons of the page. */
    fun showcaseController(): Showcase = showcase ?: Showcase.with(this).also { showcase = it }

    /** Mobile data was switched off for downloads: the download states are read again. */
    fun onWifiOnlyDisabled() = activityViewModel.refreshDownloads()

    // DetailsAdapter.Callback

    override fun onBackClick() = onBackPressed()

    /**
     * The source page is always this details screen, not the pageId the activity was opened with.
     */
    override fun onAssetClicked(asset: ShortAsset, autoPlay: Boolean, playlist: String?) =
        openAsset(asset, autoPlay, playlist, pageId = SCREEN_NAME)

    override fun onRecordClick(asset: ShortAsset) = activityViewModel.record(asset)

    override fun onReminderClick(asset: ShortAsset) = activityViewModel.toggleReminder(asset)

    override fun onDownloadClick(downloadState: DownloadState?, asset: ShortAsset, onSuccess: (success: Boolean) -> Unit) {
        // No state means nothing is downloaded yet, so the quality dialog opens. onSuccess(false)
        // is called before it shows, and onSuccess(true) once the user picks a quality or cancels.
        if (downloadState == null) {
            onSuccess(false)
            DownloadQualityDialog(this, activityViewModel.translator).show(
                asset,
                callback = { chosen: ShortAsset, quality: Int ->
                    activityViewModel.download(chosen, quality)
                    onSuccess(true)
                },
                onCancelClick = { onSuccess(true) }
            )
        } else {
            // As the downloads list does: the sheet of the download's state.
            adapter.downloads.firstOrNull { it.downloadItem.request.assetId == asset.id }?.let { item ->
                val title = item.downloadItem.asset.title
                // COMPLETED, EXPIRED and NETWORK_ERROR each get their own sheet; every other state
                // shows progress, using that downloadId's entry in the progress map (null if it
                // has none).
                val state = when (downloadState) {
                    DownloadState.COMPLETED -> BottomSheetState.Available(title)
                    DownloadState.EXPIRED -> BottomSheetState.Expired(title)
                    DownloadState.NETWORK_ERROR -> BottomSheetState.Waiting(title)
                    else -> BottomSheetState.Downloading(title, adapter.progressStateMap[item.downloadItem.downloadId])
                }
                DownloadProgressBottomSheet(SCREEN_NAME, item, activityViewModel.downloadSheetCallback, state).show(supportFragmentManager, null)
            }
            // Called whether or not a matching download was found, so with no match no sheet opens
            // but the caller still gets true.
            onSuccess(true)
        }
    }

    /** Plays the shown asset (or the page's episode) when the account may, else opens the package that offers it. */
    override fun onRentClick() {
        // Without a current asset the tap does nothing.
        val info = adapter.currentShortAsset ?: return
        // A null rent model counts as playable. A channel always plays itself; for anything else
        // the page's episode plays if one is set, otherwise the asset, for example the chosen
        // episode on a series page.
        if (adapter.rentModel?.isPlayable != false) return onAssetClicked(adapter.episode?.takeIf { info.asset !is ShortChannel } ?: info.asset, true, info.playlist)
        lifecycleScope.launch {
            // Runs in lifecycleScope, so the lookup stops if the activity is destroyed; when no
            // package is found, a snackbar reports missing offers instead.
            val packageModel = activityViewModel.findPackage(info.asset, ExApplication.appComponent().getPackagesManager())
                ?: return@launch DialogsFactory.showSnackbar(findViewById(R.id.recycler_view), activityViewModel.translator.translateFormat("sg.ui.error.player.missing_offers"))
            with(ComponentNavigator) {
                // The package travels as the serializable "packageData" argument of a PACKAGE_LIST
                // fullscreen component.
                supportFragmentManager.showFullscreen(FullscreenComponent(SingleComponentType.PACKAGE_LIST.name), Bundle().apply { putSerializable("packageData", packageModel) })
            }
        }
    }

    override fun onBookmarkClick(asset: ShortAsset) = activityViewModel.toggleBookmark(asset)

    override fun onRemoveRecordingsClick(asset: ShortAsset) = activityViewModel.removeRecordings(asset)

    override fun onCastClick(data: ModalCastData) = cast3.CastDialogFragment(data).show(supportFragmentManager, null)

    override fun requestDescription(asset: ShortAsset) {
        AlertDialog.Builder(this).setTitle(asset.title).setMessage(asset.description.orEmpty())
            .setPositiveButton(activityViewModel.translator.translateFormat("sg.ui.action.ok"), null).show()
    }

    override fun onTrailerClick(vod: ShortVod) = playAsset(vod, null, PlayerStartingPoint.TRAILER)

    /**
     * PVR items auto-play with the shown asset's playlist.
     */
    override fun onPvrClick(asset: ShortPvr) = openAsset(asset, true, adapter.currentShortAsset?.playlist, pageId = SCREEN_NAME)

    override fun onCastClick() = showCastDialog()

    /**
     * This overload calls onReadyForNextLoadMore when the view model reports it is done; the
     * overload below gives no such signal.
     */
    override fun onLoadMore(row: DetailsAssetRow, onReadyForNextLoadMore: () -> Unit) =
        activityViewModel.loadMore(row, onDone = onReadyForNextLoadMore)

    override fun onLoadMore(row: DetailsAssetRow) = activityViewModel.loadMore(row)

    override fun onToggleExpand(rowType: CollectionRow) {
        // A missing entry counts as collapsed, so the first tap expands. A new map is assigned
        // rather than changing the old one in place.
        val expanded = adapter.expandedAssetsMap[rowType] != true
        adapter.expandedAssetsMap = adapter.expandedAssetsMap + (rowType to expanded)
        // Expanding loads the whole row with loadAll; collapsing loads nothing and keeps what is
        // already loaded.
        if (expanded) activityViewModel.findRow(rowType)?.let { activityViewModel.loadMore(it, loadAll = true) }
    }

    override fun notifySeasonSelected(seasonIndex: Int, allSeasons: List<String>) {
        // Only the index is kept; it picks the adapter's season tab.
        adapter.selectedTab = seasonIndex
    }

    override fun onBackPressed() {
        // Fragments on this activity's back stack are popped one per press; only when it is empty
        // does the activity itself go back.
        if (supportFragmentManager.backStackEntryCount > 0) supportFragmentManager.popBackStack()
        else super.onBackPressed()
    }

    private companion object {
        /**
         * Used as the fallback analytics page, and as the source page for assets and download
         * sheets opened from this screen.
         */
        const val SCREEN_NAME = "details"
    }
}
