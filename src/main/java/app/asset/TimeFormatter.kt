/*
 * Formats epoch millis as a time string using the shared UProgram.TIME_FORMAT.
 */
package app.asset

import app.norvator.tv.norvator.ds.models.program.UProgram
import java.util.Date

object TimeFormatter {
    @JvmStatic
    fun formatTime(millis: Long): String {
        val date = Date(millis)
        return UProgram.TIME_FORMAT.format(date)
    }
}
