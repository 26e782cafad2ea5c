/*
 * Room pairs each download row with all subtitle rows whose download_id matches its id.
 */
package app.download.db

import androidx.room.Embedded
import androidx.room.Relation

data class DownloadWithSubtitlesEntity(
    @Embedded val download: DownloadsEntity,
    @Relation(
        parentColumn = "id",
        entityColumn = "download_id"
    )
    val subtitles: List<SubtitleEntity>
)
