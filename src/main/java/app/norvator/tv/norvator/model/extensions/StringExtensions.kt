package app.norvator.tv.norvator.model.extensions

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned

private const val PHONE_TEXT_LIMIT = 300
private const val TABLET_TEXT_LIMIT = 600
private const val ELLIPSIS = "…"

/** The text with the error code behind it in brackets, e.g. "Wrong PIN (E123)". */
fun String.appendToErrorCode(code: String?): String = if (code.isNullOrBlank()) this else "$this ($code)"

/** The text cut at a word boundary to fit a phone or a tablet, with an ellipsis when cut. */
fun CharSequence.shortenedText(isTablet: Boolean): String {
    val limit = if (isTablet) TABLET_TEXT_LIMIT else PHONE_TEXT_LIMIT
    if (length <= limit) return toString()
    val cut = substring(0, limit)
    val lastSpace = cut.lastIndexOf(' ')
    return (if (lastSpace > 0) cut.substring(0, lastSpace) else cut).trimEnd() + ELLIPSIS
}

/** The last word of the text (after the last space), the whole text when it has no space. */
fun CharSequence.getLastWord(): String = toString().trimEnd().substringAfterLast(' ')

/** The text, null when it is null or blank. */
val String?.takeNotBlank: String? get() = this?.takeIf { it.isNotBlank() }

/** The items joined with commas, cut to at most [maxLength] characters. */
fun List<String>.jonToStringWithComma(maxLength: Int): String = joinToString(",").take(maxLength)

/** The URL with the language put in for its {lang} placeholder (or appended when it has none). */
fun String.insertLanguage(language: String): String = when {
    contains("{lang}") -> replace("{lang}", language)
    contains("[lang]") -> replace("[lang]", language)
    else -> this
}

/** URL-safe Base64 turned into the normal alphabet. */
val String.urlSafeAsNormal: String get() = replace('-', '+').replace('_', '/')

/** The colour of "#RRGGBB" / "#AARRGGBB" (with or without #), transparent when unreadable. */
fun String?.parseToColorInt(): Int {
    val value = this?.trim()?.takeIf { it.isNotEmpty() } ?: return Color.TRANSPARENT
    return try {
        Color.parseColor(if (value.startsWith("#")) value else "#$value")
    } catch (e: IllegalArgumentException) {
        Color.TRANSPARENT
    }
}

/** The text with [span] on the first occurrence of [part]; unchanged when [part] is absent. */
fun CharSequence.applySpan(part: String, span: Any): SpannableString {
    val result = SpannableString(this)
    val start = toString().indexOf(part)
    if (part.isNotEmpty() && start >= 0) {
        result.setSpan(span, start, start + part.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return result
}
