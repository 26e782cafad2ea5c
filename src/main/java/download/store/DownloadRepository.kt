/*
 * Declares the suspend operations for reading, inserting, updating and removing stored downloads,
 * where the two fetches return Result-wrapped lists and the writes return nothing.
 */
package download.store

import app.norvator.tv.norvator.model.tvapi.Result
import tv.norvator.download_to_go.exoplayer.model.DownloadItem
import tv.norvator.download_to_go.exoplayer.model.DownloadState

interface DownloadRepository {
    suspend fun fetchDownloadsForProvider(): Result<List<DownloadItem>>
    suspend fun updateBytesDownloaded(id: String, bytesDownloaded: Long)
    suspend fun updateKeySet(keySet: ByteArray, expirationTimestamp: Long, id: String)
    suspend fun updateMarker(id: Long, marker: String)
    suspend fun fetchAllDownloads(): Result<List<DownloadItem>>
    suspend fun removeDownload(id: String)
    /**
     * Callers pass the DownloadState model rather than a raw integer column value.
     */
    suspend fun updateState(id: String, state: DownloadState)
    suspend fun insertDownload(item: DownloadItem)
}
