package items

import app.episodes.EpisodeTitleProvider

/**
 * How an adapter's series items are shown: subtitles from the provider (may be null), grouped by
 * series or not.
 */
interface ItemHolder {
    val seriesVodSubtitleProvider: EpisodeTitleProvider?
    val isSeriesGrouped: Boolean
}
