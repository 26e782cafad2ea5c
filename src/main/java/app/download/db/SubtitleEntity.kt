/*
 * Stores each subtitle's bytes and language in the subtitles table, keyed by url, so a url maps to
 * at most one row.
 */
package app.download.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * download_id must match an existing downloads id, and deleting that download removes its
 * subtitles.
 */
@Entity(
    tableName = "subtitles",
    foreignKeys = [
        ForeignKey(
            entity = DownloadsEntity::class,
            parentColumns = ["id"],
            childColumns = ["download_id"],
            onDelete = ForeignKey.CASCADE
        )
    ]
)
data class SubtitleEntity(
    @PrimaryKey
    @ColumnInfo(name = "url")
    val url: String,
    @ColumnInfo(name = "download_id")
    val downloadId: String,
    @ColumnInfo(name = "language")
    val language: String,
    @ColumnInfo(name = "subtitle")
    val subtitle: ByteArray
)
