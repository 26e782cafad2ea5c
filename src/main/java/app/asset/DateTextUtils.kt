package app.asset

import android.content.Context
import app.ui2.UiUtils
import org.joda.time.LocalDate
import screenutils.Utils
import java.util.Locale

object DateTextUtils {
    @JvmStatic
    fun formatDateCapitalized(context: Context, date: Long) =
        UiUtils.getDateNameString(context, LocalDate(date), Utils.SIMPLE_DATE_DAY_FORMAT)
            .capitalize(Locale.getDefault())
}
