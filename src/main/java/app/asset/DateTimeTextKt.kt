/*
 * Joins the capitalized date label and the formatted time of the same epoch-millis value,
 * separated by one space.
 */
package app.asset

import android.content.Context

internal fun formatDateTime(date: Long, context: Context): String =
    DateTextUtils.formatDateCapitalized(context, date) + " " + TimeFormatter.formatTime(date)

/** Extension form of [formatDateTime]. */
@JvmName("formatDateTimeOf")
internal fun Long.formatDateTime(context: Context): String = formatDateTime(this, context)
