/*
 * Room data access interface for the downloads table, with one transactional read that loads each
 * download with its subtitles, inserts that fail on key conflicts, and column updates keyed mostly
 * by download_id.
 */
package download.store

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import app.download.db.DownloadsEntity as DownloadEntity
import app.download.db.DownloadWithSubtitlesEntity as DownloadWithSubtitles
import app.download.db.SubtitleEntity

@Dao
interface DownloadDao {
    /**
     * Transaction makes Room read the download rows and their related subtitle rows as one
     * consistent snapshot.
     */
    @Query("SELECT * from downloads")
    @Transaction
    suspend fun getAllDownloads(): List<DownloadWithSubtitles>

    /**
     * ABORT means inserting a row whose key already exists throws instead of replacing the row.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insertDownload(downloadEntity: DownloadEntity)

    @Query("UPDATE downloads SET bytes_downloaded=:bytesDownloaded WHERE download_id = :id")
    fun updateBytesDownloaded(id: String, bytesDownloaded: Long)

    /**
     * Unlike the other updates, this one matches on the id column rather than download_id.
     */
    @Query("UPDATE downloads SET marker=:marker WHERE id = :id")
    fun updateMarker(id: Long, marker: String)

    @Query("UPDATE downloads SET state=:state WHERE download_id = :id")
    fun updateState(id: String, state: Int)

    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insertKeySet(subtitle: SubtitleEntity)

    @Query("UPDATE downloads SET expiration_timestamp=:expirationTimestamp, key_set=:keySet WHERE download_id = :id")
    fun updateKeySet(keySet: ByteArray, expirationTimestamp: Long, id: String)

    @Query("DELETE FROM downloads WHERE download_id = :id")
    fun removeDownload(id: String)

}
