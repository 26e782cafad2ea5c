package app.norvator.tv.norvator.model.tvapi

import java.util.IllegalFormatException

/** The text of this translation key, the key itself when there is none. */
fun String.translate(translations: Map<String, String>): String = translations[this] ?: this

/**
 * The text with [args] put in: %s-style placeholders are formatted, {0}/{1}-style ones replaced.
 * A text that does not take the arguments is returned unchanged.
 */
fun String.insertArgs(vararg args: Any?): String {
    var text = this
    args.forEachIndexed { index, arg -> text = text.replace("{$index}", arg?.toString().orEmpty()) }
    return try {
        String.format(text, *args)
    } catch (e: IllegalFormatException) {
        text
    }
}
