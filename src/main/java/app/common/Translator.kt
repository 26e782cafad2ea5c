package app.common

/**
 * Lookups by key, differing only in argument form (vararg, array or list), whether they suspend,
 * and whether a fallback lambda or plural quantity value is taken.
 */
interface Translator {
    fun translateFormatted(key: String, default: String?, vararg arguments: Any?): String
    suspend fun translateSuspend(key: String): String
    fun translateOrElse(key: String, args: Array<Any?>, fallback: () -> String): String
    fun translateFormat(key: String, vararg arguments: Any?): String
    fun translateWithFallback(key: String, apiKey: String, vararg arguments: Any?, fallback: () -> String): String
    fun translateChars(key: String, vararg arguments: Any?): CharSequence
    suspend fun translatePluralSuspend(key: String, pluralQuantityArgumentValue: String, args: List<*>): String
    suspend fun translateArgsSuspend(key: String, vararg args: Any?): String
    fun translateArgs(key: String, vararg args: Any?): String
    suspend fun translateFallbackSuspend(key: String, args: Array<Any?>, fallback: () -> String): String
    suspend fun translateListSuspend(key: String, args: List<*>): String
    fun translateList(key: String, pluralQuantityArgumentValue: String, args: List<*>): String
}
