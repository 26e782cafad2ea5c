/*
 * Declares the Room database at schema version 1 with the download and subtitle tables. String
 * lists are stored through StringListConverter, and the database exposes one DAO accessor.
 */
package tv.norvator.download_to_go.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.download.db.DownloadsEntity as DownloadEntity
import app.download.db.StringListConverter
import app.download.db.SubtitleEntity
import download.store.DownloadDao

@Database(
    entities = [DownloadEntity::class, SubtitleEntity::class],
    version = 1
)
@TypeConverters(StringListConverter::class)
abstract class DownloadsDatabase: RoomDatabase() {
    abstract fun getAssetDao(): DownloadDao
}
