/*
 * Turns a download's byte count into a short size label and joins the episode info, a duration in
 * minutes and that size into one line; describe calls formatSize.
 */
package app.download3

import app.eldavex.formatDuration
import java.text.StringCharacterIterator
import java.util.concurrent.TimeUnit
import app.common.Translator
import tv.norvator.download_to_go.exoplayer.model.DownloadItem

fun DownloadItem.formatSize(): String {
    val bytes = sizeBytes ?: return ""
    var formattedValue = bytes.toFloat()

    // Values under 1000 keep the raw float, so 512 bytes prints as 512.0B with no prefix.
    if (-BYTE_DIVIDER < formattedValue && formattedValue < BYTE_DIVIDER) {
        return "${formattedValue}B"
    }

    val ci = StringCharacterIterator(BYTE_RANGE_ITERATOR)
    // Each division by 1000 moves one letter along the prefix string, so 1,500,000 divides twice
    // to 1.5 and prints 1.50MB.
    while (formattedValue <= -BYTE_DIVIDER || formattedValue >= BYTE_DIVIDER) {
        formattedValue /= BYTE_DIVIDER
        ci.next()
    }

    return String.format("%.2f", formattedValue) + ci.current() + "B"
}

fun DownloadItem.describe(translator: Translator): String {
    val sb = StringBuilder()
    assetData.seasonEpisodeInfo?.apply { sb.append("$this ") }

    val duration = assetData.duration.takeIf { it > 0 }
    val showSizeAlso = (sizeBytes ?: 0) > 0

    if (duration != null) {
        sb.append(formatDuration(translator, duration / TimeUnit.MINUTES.toMillis(1)))
        // The separator goes in only when a size follows.
        if (showSizeAlso) sb.append(", ")
    }
    if (showSizeAlso) {
        sb.append(formatSize())
    }
    return sb.toString()
}

private const val BYTE_DIVIDER = 1000
private const val BYTE_RANGE_ITERATOR = "_kMGTPE"
