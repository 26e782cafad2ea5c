package app.eldavex

import app.common.Translator
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import java.text.DateFormat
import java.util.Date

/**
 * The second line of a suggested asset: its season and episode when the suggestions are grouped by
 * series, else its airing times for a programme ("20:15 - 21:00"), else its running time.
 */
fun timeLabel(asset: ShortAsset, translator: Translator, seriesGrouped: Boolean): String {
    val episode = if (seriesGrouped) asset.seasonEpisodeLabel(translator) else null
    return when {
        !episode.isNullOrBlank() -> episode
        asset is PastAsset -> DateFormat.getTimeInstance(DateFormat.SHORT).let {
            "${it.format(Date(asset.startTime))} - ${it.format(Date(asset.endTime))}"
        }
        else -> asset.duration(translator)
    }
}
