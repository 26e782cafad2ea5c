/*
 * Turns stored subtitle rows into DownloadTrack values one for one, in order, with language
 * carried over as lang.
 */
package app.download.mapping

import app.download.db.SubtitleEntity
import tv.norvator.download_to_go.exoplayer.model.DownloadTrack

fun List<SubtitleEntity>.toTracks() = map(SubtitleEntity::toTrack)

fun SubtitleEntity.toTrack() = DownloadTrack(
        url = url,
        lang = language,
        subtitle = subtitle
)
