package app.norvator.tv.norvator.ds.models.program

import java.text.SimpleDateFormat
import java.util.Locale

object UProgram {
    /** The clock time of a programme, e.g. 20:15. */
    @JvmField
    val TIME_FORMAT = SimpleDateFormat("HH:mm", Locale.getDefault())

    /**
     * The start time (millis) held in a programme location id of the older API, which ends with
     * the start in seconds after the last "_" (e.g. "ch12_1714590900"); null when it holds none.
     */
    @JvmStatic
    fun crackLocIdForStartTime(locId: String): Long? =
        locId.substringAfterLast('_').toLongOrNull()?.let { if (it < 100_000_000_000L) it * 1000 else it }
}
