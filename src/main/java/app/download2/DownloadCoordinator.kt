/*
 * Queues offline media downloads through the ExoPlayer download service and keeps a record of each
 * one in a repository. startDownload prepares a DownloadHelper for the media URL, fetches an
 * offline license for the format matching the chosen bitrate, narrows track selections to that
 * format, sends the request to the service, then stores a QUEUED record and enqueues SRT
 * subtitles. loadDownloadItems walks the ExoPlayer download index, pairs each entry with its
 * stored record by request id, and reconciles the stored state with the live one. Repository
 * writes run on the injected scope, and state changes are chained so they apply in call order.
 */
package app.download2

import android.app.Application
import android.content.Context
import android.os.StatFs
import android.util.Log
import app.norvator.tv.norvator.model.download_to_go.DrmData
import app.norvator.tv.norvator.model.player.SubtitleType
import app.norvator.tv.norvator.model.player.TvApiSubtitles
import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.data
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadCursor
import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector.SelectionOverride
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import com.google.android.exoplayer2.ui.DownloadNotificationHelper
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.util.Assertions
import com.google.android.exoplayer2.util.Util
import download.togo.bridge.PairStateFlow as Analytics
import download.togo.bridge.DownloadServiceHost
import download.store.DownloadRepository
import app.download.factories.LicenseFetcher
import app.download.mapping.MediaItemUtils
import app.download.DownloadEnqueuer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import tv.norvator.download_to_go.exoplayer.NorvatorDownloadService
import tv.norvator.download_to_go.exoplayer.model.AssetDaoData as AssetData2
import tv.norvator.download_to_go.exoplayer.model.DownloadItem
import tv.norvator.download_to_go.exoplayer.model.DownloadItem2
import tv.norvator.download_to_go.exoplayer.model.DownloadState
import tv.norvator.download_to_go.exoplayer.model.DownloadUtils
import tv.norvator.download_to_go.exoplayer.model.DownloadsInfo
import java.io.IOException
import java.util.concurrent.TimeUnit

