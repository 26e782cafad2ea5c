/*
 * Turns epoch millis into a LocalDate, formats it as a relative day in the short day format, then
 * capitalizes it.
 */
package app.asset

import android.content.Context
import app.ui2.UiUtils
import org.joda.time.LocalDate
import screenutils.DateUtils2
import java.util.Locale

object DateTextUtils {
    @JvmStatic
    fun formatDateCapitalized(context: Context, date: Long) =
        UiUtils.formatRelativeDate(context, LocalDate(date), DateUtils2.DAY_SHORT_DATE_FORMAT)
            .capitalize(Locale.getDefault())
}
