/*
 * Turns milliseconds into text: durations as elapsed time, epoch times as an hour:minute clock.
 */
package app.eldavex

import android.text.format.DateUtils
import screenutils.DateUtils2
import java.util.Calendar
import java.util.concurrent.TimeUnit

fun formatDuration(duration: Long): String {
    // Seconds are truncated, so 59,999 ms gives "00:59". Five minutes gives "05:00", which becomes
    // "5:00".
    var text = DateUtils.formatElapsedTime(TimeUnit.MILLISECONDS.toSeconds(duration))

    // Strip a single leading zero, but keep "00" for durations under a minute
    if (text.startsWith("0") && !text.startsWith("00")) {
        text = text.substring(1)
    }
    return text
}

fun formatClock(millis: Long): String {
    val calendar = DateUtils2.getCalendar(millis)

    val hour = calendar.get(Calendar.HOUR_OF_DAY)
    val minute = calendar.get(Calendar.MINUTE)

    return StringBuilder()
            .append(hour)
            .append(":")
            .apply {
                // Only minutes are padded, and the hour runs 0–23 without padding: 9:05 gives
                // "9:05".
                if (minute < 10) {
                    append("0")
                }
            }
            .append(minute).toString()
}
