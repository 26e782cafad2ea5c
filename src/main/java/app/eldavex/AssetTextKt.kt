/*
 * Builds the display strings for TV assets: season and episode labels, durations, format and genre
 * text, and relative day-and-time captions. findFormats and findGenres pick the metadata list by
 * concrete asset type. info translates each entry, falling back to its title. format, genreTexts,
 * summarize and infoText build on those lists. assetTimeText chooses between a start time, a
 * season label or the info text from the asset type and the showDate flag.
 */
package app.eldavex

import app.common.Translator
import app.norvator.tv.norvator.model.extensions.takeNotBlank
import app.norvator.tv.norvator.model.tvapi.AssetInfo
import app.norvator.tv.norvator.model.tvapi.DownloadAsset
import app.norvator.tv.norvator.model.tvapi.EpisodeAsset
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortSeriesEpg
import app.norvator.tv.norvator.model.tvapi.ShortSeriesPvr
import app.norvator.tv.norvator.model.tvapi.ShortSeriesVod
import app.norvator.tv.norvator.model.tvapi.ShortVod
import util.plusIfNotNull
import org.joda.time.Days
import org.joda.time.LocalDate
import screenutils.DateUtils2
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Returns null for non-episode assets and when both parts end up blank. A season that fails to
 * parse as an integer becomes an empty part. For example, season "03" and episode "7" give the
 * season prefix plus 3, a colon, then the episode prefix plus 7.
 */
fun ShortAsset.seasonEpisodeLabel(translator: Translator): String? = when (this) {
    is EpisodeAsset -> {
        val season = seriesSeason?.let {
            try { translator.translateFormat("sg.ui.season.short") + Integer.parseInt(it) } catch (e: Exception) { "" }
        } ?: ""
        val episode = seriesEpisode?.let { translator.translateFormat("sg.ui.episode.short") + it.toInt() } ?: ""

        StringBuilder(season).apply {
            if (isNotBlank())
                append(":")
            append(episode)
        }.toString().takeNotBlank
    }
    else -> null
}

/**
 * A PastAsset span is its end minus its start. A ShortVod duration is multiplied by 1000, so 90
 * becomes 90000. Every other type reports 0.
 */
val ShortAsset.durationMillis: Long get() = when(this) {
    is PastAsset  -> endTime - startTime
    is ShortVod   -> duration.toLong() * 1000
    else -> 0
}

fun ShortAsset.format(translator: Translator) = findFormats()?.map { it.info(translator) } ?: emptyList()

fun ShortAsset.genreTexts(translator: Translator) = findGenres()?.map { it.info(translator) } ?: emptyList()

/**
 * Uses the translation of label, then the title, then an empty string.
 */
fun AssetInfo.info(translator: Translator) = translator.translateOrElse(label, fallback = { title ?: "" })

/**
 * Integer division keeps whole minutes only, so 90500 ms becomes 1 minute.
 */
fun ShortAsset.duration(translator: Translator) =
    formatDuration(translator, durationMillis / TimeUnit.MINUTES.toMillis(1))

/**
 * Takes only the first format and the first genre. Missing ones are skipped rather than added as
 * empty entries, so the result can be blank.
 */
fun ShortAsset.summarize(translator: Translator) =
    emptyList<String>()
        .plusIfNotNull(findFormats()?.firstOrNull()?.let { it.info(translator) })
        .plusIfNotNull(findGenres()?.firstOrNull()?.let    { it.info(translator) })
        .joinToString()

/**
 * For example, 135 gives 2 hours and 15 minutes with the hours-and-minutes key, and 120 gives the
 * hours-only key. Zero or negative input gives an empty string, because -5 yields 0 hours and -5
 * minutes.
 */
fun formatDuration(translator: Translator, minutes: Long): String {
    val hours = minutes / HOUR_IN_MINUTES
    val mins =  minutes % HOUR_IN_MINUTES

    return when {
        hours > 0 && mins > 0 -> translator.translateFormat("sg.ui.duration.hm", hours, mins)
        hours > 0             -> translator.translateFormat("sg.ui.duration.h",  hours)
        mins > 0              -> translator.translateFormat("sg.ui.duration.m",  mins)
        else                  -> ""
    }
}

fun ShortAsset.infoText(translator: Translator): String {
    return emptyList<String>()
        .plus(format(translator))
        .plus(genreTexts(translator))
        .joinToString()
}

fun formatDayAndTime(millis: Long, translator: Translator) =
    "${formatRelativeDay(translator, LocalDate(millis), DateUtils2.SHORT_DATE_FORMAT).capitalize(Locale.getDefault())} ${formatClock(millis)}"

fun ShortAsset.assetTimeText(translator: Translator, showDate: Boolean) = when {
    this is PastAsset && !showDate -> formatDayAndTime(startTime, translator)
    this is ShortVod && !showDate  -> seasonEpisodeLabel(translator) ?: infoText(translator)
    else                           -> infoText(translator)
}

/**
 * The day difference is counted from today's local date. The values -1, 0 and 1 map to the
 * yesterday, today and tomorrow keys. Any other distance is formatted with the given date format.
 */
fun formatRelativeDay(translator: Translator, day: LocalDate, format: SimpleDateFormat?) =
    when (Days.daysBetween(LocalDate.now(), day).days) {
        -1   -> translator.translateFormat("sg.ui.yesterday")
        0    -> translator.translateFormat("sg.ui.today")
        1    -> translator.translateFormat("sg.ui.tomorrow")
        else -> DateUtils2.formatDate(day.toDate(), format)
    }

private const val HOUR_IN_MINUTES = 60

/**
 * Returns null for asset types without a genres list, and callers turn that into an empty list.
 */
fun ShortAsset.findGenres(): List<AssetInfo>? = when (this) {
    is DownloadAsset    -> genres
    is ShortVod         -> genres
    is ShortSeriesPvr   -> genres
    is ShortSeriesEpg   -> genres
    is ShortSeriesVod   -> genres
    is PastAsset        -> genres
    else -> null
}

/**
 * ShortVod and ShortSeriesVod are not matched here, so their formats come out as null and then
 * empty.
 */
fun ShortAsset.findFormats(): List<AssetInfo>? = when (this) {
    is DownloadAsset    -> formats
    is ShortSeriesPvr   -> formats
    is ShortSeriesEpg   -> formats
    is PastAsset        -> formats
    else -> null
}
