/*
 * Saves a download's id, url, license id and byte result as one SubtitleEntity row through the
 * asset DAO. The insert runs inside a database transaction.
 */
package app.download

import app.download.db.SubtitleEntity
import app.download.mapping.runInTransaction
import app.norvator.tv.norvator.model.account.UserDataProvider
import tv.norvator.download_to_go.database.DownloadsDatabase

class DatabaseDownloadEnqueuer(
    private val database: DownloadsDatabase,
    private val userDataProvider: UserDataProvider
) : DownloadEnqueuer {

    private fun resolveUserId(): String {
        return userDataProvider.userGUID ?: userDataProvider.userAccountId
    }

    override suspend fun enqueue(downloadId: String?, licenseId: String?, dbInsertionResult: ByteArray?, url: String?) {
        runInTransaction(database) {
            // The key is the download's id: the subtitles of a download join on downloads.id.
            val entity = SubtitleEntity(downloadId.orEmpty(), url.orEmpty(), licenseId.orEmpty(), dbInsertionResult ?: ByteArray(0))
            database.getAssetDao().insertKeySet(entity)
        }
    }
}
