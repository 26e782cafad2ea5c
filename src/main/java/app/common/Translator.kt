/*
 * Declares lookup of display text by key, in blocking and suspending forms, with variants for
 * format arguments, plural quantities, argument lists and caller-supplied fallbacks.
 */
package app.common

interface Translator {
    fun translateFormatted(key: String, default: String?, vararg arguments: Any?): String
    suspend fun translateSuspend(key: String): String
    fun translateOrElse(key: String?, vararg args: Any?, fallback: () -> String): String
    fun translateFormat(key: String, vararg arguments: Any?): String
    /**
     * arguments defaults to an empty array, so callers that have no arguments can omit it.
     */
    fun translateWithFallback(key: String?, errorCode: String?, arguments: Array<out Any?> = emptyArray(), fallback: () -> String): String
    fun translateChars(key: String, vararg arguments: Any?): CharSequence
    suspend fun translatePluralSuspend(key: String, pluralQuantityArgumentValue: String?, args: List<Any?>?): String
    suspend fun translateArgsSuspend(key: String, vararg args: Any?): String
    /**
     * The only variant whose return type allows null.
     */
    fun translateArgs(key: String, vararg args: Any?): String?
    suspend fun translateFallbackSuspend(key: String?, vararg args: Any?, fallback: () -> String): String
    suspend fun translateListSuspend(key: String, args: List<Any?>?): String
    fun translateList(key: String, pluralQuantityArgumentValue: String?, args: List<Any?>?): String

    /** The text of a key with its arguments inserted: [translateFormat] under its short name. */
    fun translate(key: String, vararg args: Any?): String = translateFormat(key, *args)
}
