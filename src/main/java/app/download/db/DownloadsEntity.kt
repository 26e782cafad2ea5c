/*
 * Maps one download to a row of the downloads table. The row holds the user, asset and series
 * metadata, state, licence URL, key set bytes, progress, duration, expiry and images. Subtitle
 * rows point at its id through a foreign key.
 */
package app.download.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The id column, not download_id, is the primary key that subtitles reference. Non-null Kotlin
 * types become NOT NULL columns. List columns need a type converter such as StringListConverter.
 * image and seriesImage take their field names as column names. Data-class equality compares
 * ByteArray fields by reference.
 */
@Entity(tableName = "downloads")
data class DownloadsEntity(
    @PrimaryKey
    @ColumnInfo(name = "id")
    val id: String,
    @ColumnInfo(name = "download_id")
    val downloadId: String,
    @ColumnInfo(name = "user_id")
    val userId: String,
    @ColumnInfo(name = "asset_id")
    val assetId: String,
    @ColumnInfo(name = "asset_title")
    val assetTitle: String,
    @ColumnInfo(name = "episode_title")
    val episodeTitle: String?,
    @ColumnInfo(name = "state")
    val state: Int,
    @ColumnInfo(name = "licence_url")
    val licenceUrl: String?,
    @ColumnInfo(name = "key_set")
    val keySet: ByteArray?,
    @ColumnInfo(name = "series_id")
    val seriesId: String?,
    @ColumnInfo(name = "is_series_asset")
    val isSeriesAsset: Boolean,
    @ColumnInfo(name = "bytes_downloaded")
    val bytesDownloaded: Long?,
    @ColumnInfo(name = "duration")
    val duration: Long,
    @ColumnInfo(name = "marker")
    val marker: Long?,
    @ColumnInfo(name = "season_episode_info")
    val seasonEpisodeInfo: String?,
    @ColumnInfo(name = "genres")
    val genres: List<String>?,
    @ColumnInfo(name = "formats")
    val formats: List<String>?,
    @ColumnInfo(name = "series_season")
    val seriesSeason: String?,
    @ColumnInfo(name = "series_episode")
    val seriesEpisode: Int?,
    @ColumnInfo(name = "age")
    val age: Int,
    @ColumnInfo(name = "type")
    val type: String,
    @ColumnInfo(name = "quality")
    val quality: Int,
    @ColumnInfo(name = "rating_categories")
    val ratingCategories: List<String>?,
    @ColumnInfo(name = "expiration_timestamp")
    val expirationTimestamp: Long,
    @ColumnInfo(typeAffinity = ColumnInfo.BLOB)
    val image: ByteArray,
    @ColumnInfo(typeAffinity = ColumnInfo.BLOB)
    val seriesImage: ByteArray?
)