class DownloadCoordinator(
    application: Application,
    val downloadManager: DownloadManager,
    val notificationHelper: DownloadNotificationHelper,
    private val renderersFactory: DefaultRenderersFactory,
    private val dataSourceFactory: DefaultHttpDataSource.Factory,
    private val widevineOfflineLicenseFetchUseCase: LicenseFetcher,
    private val scope: CoroutineScope,
    private val downloadsDaoAccess: DownloadRepository,
    private val downloadStateEvent: Analytics,
    private val subtitlesDaoAccess: DownloadEnqueuer,
    private val notificationResourcesProvider: DownloadServiceHost
) {
    /**
     * Resolved on first use, so every helper, StatFs lookup and service intent works from the
     * application context rather than the Application passed in.
     */
    private val context: Context by lazy { application.applicationContext }

    /**
     * Scans periods and renderers, but stops at the first renderer that has any track group and
     * looks only at that renderer's first group. An exact bitrate match wins; otherwise the lowest
     * bitrate at or above the request is returned. Example: formats at 800000, 1500000 and 3000000
     * with a request of 1200000 collect 1500000 and 3000000, so 1500000 comes back. A request of
     * 4000000 collects nothing and gives null. A null bitrate matches nothing and also gives null.
     */
    private fun findFormatByBitrate(downloadHelper: DownloadHelper, bitrate: Int?): Format? {
        for (periodIndex in 0 until downloadHelper.periodCount) {
            val mappedTrackInfo = downloadHelper.getMappedTrackInfo(periodIndex)
            for (rendererIndex in 0 until mappedTrackInfo.rendererCount) {
                val trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex)
                if (trackGroups.length > 0) {
                    val track = trackGroups[0]
                    val formatList = mutableMapOf<Int, Format>()
                    for (index in 0 until track.length) {
                        val format = track.getFormat(index)
                        if (format.bitrate == bitrate) return format
                        bitrate?.let {
                            if (it <= format.bitrate) {
                                formatList[index] = format
                            }
                        }
                    }
                    // Returns here even when nothing was collected, so later renderers and periods
                    // are never consulted.
                    return formatList.values.minByOrNull { it.bitrate }
                }
            }
        }
        return null
    }

    /**
     * Produces at most one override, for the renderer's first non-empty group; if every group is
     * empty the list is empty.
     */
    private fun buildSelectionOverrides(
        rendererIndex: Int,
        format: Format?,
        mappedTrackInfo: MappingTrackSelector.MappedTrackInfo,
    ): MutableList<SelectionOverride> {
        val overrides = mutableListOf<SelectionOverride>()
        val trackGroupArray = mappedTrackInfo.getTrackGroups(rendererIndex)
        for (groupIndex in 0 until trackGroupArray.length) {
            val track = trackGroupArray[groupIndex]
            if (track.length > 0) {
                // Only a video renderer with a known format picks that format's position within
                // the group; audio, text and other renderers take the group's first track.
                val trackIndex = if (mappedTrackInfo.getRendererType(rendererIndex) == C.TRACK_TYPE_VIDEO && format != null) {
                    track.indexOf(format)
                } else {
                    0
                }
                overrides.add(SelectionOverride(groupIndex, trackIndex))
                break
            }
        }
        return overrides
    }

    /**
     * Every period's selections are cleared before new ones are added, so earlier defaults do not
     * stay alongside the chosen overrides. The format is looked up again for each renderer, with
     * the same result each time.
     */
    private fun applyTrackSelections(downloadHelper: DownloadHelper, selectedBitrate: Int) {
        val trackSelectorParameters = DownloadHelper.getDefaultTrackSelectorParameters(context)

        for (periodIndex in 0 until downloadHelper.periodCount) {
            downloadHelper.clearTrackSelections(periodIndex)
            val mappedTrackInfo = downloadHelper.getMappedTrackInfo(periodIndex)
            for (rendererIndex in 0 until mappedTrackInfo.rendererCount) {
                downloadHelper.addTrackSelectionForSingleRenderer(
                    periodIndex,
                    rendererIndex,
                    trackSelectorParameters,
                    buildSelectionOverrides(
                        rendererIndex,
                        findFormatByBitrate(downloadHelper, selectedBitrate),
                        mappedTrackInfo
                    )
                )
            }
        }
    }

    /**
     * Sends the request to the download service without a foreground start. Any exception is
     * printed and swallowed, so the caller continues and still writes its repository record.
     */
    private fun sendAddDownload(downloadRequest: DownloadRequest) {
        try {
            DownloadService.sendAddDownload(
                context,
                NorvatorDownloadService::class.java,
                downloadRequest,
                false
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Writes the record and fetches subtitles concurrently. The recorded size starts at zero and
     * is updated later through updateDownloadSize.
     */
    private fun startDownloadRequest(downloadId: String, assetData: AssetData2, mediaUrl: MediaUrl, drmData: DrmData?, bitrate: Int) {
        scope.launch {
            startLicensedDownloadRequest(
                downloadId = downloadId,
                assetData = assetData,
                bitrate = bitrate,
                licenseUrl = mediaUrl.drm?.licenseUrl,
                drmData = drmData,
                downloadSize = 0
            )
        }
        downloadSubtitles(mediaUrl.subtitles, downloadId)
    }

    /**
     * The insert is launched rather than awaited, so the record may land after this returns. A
     * missing license duration gives an expiry of -1 from computeExpiryTime.
     */
    private fun startLicensedDownloadRequest(
        downloadId: String,
        assetData: AssetData2,
        licenseUrl: String?,
        drmData: DrmData?,
        downloadSize: Long?,
        bitrate: Int
    ) {
        scope.launch {
            downloadsDaoAccess.insertDownload(
                DownloadItem(
                    downloadId,
                    DownloadState.QUEUED,
                    licenseUrl,
                    drmData?.keySet,
                    assetData,
                    null,
                    downloadSize,
                    computeExpiryTime(drmData?.licenseDurationInSec),
                    bitrate,
                    null
                )
            )
        }
    }

    /**
     * Only SRT subtitles are fetched; a subtitle whose bytes come back null is skipped without
     * affecting the others.
     */
    private fun downloadSubtitles(subtitles: List<TvApiSubtitles>?, downloadId: String) {
        scope.launch {
            subtitles?.forEach { subtitle ->
                if (subtitle.type == SubtitleType.SRT) {
                    MediaItemUtils.fetchBytes(subtitle.url)?.let { data ->
                        subtitlesDaoAccess.enqueue(
                            subtitle.url,
                            subtitle.language,
                            data,
                            downloadId)
                    }
                }
            }
        }
    }

    /**
     * Items are changed in place and the same list is returned. Each EXPIRED state is also
     * persisted through the ordered setDownloadState chain.
     */
    private fun expireCompletedDownloads(downloads: List<DownloadItem>): List<DownloadItem> {
        // mark downloads that reached their license expiration date
        downloads.forEach{ download ->
            if (DownloadUtils.isExpirable(download) && download.state == DownloadState.COMPLETED) {
                download.state = DownloadState.EXPIRED
                setDownloadState(download.id, DownloadState.EXPIRED);
            }
        }
        return downloads
    }

    /**
     * Maps the ExoPlayer state, together with the connectivity and requirement checks, onto a
     * stored state, and writes only when it differs.
     */
    private suspend fun refreshDownloadState(download: Download, downloadItem: DownloadItem): DownloadItem {
        val computedState = DownloadStateMapper.map(
            download.state,
            isConnected = notificationResourcesProvider.isConnected(),
            requirementsMet = notificationResourcesProvider.isActive()
        )
        val stateChanged = downloadItem.state != computedState
        // An EXPIRED record is not moved back to COMPLETED, so the expiry set by
        // expireCompletedDownloads survives later refreshes.
        if(stateChanged && !(downloadItem.state == DownloadState.EXPIRED && computedState == DownloadState.COMPLETED)) {
            downloadsDaoAccess.updateState(downloadItem.id, computedState)
            downloadItem.state = computedState
        }

        return downloadItem
    }

    // region utils
    private fun bytesToMegabytes(bytes: Long): Int = ((bytes / 1024L) / 1024L).toInt()
    // endregion //

    fun getDownloadCursor(): DownloadCursor {
        return downloadManager.downloadIndex.getDownloads()
    }

    /**
     * Returns an absolute wall-clock time in milliseconds. Example: 3600 seconds becomes 3600000
     * ms added to the current time; null gives -1.
     */
    fun computeExpiryTime(licenseDurationInSec: Long?): Long {
        return if (licenseDurationInSec == null) -1L
        else {
            TimeUnit.SECONDS.toMillis(licenseDurationInSec) + System.currentTimeMillis()
        }
    }

    /**
     * Only DRM content is queued. With no license URL the helper is released and nothing is sent.
     * Nothing is queued either when no format matches the bitrate, because fetchDrmData then skips
     * its callback.
     */
    fun startDownload(assetData: AssetData2, mediaUrl: MediaUrl, selectedBitrate: Int) {
        prepareDownloadHelper(mediaUrl) { downloadHelper ->
            scope.launch {
                val licenseUrl = mediaUrl.drm?.licenseUrl
                if (licenseUrl != null) {
                    //Enables to download offline licensed content.
                    fetchDrmData(downloadHelper, licenseUrl, selectedBitrate) { drmData ->
                        applyTrackSelections(downloadHelper, selectedBitrate)
                        // The request data is the episode title, or the title when there is no
                        // episode title; both null fails checkNotNull. The attached key set id
                        // ties the stored media to the fetched offline license.
                        val downloadRequest =
                            downloadHelper.getDownloadRequest(
                                Util.getUtf8Bytes(
                                    Assertions.checkNotNull(assetData.episodeTitle ?: assetData.title)
                                )
                            )
                                .copyWithKeySetId(drmData?.keySet)
                        sendAddDownload(downloadRequest)

                        // Uses the id the helper gave the request, so the repository record and
                        // the index entry share the key that loadDownloadItems later matches on.
                        startDownloadRequest(downloadRequest.id, assetData, mediaUrl, drmData, selectedBitrate)
                    }
                }
                // Runs after fetchDrmData returns, and the callback runs inside it, so the helper
                // is released only once the request has been built.
                downloadHelper.release()
            }
        }
    }

    /**
     * The callback is invoked only when a format matches. It receives null when that format
     * carries no DRM init data, and the request then goes out without a key set.
     */
    suspend fun fetchDrmData(
        downloadHelper: DownloadHelper,
        licenseUrl: String,
        selectedBitrate: Int?,
        drmDataCallback: (DrmData?) -> Unit
    ) {
        findFormatByBitrate(downloadHelper, selectedBitrate)?.let { format ->
            val drmData =
                format.drmInitData?.let { widevineOfflineLicenseFetchUseCase.fetchDrmData(licenseUrl, format) }
            drmDataCallback(drmData)
        }
    }

    /**
     * Preparation is asynchronous. onPrepared runs through PrepareCallback, which releases the
     * helper itself on error.
     */
    fun prepareDownloadHelper(mediaUrl: MediaUrl, onPrepared: (DownloadHelper) -> Unit) {
        DownloadHelper.forMediaItem(
            context,
            MediaItemUtils.toMediaItem2(mediaUrl),
            renderersFactory,
            dataSourceFactory
        ).prepare(createPrepareCallback(onPrepared))
    }

    private fun createPrepareCallback(onPrepared: (DownloadHelper) -> Unit): PrepareCallback {
        return PrepareCallback(onPrepared)
    }

    /**
     * Joins the launched insert, so the caller resumes only after the record is written, while the
     * write still runs in the injected scope.
     */
    suspend fun insertDownload(downloadItem: DownloadItem) {
        scope.launch {
            downloadsDaoAccess.insertDownload(downloadItem)
        }.join()
    }

    fun updateDownloadSize(downloadId: String, downloadSize: Long) {
        scope.launch {
            downloadsDaoAccess.updateBytesDownloaded(
                downloadId,
                downloadSize
            )
        }
    }

    // The last state change launched; the next one waits for it, so changes land in call order.
    private var lastStateChange: Job? = null

    fun setDownloadState(downloadId: String, state: DownloadState) {
        val previous = lastStateChange
        lastStateChange = scope.launch {
            previous?.join()
            downloadsDaoAccess.updateState(downloadId, state)
            // The event is emitted only after the write, so listeners that read the repository see
            // the new state.
            downloadStateEvent.emit(downloadId to state)
        }
    }

    /**
     * Example: a block size of 4096 times 200000 free blocks is 819200000 bytes. That is 781 MB
     * after integer division, which passes the 500 MB limit; exactly 500 does not.
     */
    fun hasEnoughStorage(): Boolean {
        val filesDir = context.filesDir
        val stats = StatFs(filesDir.path)
        return bytesToMegabytes(stats.blockSizeLong * stats.availableBlocksLong) > MIN_FREE_SPACE_MB
    }
    suspend fun loadDownloads(): Result<List<DownloadItem>> = downloadsDaoAccess.fetchAllDownloads()

    /**
     * Only index entries with a stored record are returned, and stored records without an index
     * entry are left out. Completed records are first checked for expiry.
     */
    suspend fun loadDownloadItems(): List<DownloadsInfo> {
        val result = downloadsDaoAccess.fetchDownloadsForProvider()
        val items = result.data?.let { expireCompletedDownloads(it) }.orEmpty()

        val downloads = ArrayList<DownloadsInfo>()
        val downloadCursor = getDownloadCursor()
        downloadCursor.moveToFirst()
        try {
            // The count check guards an empty index. After that, the loop ends when moveToNext
            // reports no further row.
            while (downloadCursor.count > 0) {
                val downloadRequest = downloadCursor.download.request
                val downloadId = downloadRequest.id
                val downloadItem = DownloadUtils.findItem(items, downloadId)
                downloadItem?.let { item ->
                    val mediaItem =
                        MediaItemUtils.toLicensedMediaItem(downloadRequest, item.keySet, item.licenseUrl)
                    val download = downloadCursor.download
                    // May write the reconciled state back to the repository before the item is
                    // listed.
                    val refreshedItem = refreshDownloadState(download, item)
                    downloads.add(
                        DownloadsInfo(
                            DownloadItem2(
                                refreshedItem,
                                mediaItem
                            ), downloadCursor.download.percentDownloaded
                        )
                    )
                }
                if (!downloadCursor.moveToNext()) {
                    break
                }
            }
        } catch (e: IOException) {
            // On an IOException the loop stops and the items gathered so far are returned.
            Log.e("Dtg", "Failed to query downloads")
        }
        return downloads
    }

    companion object {
        /**
         * Free space must be greater than this many megabytes, counted after rounding down.
         */
        private const val MIN_FREE_SPACE_MB = 500
    }
}
