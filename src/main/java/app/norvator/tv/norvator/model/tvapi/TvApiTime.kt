package app.norvator.tv.norvator.model.tvapi

import app.norvator.tv.norvator.model.utils.currentTvApiTime
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

private const val TV_API_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'"
private const val LIVE_TV_RANGE_HOURS = 4L

/** The TV API writes and reads times as ISO 8601 in UTC, e.g. 2024-05-01T20:15:00Z. */
fun getScheduleDateFormat(): SimpleDateFormat =
    SimpleDateFormat(TV_API_DATE_PATTERN, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

/** The current time in millis, as the TV API clock sees it. */
val now: Long get() = currentTvApiTime

fun getNowInTvApi(): Long = currentTvApiTime

/** The current time in the TV API date format. */
val nowInTvApiDateFormat: String get() = getScheduleDateFormat().format(Date(currentTvApiTime))

/** Parses a TV API date (with or without milliseconds); an unreadable date gives 0. */
fun String.timeInMillis(): Long {
    val text = trim()
    text.toLongOrNull()?.let { return it }
    val patterns = listOf(TV_API_DATE_PATTERN, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd")
    for (pattern in patterns) {
        try {
            val format = SimpleDateFormat(pattern, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
            return format.parse(text)?.time ?: continue
        } catch (e: ParseException) {
        } catch (e: IllegalArgumentException) {
        }
    }
    return 0L
}

/** The live-TV window: from the start of the current hour for [LIVE_TV_RANGE_HOURS] hours. */
fun getTimeRangeForLiveTvMillis(): LongRange {
    val start = Calendar.getInstance().apply {
        timeInMillis = currentTvApiTime
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis
    return start..(start + TimeUnit.HOURS.toMillis(LIVE_TV_RANGE_HOURS))
}

/** A schedule window, in the TV API date format; used as the key of loaded programmes. */
data class TimeRange(val from: String, val to: String) {
    companion object {
        /** The live-TV window, see [getTimeRangeForLiveTvMillis]. */
        val liveTvRange: TimeRange
            get() = getTimeRangeForLiveTvMillis().let { of(it.first, it.last) }

        /** The whole (local) day holding [date]. */
        fun tvGuideRange(date: Long): TimeRange {
            val start = Calendar.getInstance().apply {
                timeInMillis = date
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
            val end = (start.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, 1) }
            return of(start.timeInMillis, end.timeInMillis)
        }

        fun of(from: Long, to: Long): TimeRange =
            getScheduleDateFormat().let { TimeRange(it.format(Date(from)), it.format(Date(to))) }
    }
}

/** The programmes loaded for the current live-TV window, null when none were loaded. */
fun <T> Map<TimeRange, List<T>>.currentRange(): List<T>? = this[TimeRange.liveTvRange]
