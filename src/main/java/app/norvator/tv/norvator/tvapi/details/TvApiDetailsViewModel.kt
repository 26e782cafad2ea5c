/*
 * Backs an asset details screen. showAsset (or showAssetById, after a fetch) sets currentAsset and
 * calls reload, which fetches the full asset, resolves its episode, starts the episode and related
 * row loads and then reads the user state one call after another. Results go out through the
 * MutableLiveData fields. Row, download, cast-marker and reload events come from flows collected
 * in init for the ViewModel's whole life. Each action launches a coroutine that calls a service
 * and then rewrites the LiveData it changed. The player listener added in init is taken off in
 * onCleared.
 */
package app.norvator.tv.norvator.tvapi.details

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.asset.NextEpisodeResolver
import app.asset.labels.AssetLabelDecorator
import app.base.ui.RemovedMemberViewModel
import app.bookmark.BookmarkManager
import app.cast.ui.DelegatingStopMarkerFlow
import app.cast2.CastViewRepository
import app.common.AppDependencies
import app.common.FeatureFlags
import app.common.Translator
import app.config.FeatureConfig
import app.details.DetailsRowsViewModel
import app.device.TvApiService
import app.di.services.RentModelLoader
import app.di.zenvoto.ZenvotoMessageHandler
import app.di3.MsqStopMarkerRepository
import app.di3.RecordingsNotifier
import app.di3.RemindersRepository
import app.download.factories.DownloadController
import app.download.factories.DownloadQuery
import app.download.factories.DownloadRemover
import app.download.factories.DownloadServiceController
import app.download.factories.DownloadServiceController2
import app.download.factories.DrmDownloadCoordinator
import app.eldavex.durationMillis
import app.eldavex.format
import app.eldavex.genreTexts
import app.factory.MemberSelectionUseCase
import app.norvator.tv.norvator.model.packages.PackagesModel
import app.norvator.tv.norvator.model.tvapi.AssetImageType
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.CurrentAssetInfo
import app.norvator.tv.norvator.model.tvapi.DeletableType
import app.norvator.tv.norvator.model.tvapi.DetailsAssetRow
import app.norvator.tv.norvator.model.tvapi.EpisodeAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortBookmark
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.norvator.tv.norvator.model.tvapi.ShortSeriesEpg
import app.norvator.tv.norvator.model.tvapi.ShortSeriesPvr
import app.norvator.tv.norvator.model.tvapi.ShortSeriesVod
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.model.tvapi.getImageAndPickQuality
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import app.norvator.tv.norvator.model.vod.ButtonModel
import app.norvator.tv.norvator.model.vod.RentModel
import app.norvator.tv.norvator.player.ui.offline.OfflinePlayerActivity
import app.parental.ParentalControlChecker
import app.prefs.UserPrefs
import app.prefs.age
import app.prefs.getSeriesIdOrNull
import app.prefs.hasMatchingRecordingIn
import app.prefs.isSeriesScheduledIn
import app.prefs.nameOrEmpty
import app.ui.details.DownloadProgressBottomSheet
import app.vellaro.AssetRecordingInfo
import app.vellaro.RecordingActionHandler
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import download.togo.bridge.DownloadBandwidthMeter
import download.togo.bridge.MapStateFlow
import download.togo.bridge.PairStateFlow
import download.togo.bridge.StringStateFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.MediaParametersFactory
import packages.PackagesFetcher
import tv.norvator.download_to_go.exoplayer.model.AssetDaoData
import tv.norvator.download_to_go.exoplayer.model.DownloadItem
import tv.norvator.download_to_go.exoplayer.model.DownloadItem2
import java.io.ByteArrayOutputStream

/**
 * The asset details page: the asset (fetched again in full), its episode, its episode and related
 * rows, and the user's state around it (reminders, recordings, bookmarks, stop markers, rental,
 * downloads); and the actions on it. Reloads when the app comes back to the front.
 */
