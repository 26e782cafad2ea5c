/*
 * Starts a DRM download by looking up media data for the item's media id, preparing a download
 * helper, fetching an offline licence for the item's track, storing the key set with an expiry
 * time, and then marking the item COMPLETED. The steps are chained through callbacks, and the
 * licence fetch and the storage each launch their own coroutine in the supplied scope.
 * startDownload can therefore return before any of them finish. Items with no media data or no
 * licence URL are skipped without any state change.
 */
package app.download.factories

import app.download.transaction.DownloadTransaction
import app.download2.DownloadCoordinator
import app.norvator.tv.norvator.model.download_to_go.DrmData
import com.google.android.exoplayer2.offline.DownloadHelper
import download.store.DownloadRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tv.norvator.download_to_go.exoplayer.model.DownloadItem
import tv.norvator.download_to_go.exoplayer.model.DownloadState

class DrmDownloadCoordinator(
    private val downloadToGoRepository: DownloadCoordinator,
    private val downloadsDaoAccess: DownloadRepository,
    private val downloadTransaction: DownloadTransaction,
    private val scope: CoroutineScope,
) {

    private fun fetchLicense(
        it: DownloadHelper,
        licenseUrl: String,
        trackIndex: Int,
        cb: (DrmData) -> Unit
    ) {
        // The helper is released once fetchDrmData returns. cb runs only for non-null DrmData, so
        // a failed fetch leaves the item's state untouched.
        scope.launch {
            downloadToGoRepository.fetchDrmData(
                it,
                licenseUrl,
                trackIndex
            ) { drmData ->
                if (drmData != null) {
                    cb(drmData)
                }
            }
            it.release()
        }
    }

    private fun storeLicense(
        newDrmData: DrmData,
        downloadItem: DownloadItem
    ) {
        // This write runs in its own coroutine, so it is not ordered against the setDownloadState
        // call that follows storeLicense.
        scope.launch {
            downloadsDaoAccess.updateKeySet(
                newDrmData.keySet,
                downloadToGoRepository.computeExpiryTime(newDrmData.licenseDurationInSec),
                downloadItem.id
            )
        }
    }

    suspend fun startDownload(it: DownloadItem) {
        // A null result here ends the call with nothing launched and no state recorded.
        downloadTransaction.fetchMediaUrl(it.request.mediaId).get()
            ?.let { mediaData ->
                downloadToGoRepository.prepareDownloadHelper(mediaData) { helper ->
                    mediaData.drm?.licenseUrl?.let { licenseUrl ->
                        fetchLicense(helper, licenseUrl, it.trackIndex) { newDrmData ->
                            storeLicense(newDrmData, it)
                            // This runs right after storeLicense schedules its write, so COMPLETED
                            // can be observed before the key set is stored.
                            downloadToGoRepository.setDownloadState(it.id, DownloadState.COMPLETED)
                        }
                    }
                }
            }
    }
}
