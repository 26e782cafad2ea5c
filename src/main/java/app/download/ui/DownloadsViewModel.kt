/*
 * Keeps the downloads screen's state. It loads the download list from the query use case, caches
 * the offline streams, and republishes them through shared flows, while deriving a per-id progress
 * map that is emitted on downloadProgressEvent. Remove, delete and renew operations set
 * downloadOperationLock, run their use case, reload and emit the list, then clear the lock. While
 * the lock is set, state events collected by downloadState do not trigger a refresh of
 * downloadStateChanged. downloadState must be called to start that collection, and the one-line
 * members at the end forward to the methods above.
 */
package app.download.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent
import download.togo.bridge.MapStateFlow
import download.togo.bridge.PairStateFlow
import download.togo.bridge.StringStateFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import discovery.ItemWidthCalculator
import app.common.Translator
import tv.norvator.download_to_go.exoplayer.model.DownloadItem
import tv.norvator.download_to_go.exoplayer.model.DownloadState
import tv.norvator.download_to_go.exoplayer.model.DownloadsInfo
import tv.norvator.download_to_go.exoplayer.model.DownloadItem2 as OfflineDownload
import app.download.factories.DownloadQuery
import app.download.factories.DownloadRemover
import app.download.factories.DownloadServiceController2 as DownloadResumer
import app.download.factories.DownloadServiceController
import app.download.factories.DrmDownloadCoordinator

