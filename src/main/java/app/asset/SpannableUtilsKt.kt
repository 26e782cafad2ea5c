/*
 * Appends text with one span covering exactly the appended range, and returns the builder.
 */
package app.asset

import android.text.SpannableStringBuilder

inline fun SpannableStringBuilder.appendSpan(text: CharSequence, what: Any, flags: Int) = apply {
    val start = length
    append(text)
    setSpan(what, start, length, flags)
}
