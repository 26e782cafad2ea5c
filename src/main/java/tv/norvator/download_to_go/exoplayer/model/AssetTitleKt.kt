/*
 * Returns episodeTitle when it is requested and non-null, otherwise title.
 */
package tv.norvator.download_to_go.exoplayer.model

fun AssetDaoData.displayTitle(useEpisodeTitle: Boolean): String {
    return if (useEpisodeTitle) episodeTitle ?: title else title
}