class DownloadsViewModel(
    private val downloadsUseCase: DownloadQuery,
    private val removeDownloadUseCase: DownloadRemover,
    private val pauseDownloadUseCase: DownloadServiceController,
    private val renewLicenseUseCase: DrmDownloadCoordinator,
    private val resumeDownloadUseCase: DownloadResumer,
    private val _downloadStateEvent: PairStateFlow,
    private val downloadProgressEvent: MapStateFlow,
    val translator: Translator,
    private val isTablet: Boolean,
    _downloadNotificationEvent: StringStateFlow
) : ViewModel() {

    /**
     * Null until the first load and after clear; every getDownloadsData call replaces it, and
     * getDownloadName and getSeriesDownloads read it without reloading.
     */
    var cachedDownloads: List<OfflineDownload>? = null

    // Suppresses state-change refreshes while a remove or renew operation is running
    private var downloadOperationLock = false

    /**
     * Created without replay or buffer, so a list emitted while nobody collects is dropped, and a
     * later collector only sees lists emitted after it subscribes.
     */
    private val _downloads = MutableSharedFlow<List<OfflineDownload>>()
    val downloads: Flow<List<OfflineDownload>> = _downloads

    /**
     * The same flow that calculateDownloadProgress emits into and that calculateDownloadPercent
     * reads through value.
     */
    val downloadingPercentageMap: Flow<Map<String, Int>> =
        downloadProgressEvent
    private val _downloadStateChanged = MutableSharedFlow<List<OfflineDownload>>()
    val downloadStateChanged: Flow<List<OfflineDownload>> = _downloadStateChanged

    val downloadNotificationEvent: Flow<String> = _downloadNotificationEvent

    // Publishes the progress of downloads that have started but are not completed yet
    private fun calculateDownloadProgress(data: List<DownloadsInfo>) {
        // Built fresh on each call, so ids that completed or have not started are left out instead
        // of keeping an old percentage.
        val downloadingPercentageMap = HashMap<String, Int>()
        // Runs in its own coroutine, so getDownloadsData returns its list before the progress map
        // is published.
        viewModelScope.launch {
            data.forEach {
                val asset = it.offlineDownloadStream.download

                // toInt truncates, so 42.9 percent becomes 42; a download at 0 percent is skipped.
                if (it.percentDownloaded > 0f
                    && asset.state != DownloadState.COMPLETED
                ) downloadingPercentageMap[asset.id] = it.percentDownloaded.toInt()
            }

            // If no entry qualifies, nothing is emitted, so collectors never receive an empty map
            // from here.
            if (downloadingPercentageMap.isNotEmpty()) downloadProgressEvent.emit(
                downloadingPercentageMap
            )
        }
    }

    private suspend fun getDownloadsData(): List<OfflineDownload> {

        val downloads = downloadsUseCase.fetchAllItems()
        val data = downloads.map { it.offlineDownloadStream }

        // Cache the streams before returning so lookups by id or series match the list just
        // emitted.
        cachedDownloads = data

        calculateDownloadProgress(downloads)

        return data
    }

    private fun emitDownloadStateEvent() {
        viewModelScope.launch {
            // The lock is read when the coroutine runs, not when the state event arrived.
            if (!downloadOperationLock) {
                val downloads = downloadsUseCase.fetchDownloadTitles()

                _downloadStateChanged.emit(downloads)
            }
        }
    }

    fun isDownloadAvailable() = downloadsUseCase.isAvailable()

    suspend fun removeDownload(id: String) {
        // Set and cleared inside the caller's coroutine, so state events stay suppressed for the
        // whole removal and reload.
        downloadOperationLock = true

        removeDownloadUseCase.removeDownload(id)

        _downloads.emit(getDownloadsData())

        downloadOperationLock = false
    }

    fun listLayoutColumnCount(assetsItemSizeFinder: ItemWidthCalculator): Int =
        if (isTablet) assetsItemSizeFinder.columnsFor() else 1

    fun getDownloadName(id: String?): String? {
        id ?: return null
        // Returns null for a null id, an empty cache, or an id with no cached match.
        return cachedDownloads?.find { download -> download.download.id == id }?.download?.asset?.title
    }

    suspend fun getSeriesDownloads(seriesId: String): List<OfflineDownload> {
        // A non-null cache is used even when empty or stale; only a null cache triggers a load.
        val downloads = cachedDownloads ?: getDownloadsData()
        return downloads.filter { it.download.asset.seriesId == seriesId }
    }

    fun clear() {
        cachedDownloads = null
    }

    fun refreshDownloads() {
        viewModelScope.launch {
            _downloads.emit(getDownloadsData())
        }
    }

    /**
     * Null when the id is missing from the latest map, for example once it completed.
     */
    fun calculateDownloadPercent(downloadId: String): Int? = downloadProgressEvent.value[downloadId]

    /**
     * The lambda given with the label yields the navigation title, or the translation of
     * sg.ui.download when that title is null or blank.
     */
    fun titleFromNavigation(navigationComponent: NavigationComponent): String = translator.translateOrElse(
        navigationComponent.label
    ) {
        navigationComponent.title
            .let {
                if (it.isNullOrBlank()) translator.translateFormat("sg.ui.download") else it
            }
    }

    fun translate(key: String): String = translator.translateFormat(key)

    suspend fun resumeOrPlay(download: OfflineDownload) {
        // DOWNLOADING stops the download, the four resumable states resume it, EXPIRED restarts it
        // through the license coordinator, and any other state such as COMPLETED does nothing.
        when (download.download.state) {
            DownloadState.DOWNLOADING ->
                pauseDownloadUseCase.stopDownload(download.download.id)

            DownloadState.QUEUED,
            DownloadState.PAUSED,
            DownloadState.FAILED,
            DownloadState.STOPPED ->
                resumeDownloadUseCase.resumeDownload(download.download.id)

            DownloadState.EXPIRED -> {
                renewLicenseUseCase.startDownload(download.download)
            }

            else -> {}
        }
    }

    fun isDeviceTablet() = isTablet

    fun downloadState() {
        viewModelScope.launch {
            // Each call starts another collector, so calling it twice makes every event refresh
            // twice.
            _downloadStateEvent.collect { download ->
                if (download.first.isNullOrBlank()) return@collect
                emitDownloadStateEvent()
            }
        }
    }

    fun pauseDownload(downloadId: String) {
        pauseDownloadUseCase.stopDownload(downloadId)
    }

    fun deleteDownloads(ids: List<String>) {
        // Set before launching so events that arrive before the coroutine starts are already
        // suppressed.
        downloadOperationLock = true

        viewModelScope.launch {
            removeDownloadUseCase.removeDownloads(ids)

            _downloads.emit(getDownloadsData())

            downloadOperationLock = false
        }
    }

    fun renewDownloadLicense(download: DownloadItem) {
        // Locked the same way as deleteDownloads, so the reload after renewal is not interleaved
        // with a state-driven refresh.
        downloadOperationLock = true

        viewModelScope.launch {
            renewLicenseUseCase.startDownload(download)

            _downloads.emit(getDownloadsData())

            downloadOperationLock = false
        }
    }

    fun resumeDownload(downloadId: String) {
        resumeDownloadUseCase.resumeDownload(downloadId)
    }

    // The members above under the names the downloads screen calls them by.

    fun renewLicense(download: DownloadItem) = renewDownloadLicense(download)

    suspend fun getDownloadsForAsset(seriesId: String): List<OfflineDownload> = getSeriesDownloads(seriesId)

    fun observeDownloadStateEvents() = downloadState()

    fun getColumnCount(assetsItemSizeFinder: ItemWidthCalculator): Int = listLayoutColumnCount(assetsItemSizeFinder)

    val isTabletDevice: Boolean get() = isDeviceTablet()

    fun findDownloadTitle(id: String?): String? = getDownloadName(id)

    fun removeDownloads(ids: List<String>) = deleteDownloads(ids)

    suspend fun handleDownloadAction(download: OfflineDownload) = resumeOrPlay(download)

    /** Whether there is storage to download to (see isDownloadAvailable). */
    fun hasActiveDownloads(): Boolean = isDownloadAvailable()

    /**
     * Reads the progress map's current value; it does not query the use case.
     */
    fun getDownloadProgress(downloadId: String): Int? = calculateDownloadPercent(downloadId)

    fun getNavigationTitle(navigationComponent: NavigationComponent): String = titleFromNavigation(navigationComponent)
}
