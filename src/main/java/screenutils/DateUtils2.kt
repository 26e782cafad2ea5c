/*
 * Static helpers for calendar arithmetic and date formatting, plus a few UI utilities: HTML
 * parsing, soft-keyboard control, pixel-to-dp conversion and null-aware checks. Formatting reuses
 * SimpleDateFormat instances created once with the default locale, while formatTime builds a new
 * one on each call. getStartOfDay builds on getStartOfHour, and formatDate hands a null format to
 * formatDateSmart.
 */
package screenutils

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

object DateUtils2 {

    private var mIsDipCalc = false

    @JvmField
    val SIMPLE_DATE_FORMAT = SimpleDateFormat("dd MMM", Locale.getDefault())
    @JvmField
    val DAY_SHORT_DATE_FORMAT = SimpleDateFormat("EEE dd MMM", Locale.getDefault())
    val SHORT_DATE_FORMAT = SimpleDateFormat("dd.MM.", Locale.getDefault())
    private val DATE_TIME_FORMAT = SimpleDateFormat("dd MMM HH:mm", Locale.getDefault())
    private val DAY_DATE_TIME_FORMAT = SimpleDateFormat("EEE dd MMM HH:mm", Locale.getDefault())

    @JvmField
    val TIME_FORMAT = SimpleDateFormat("HH:mm", Locale.getDefault())
    private val FULL_DATE_FORMAT = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())
    val PACKAGE_EXPIRATION_DATE_FORMAT = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())

    @JvmStatic
    fun getCalendar(time: Long): Calendar {
        // The calendar uses the default time zone and locale, set to the given epoch milliseconds.
        val instance = Calendar.getInstance()
        instance.time = Date(time)
        return instance
    }

    @JvmStatic
    fun getStartOfDay(): Calendar {
        val startOfHour = getStartOfHour()
        // Field 11 is Calendar.HOUR_OF_DAY; because getStartOfHour already zeroed minutes, seconds
        // and milliseconds, this gives midnight of the current day.
        startOfHour.set(11, 0)
        return startOfHour
    }

    @JvmStatic
    fun fromHtml2(html: String): Spanned {
        var fromHtml: Spanned? = null
        // The two-argument Html.fromHtml exists only from API 24, where flag 0 is the legacy mode;
        // older versions fall through to the single-argument form below.
        if (Build.VERSION.SDK_INT >= 24) {
            fromHtml = Html.fromHtml(html, 0)
        }
        return fromHtml ?: Html.fromHtml(html)
    }

    @JvmStatic
    fun formatDate(date: Date, format: SimpleDateFormat?): String {
        // A null format picks smart formatting, which adds the year only when the date is not in
        // the current year.
        return if (format == null) formatDateSmart(date, false) else format.format(
            date
        )
    }

    @JvmStatic
    private fun formatDateSmart(date: Date, forceFull: Boolean): String {
        val instance = Calendar.getInstance()
        // The current year is read before the calendar is moved to date, so the comparison is
        // between now and the given date.
        val currentYear = instance.get(Calendar.YEAR)
        instance.time = date
        return if (forceFull || instance.get(Calendar.YEAR) != currentYear) FULL_DATE_FORMAT.format(date) else SIMPLE_DATE_FORMAT.format(
            date
        )
    }

    @JvmStatic
    fun getTimeAtHour(time: Long, hour: Int): Long {
        val instance = Calendar.getInstance()
        instance.time = Date(time)
        // Only HOUR_OF_DAY changes, so the minutes, seconds and milliseconds of time are kept; a
        // lenient Calendar rolls hours outside 0–23 into neighbouring days.
        instance[11] = hour
        return instance.timeInMillis
    }

    @JvmStatic
    fun interpolateTime(start: Long, end: Long, fraction: Float): Long {
        val unit = TimeUnit.SECONDS
        // The span is cut to whole seconds before scaling: with start 0, end 10500 and fraction
        // 0.5, 10500 / 1000 = 10, times 0.5 = 5.0, which is 5000 ms, so the result is 5000 and the
        // sub-second part is lost.
        return start + unit.toMillis((fraction * ((end - start) / unit.toMillis(1)).toInt()).toLong())
    }

    @JvmStatic
    fun getStartOfHour(): Calendar {
        val instance = Calendar.getInstance()
        // Fields 12, 13 and 14 are MINUTE, SECOND and MILLISECOND, so the result is now truncated
        // to the start of the hour.
        instance[12] = 0
        instance[13] = 0
        instance[14] = 0
        return instance
    }

    fun getFullDateFormat(): SimpleDateFormat {
        return DateUtils2.FULL_DATE_FORMAT
    }

    fun getPackageExpirationDateFormat(): SimpleDateFormat {
        return DateUtils2.PACKAGE_EXPIRATION_DATE_FORMAT
    }

    fun formatTime(time: Long, pattern: String, locale: Locale): String {
        // A fresh formatter per call lets callers choose the pattern and locale, always in the
        // default time zone.
        val dateFormat = SimpleDateFormat(pattern, locale)
        dateFormat.timeZone = TimeZone.getDefault()
        return dateFormat.format(
            Date(time)
        )
    }

    @JvmStatic
    fun hideKeyboard(editText: EditText) {
        try {
            // A missing input-method service leads to a NullPointerException that the catch
            // swallows, so the call then does nothing.
            val systemService = editText.context.getSystemService(
                Context.INPUT_METHOD_SERVICE
            )
            if (systemService != null) {
                (systemService as InputMethodManager).hideSoftInputFromWindow(
                    editText.windowToken,
                    0
                )
                return
            }
            throw NullPointerException("null cannot be cast to non-null type android.view.inputmethod.InputMethodManager")
        } catch (e: NullPointerException) {
            e.fillInStackTrace()
        }

    }

    @Deprecated("if Kotlin use isEmpty", ReplaceWith("Kotlin isEmpty"))
    @JvmStatic
    fun isEmptyText(text: CharSequence?): Boolean {
        // True for null or zero length; whitespace-only text counts as not empty.
        return text == null || text.length == 0
    }

    @JvmStatic
    fun <T> containsAny(value: T, vararg candidates: T): Boolean {
        // A null value is never reported as contained, even when candidates hold null; matching
        // uses equals.
        return value != null && candidates.contains(value)
    }

    @JvmStatic
    fun pxToDp(px: Int): Int {
        // densityDpi / 160 is the density scale: at 480 dpi it is 3.0, so 300 px becomes 100 dp,
        // with the fraction truncated. System resources reflect the device display, not
        // per-context overrides.
        val f = (Resources.getSystem().displayMetrics.densityDpi.toFloat() / 160.0f)
        return (px.toFloat() / f).toInt()
    }

    @JvmStatic
    fun showKeyboard(editText: EditText) {
        try {
            // A missing service is handled as in hideKeyboard, with the NullPointerException
            // caught and the call doing nothing.
            val systemService = editText.context.getSystemService(
                Context.INPUT_METHOD_SERVICE
            )
            if (systemService != null) {
                (systemService as InputMethodManager).showSoftInput(
                    editText,
                    0
                )
                return
            }
            throw NullPointerException("null cannot be cast to non-null type android.view.inputmethod.InputMethodManager")
        } catch (e: NullPointerException) {
            e.fillInStackTrace()
        }
    }
}