class TvApiDetailsViewModel(
    removedMemberUseCase: MemberSelectionUseCase,
    translator: Translator,
    permissionManager: FeatureFlags,
    sharedPrefs: UserPrefs,
    private val dp: AppDependencies,
    private val notificationManager: NotificationManagerCompat,
    private val rentManager: RentModelLoader,
    private val zenvotoHelper: ZenvotoMessageHandler,
    private val transaction: TvApiService,
    private val relatedCollection: String,
    private val episodeCollection: String,
    private val castDevicesRepository: CastViewRepository,
    private val bookmarkManager: BookmarkManager,
    private val recordingsController: RecordingsNotifier,
    private val remindersController: RemindersRepository,
    private val markersController: MsqStopMarkerRepository,
    private val application: Application,
    private val episodeRowsManager: DetailsRowsViewModel,
    private val relatedRowsManager: DetailsRowsViewModel,
    reloadEvent: Flow<Unit>,
    private val assetDataCollector: NextEpisodeResolver,
    private val player: ExoPlayer,
    private val connectivityManager: ConnectivityManager,
    private val bandwidthMeter: DownloadBandwidthMeter,
    private val norvaRenChecker: ParentalControlChecker,
    private val dataMapper: AssetLabelDecorator,
    private val downloadStreamUseCase: DownloadController,
    private val pauseDownloadUseCase: DownloadServiceController,
    private val removeDownloadUseCase: DownloadRemover,
    private val resumeDownloadUseCase: DownloadServiceController2,
    private val renewLicenseUseCase: DrmDownloadCoordinator,
    private val fetchDownloadsUseCase: DownloadQuery,
    private val appLifecycleOwner: LifecycleOwner,
    private val mediaParametersFactory: MediaParametersFactory,
    private val downloadStateEvent: PairStateFlow,
    private val downloadProgressEvent: MapStateFlow,
    private val downloadNotificationEvent: StringStateFlow,
    private val flavorConstants: FeatureConfig,
    private val castStopMarkerEvent: DelegatingStopMarkerFlow,
    private val deletableEvent: MutableSharedFlow<DeletableType>
) : RemovedMemberViewModel(removedMemberUseCase, translator, permissionManager, sharedPrefs) {

    // Set by showAsset and replaced by reload when the fetched asset differs; reloadEvent and
    // loadRecordings read it, so nothing reloads before showAsset has run once.
    val currentAsset = MutableLiveData<CurrentAssetInfo>()
    // The program or episode from resolveAssetData, kept only for the three series types and
    // channels and null for anything else; its id picks the stop marker in loadUserState.
    val episode = MutableLiveData<ShortAsset?>()
    // Written twice per reload: first with only shouldShowEpisodeInfo, then loadUserState copies
    // it and adds the title and the resume flag.
    val buttonModel = MutableLiveData<ButtonModel?>()
    val posterUrl = MutableLiveData<String>()
    // Rows grouped by type, where publishEpisodeRows files any row that has a season number under
    // SEASON.
    val episodeRows = MutableLiveData<Map<DetailsAssetRow.Type, List<DetailsAssetRow>>>()
    val reminders = MutableLiveData<List<String>>()
    // Keyed by asset id; filled by loadRecordings for the current asset, its episode and every
    // asset in the episode rows.
    val recordedAssets = MutableLiveData<Map<String, AssetRecordingInfo>>()
    val isAnyEpisodeRecorded = MutableLiveData<Boolean>()
    val bookmarks = MutableLiveData<List<ShortBookmark>>()
    val assetsWithMarkers = MutableLiveData<Map<String, ShortStopMarker>>()
    val rentModel = MutableLiveData<RentModel?>()
    val downloads = MutableLiveData<List<DownloadItem2>>()
    val isLoading = MutableLiveData<Boolean>()
    // Each event is copied into a new HashMap, so this LiveData never holds the flow's own map.
    val progressStates = MutableLiveData<HashMap<String, Int>>()
    val castingMarker = MutableLiveData<Pair<String, ShortStopMarker>>()
    // Starts from the player's state at construction; after that, playerListener keeps it current.
    val isPlayerPlaying = MutableLiveData(player.isPlaying)
    private val playerListener = object : Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) { isPlayerPlaying.value = isPlaying }
    }

    /** Messages for the user (already translated). */
    val message = MutableLiveData<String>()

    // Related rows go to the screen as they are, while episode rows pass through
    // publishEpisodeRows first.
    val relatedRows: LiveData<List<DetailsAssetRow>> = MutableLiveData<List<DetailsAssetRow>>().also { live ->
        viewModelScope.launch { relatedRowsManager.rowsState.collect { live.value = it } }
    }

    // Lazy, and record and removeRecordings do nothing when it is null.
    private val recordingHandler by lazy { RecordingActionHandler.create(dp, PAGE_ID) }

    // Kept so that a newer reload can cancel one still running.
    private var reloadJob: Job? = null

    // Every collector runs in viewModelScope, so all of them stop when the ViewModel is cleared.
    init {
        viewModelScope.launch { episodeRowsManager.rowsState.collect { publishEpisodeRows(it) } }
        // A reload event is ignored until an asset has been shown.
        viewModelScope.launch { reloadEvent.collect { currentAsset.value?.let { reload(it) } } }
        // The emitted value is not used; every emission reads the whole download list again.
        viewModelScope.launch { downloadStateEvent.collect { downloads.value = fetchDownloadsUseCase.fetchDownloadTitles() } }
        viewModelScope.launch { downloadProgressEvent.collect { progressStates.value = HashMap(it) } }
        viewModelScope.launch { downloadNotificationEvent.collect { message.value = it } }
        viewModelScope.launch { castStopMarkerEvent.collect { castingMarker.value = it } }
        player.addListener(playerListener)
    }

    // The player is injected rather than owned here, so the listener is removed before the
    // ViewModel goes away.
    override fun onCleared() {
        player.removeListener(playerListener)
        super.onCleared()
    }

    // Loading

    /** Shows [info]'s asset; its full details are fetched. */
    fun showAsset(info: CurrentAssetInfo) {
        // The call keys are cleared before reload so that both row managers load again for the new
        // asset.
        currentAsset.value = info
        episodeRowsManager.resetCallKey()
        relatedRowsManager.resetCallKey()
        reload(info)
    }

    /** Shows the asset with [assetId], once fetched. */
    fun showAssetById(assetId: String) {
        // The spinner stays on only for the fetch. When data comes back null, a message is shown
        // and the current asset is left unchanged.
        isLoading.value = true
        viewModelScope.launch {
            val asset = transaction.singleAsset(assetId).data
            isLoading.value = false
            if (asset == null) message.value = translate("sg.ui.error.no_content")
            else showAsset(CurrentAssetInfo(asset))
        }
    }

    // Order matters: fetch, poster, episode resolution, row loads, then user state. Everything
    // runs in one job, so a cancel stops the user-state reads too.
    private fun reload(info: CurrentAssetInfo) {
        isLoading.value = true
        if (reloadJob?.isActive == true) {
            // The cancelled load may have set the rows' call keys without loading their rows.
            reloadJob?.cancel()
            episodeRowsManager.resetCallKey()
            relatedRowsManager.resetCallKey()
        }
        reloadJob = viewModelScope.launch {
            // If the fetch gives no data, the page goes on with the asset it was given.
            val asset = transaction.singleAsset(info.asset.id).data ?: info.asset
            // Compared with equals, so currentAsset is only rewritten when the fetched asset
            // differs.
            if (asset != info.asset) currentAsset.value = info.copy(asset = asset)
            // Portrait first, landscape next, and an empty string when neither exists.
            posterUrl.value = asset.images.getImageAndPickQuality(AssetImageType.PORTRAIT)?.url
                ?: asset.images.getImageAndPickQuality(AssetImageType.LANDSCAPE)?.url.orEmpty()
            // For an asset that is not part of a series, its own id stands in as the series id.
            val seriesId = asset.getSeriesIdOrNull() ?: asset.id
            // The resolver gets its marker and episode loads as lambdas, so it decides whether and
            // for which id to run them.
            val assetData = assetDataCollector.resolveAssetData(
                asset, seriesId,
                loadStopMarkers = { markersController.loadUserMarkers() },
                fetchEpisodesFor = { id -> episodeRowsManager.loadRows(episodeCollection, id) }
            )
            val isSeries = asset is ShortSeriesVod || asset is ShortSeriesEpg || asset is ShortSeriesPvr
            // Only series and channels show a separate program or episode.
            episode.value = if (isSeries || asset is ShortChannel) assetData.programOrEpisode else null
            buttonModel.value = ButtonModel(shouldShowEpisodeInfo = assetData.shouldShowEpisodeInfo)
            // Episodes load by series id, related rows by the asset's own id.
            if (isSeries) episodeRowsManager.loadRows(episodeCollection, seriesId)
            relatedRowsManager.loadRows(relatedCollection, asset.id)
            // The spinner hides before the user state arrives, so reminders, bookmarks and
            // recordings can show up a little later.
            isLoading.value = false
            loadUserState(asset)
        }
    }

    // The calls run one after another, and the order is needed: markers before the marker lookup,
    // rentModel before resumable, and recordings last because they read episode and episodeRows.
    private suspend fun loadUserState(asset: ShortAsset) {
        reminders.value = remindersController.getReminders().data?.map { it.id }.orEmpty()
        bookmarks.value = bookmarkManager.getBookmarks()
        assetsWithMarkers.value = markersController.loadUserMarkers()?.markers.orEmpty()
        // The marker is looked up for the episode when there is one, otherwise for the asset.
        val marker = assetsWithMarkers.value?.get((episode.value ?: asset).id)
        // Rental applies only to ShortVod; for every other type rentModel is null.
        rentModel.value = if (asset is ShortVod) rentManager.loadRentModel(null, asset) else null
        // A null rentModel counts as playable. For example, an unfinished marker with no rent
        // model makes this true, while an unfinished marker with isPlayable false makes it false.
        val resumable = marker != null && !marker.finished && rentModel.value?.isPlayable != false
        // Title order: subscribe when not playable, then resume, then watch.
        buttonModel.value = (buttonModel.value ?: ButtonModel()).copy(
            title = translate(if (rentModel.value?.isPlayable == false) "sg.ui.action.subscribe" else if (resumable) "sg.ui.action.resume" else "sg.ui.action.watch"),
            hasUnfinishedStopMarker = resumable
        )
        downloads.value = fetchDownloadsUseCase.fetchDownloadTitles()
        loadRecordings()
    }

    private suspend fun loadRecordings() {
        // If the recordings call fails, the earlier recordedAssets and isAnyEpisodeRecorded stay
        // as they were.
        val recordings = recordingsController.getRecordings().data ?: return
        // The same id can appear twice, for example as both the asset and a row item; associate
        // keeps the last one.
        val assets = listOfNotNull(currentAsset.value?.asset, episode.value) +
            episodeRows.value.orEmpty().values.flatten().flatMap { it.nextAssetsModel.assets }
        recordedAssets.value = assets.associate { asset ->
            val recordable = asset is ShortEpg || asset is ShortSeriesEpg || asset is ShortChannel
            asset.id to AssetRecordingInfo(asset.id, recordable, asset.hasMatchingRecordingIn(recordings), asset.isSeriesScheduledIn(recordings))
        }
        // This looks only at episode-row assets, not at the page's own asset.
        isAnyEpisodeRecorded.value = episodeRows.value.orEmpty().values.flatten()
            .any { row -> row.nextAssetsModel.assets.any { it.hasMatchingRecordingIn(recordings) } }
    }

    // For example, rows with season 1 and season 2 plus one row with no season become SEASON to
    // [two rows] and the third row's own type to [that row].
    private fun publishEpisodeRows(rows: List<DetailsAssetRow>) {
        episodeRows.value = rows
            .map { if (it.seasonNumber != null) it.copy(type = DetailsAssetRow.Type.SEASON) else it }
            .groupBy { it.type }
    }

    /** Loads the next page of [row]; [onDone] runs when it is there (or failed). */
    fun loadMore(row: DetailsAssetRow, loadAll: Boolean = false, onDone: () -> Unit = {}) {
        viewModelScope.launch {
            // A row that is not in the episode rows goes to the related manager, even if it is in
            // neither.
            val manager = if (episodeRowsManager.rowsState.value.contains(row)) episodeRowsManager else relatedRowsManager
            // When loadMoreRows returns false, onDone is called here; otherwise calling it is left
            // to the manager.
            if (!manager.loadMoreRows(row, loadAll, onDone)) onDone()
        }
    }

    /** The row of [collectionRow], to load in full when expanded. */
    fun findRow(collectionRow: CollectionRow): DetailsAssetRow? =
        (episodeRowsManager.rowsState.value + relatedRowsManager.rowsState.value).firstOrNull { it.collectionRow == collectionRow }

    // Actions

    fun toggleReminder(asset: ShortAsset) {
        viewModelScope.launch {
            // The state comes from the LiveData, so before the reminders have loaded, every asset
            // counts as having no reminder.
            val hasReminder = reminders.value.orEmpty().contains(asset.id)
            val result = if (hasReminder) remindersController.removeReminders(listOf(asset.id)) else remindersController.addReminder(asset.id)
            // On a failed call only an error is shown, and reminders keep their old value.
            if (result.data == null) {
                message.value = translate("sg.ui.error.something.wrong")
                return@launch
            }
            // The list is changed locally rather than fetched again.
            reminders.value = if (hasReminder) reminders.value.orEmpty() - asset.id else reminders.value.orEmpty() + asset.id
            message.value = translate(if (hasReminder) "sg.ui.notification.reminder.removed" else "sg.ui.notification.reminder.added")
            // Only a removal sends the deletable event.
            if (hasReminder) deletableEvent.emit(DeletableType.REMINDER)
        }
    }

    fun record(asset: ShortAsset) {
        // With no handler, the click does nothing.
        val handler = recordingHandler ?: return
        viewModelScope.launch {
            val result = handler.handleRecordClick(asset)
            result.recordingInfoKey?.let { message.value = translate(it) }
            // The recordings are expired and then read again through loadRecordings, so
            // recordedAssets follows the change.
            recordingsController.expireRecordings()
            loadRecordings()
        }
    }

    fun removeRecordings(asset: ShortAsset) {
        val handler = recordingHandler ?: return
        viewModelScope.launch {
            val result = handler.confirmDelete(asset)
            result.recordingInfoKey?.let { message.value = translate(it) }
            recordingsController.expireRecordings()
            loadRecordings()
            // The event is sent whatever the delete result was.
            deletableEvent.emit(DeletableType.RECORDING)
        }
    }

    fun toggleBookmark(asset: ShortAsset) {
        viewModelScope.launch {
            val response = bookmarkManager.toggleBookmark(asset, PAGE_ID)
            response.message?.let { message.value = it }
            // The manager is cleared before getBookmarks, so the list is read again after the
            // toggle.
            bookmarkManager.clear()
            bookmarks.value = bookmarkManager.getBookmarks()
        }
    }

    /** The package whose product offers one of [asset]'s deals, as the settings list it; null when none does. */
    suspend fun findPackage(asset: ShortAsset, packagesManager: PackagesFetcher): PackagesModel? {
        // Each deal adds its own id and its pick-and-mix offers; for example, a deal with id a and
        // offers [b] gives [a, b].
        val dealIds = asset.deals.orEmpty().flatMap { listOfNotNull(it.id) + it.pickAndMixOffers.orEmpty() }
        // The first product with an offer among those ids; null when none matches or the call
        // gives no data.
        val product = transaction.getProductDetails().data?.firstOrNull { p -> p.offers.orEmpty().any { it in dealIds } } ?: return null
        // The package is matched to the product through tvapiProductId.
        return packagesManager.fetchPackages().data?.packages?.firstOrNull { it.tvapiProductId == product.id }?.let { PackagesModel(it, product) }
    }

    /** Downloads [asset] in [quality], with its poster as the picture of the download. */
    fun download(asset: ShortAsset, quality: Int) {
        viewModelScope.launch {
            // An empty array when the asset has no portrait image or loading it fails.
            val image = posterBytes(asset)
            val series = asset as? EpisodeAsset
            // When the downloaded asset belongs to a series, the page's own asset supplies the
            // series picture.
            val seriesImage = currentAsset.value?.asset?.takeIf { asset.getSeriesIdOrNull() != null }?.let { posterBytes(it) }
            // An episode is stored under its series title, with its own title second; other assets
            // keep their title and have no second title.
            downloadStreamUseCase.download(
                AssetDaoData(
                    asset.id, series?.seriesTitle ?: asset.title, asset.title.takeIf { series?.seriesId != null }, asset.getSeriesIdOrNull(),
                    asset.getSeriesIdOrNull() != null, image, seriesImage, asset.durationMillis, asset.nameOrEmpty.ifEmpty { null },
                    asset.genreTexts(translator), asset.format(translator), series?.seriesSeason, series?.seriesEpisode,
                    asset.age, asset.ratingCategories, asset.type.name
                ),
                quality
            )
            // The list is read again once the download has been handed over.
            downloads.value = fetchDownloadsUseCase.fetchDownloadTitles()
        }
    }

    // Runs on IO because Glide's submit().get() blocks until the bitmap has loaded.
    private suspend fun posterBytes(asset: ShortAsset): ByteArray = withContext(Dispatchers.IO) {
        val url = asset.images.getImageAndPickQuality(AssetImageType.PORTRAIT)?.url ?: return@withContext ByteArray(0)
        // Any failure while loading or compressing gives an empty array instead of an exception.
        runCatching {
            val bitmap = Glide.with(application).asBitmap().load(url).submit().get()
            ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        }.getOrDefault(ByteArray(0))
    }

    /** The download sheet's actions, as the downloads list takes them. */
    val downloadSheetCallback = object : DownloadProgressBottomSheet.DownloadBottomSheetCallback {
        // The activity starts from the Application context, which Android only allows with
        // FLAG_ACTIVITY_NEW_TASK.
        override fun onWatch(item: DownloadItem2) = application.startActivity(
            Intent(application, OfflinePlayerActivity::class.java).putExtra("downloadId", item.downloadItem.downloadId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        // The list is read again only after the removal has finished.
        override fun onDelete(assetId: String) { viewModelScope.launch { removeDownloadUseCase.removeDownload(assetId); refreshDownloads() } }
        override fun onPause(assetId: String) = pauseDownloadUseCase.stopDownload(assetId)
        override fun onResume(assetId: String) = resumeDownloadUseCase.resumeDownload(assetId)
        // The download is started again, and the list is read again once that call returns.
        override fun onRenew(download: DownloadItem) { viewModelScope.launch { renewLicenseUseCase.startDownload(download); refreshDownloads() } }
    }

    fun refreshDownloads() {
        viewModelScope.launch { downloads.value = fetchDownloadsUseCase.fetchDownloadTitles() }
    }

    private fun translate(key: String) = translator.translateFormat(key)

    private companion object {
        // The page id passed to the recording handler and with bookmark toggles.
        const val PAGE_ID = "details"
    }
}
