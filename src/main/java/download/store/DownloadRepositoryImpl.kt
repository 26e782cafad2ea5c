/*
 * Implements the download repository on the Room database, running each DAO call inside
 * runInTransaction. Caller ids are passed through downloadIdProvider.appendUserId before they are
 * used as download_id keys in most updates and in the delete. Reads come back as Result lists, one
 * filtered to the current user and one unfiltered.
 */
package download.store

import app.norvator.tv.norvator.model.tvapi.Result
import app.download.mapping.runInTransaction
import app.download.mapping.toDownloadItems
import app.download.mapping.toEntity
import download.togo.bridge.UserDownloadKeys
import tv.norvator.download_to_go.database.DownloadsDatabase
import tv.norvator.download_to_go.exoplayer.model.DownloadItem
import tv.norvator.download_to_go.exoplayer.model.DownloadState

class DownloadRepositoryImpl(
        private val database: DownloadsDatabase,
        private val downloadIdProvider: UserDownloadKeys
) : DownloadRepository {

    /**
     * Filtering happens in memory after every row is loaded, and getUserId is called once per row
     * inside the filter.
     */
    override suspend fun fetchDownloadsForProvider(): Result<List<DownloadItem>> = runInTransaction(database) {
        database.getAssetDao().getAllDownloads()
                .filter { it.download.userId == downloadIdProvider.getUserId() }
                .toDownloadItems()
    }

    override suspend fun updateBytesDownloaded(id: String, bytesDownloaded: Long) {
        runInTransaction(database) {
            database.getAssetDao().updateBytesDownloaded(downloadIdProvider.appendUserId(id), bytesDownloaded)
        }
    }

    override suspend fun updateKeySet(keySet: ByteArray, expirationTimestamp: Long, id: String) {
        runInTransaction(database) {
            database.getAssetDao().updateKeySet(keySet, expirationTimestamp, downloadIdProvider.appendUserId(id))
        }
    }

    /**
     * Here the numeric row id is used as given, and the user id is appended to the marker value
     * instead.
     */
    override suspend fun updateMarker(id: Long, marker: String) {
        runInTransaction(database) {
            database.getAssetDao().updateMarker(id, downloadIdProvider.appendUserId(marker))
        }
    }

    /**
     * Returns the downloads of all users, with no user filter.
     */
    override suspend fun fetchAllDownloads(): Result<List<DownloadItem>> = runInTransaction(database) {
        database.getAssetDao().getAllDownloads().toDownloadItems()
    }

    override suspend fun removeDownload(id: String) {
        runInTransaction(database) {
            database.getAssetDao().removeDownload(downloadIdProvider.appendUserId(id))
        }
    }

    override suspend fun updateState(id: String, state: DownloadState) {
        runInTransaction(database) {
            database.getAssetDao().updateState(downloadIdProvider.appendUserId(id), state.state)
        }
    }

    /**
     * The id provider is handed to the entity conversion, and a key conflict aborts the insert
     * because of the DAO's ABORT strategy.
     */
    override suspend fun insertDownload(item: DownloadItem) {
        runInTransaction(database) {
            database.getAssetDao().insertDownload(item.toEntity(downloadIdProvider))
        }
    }
}
