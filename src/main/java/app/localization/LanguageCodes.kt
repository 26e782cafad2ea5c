/*
 * Supplies two fixed lookup tables for localization: one maps ISO 639-2 bibliographic language
 * codes to their terminology forms and is kept in AppCache after the first call, and the other
 * maps locale tags to the language's own display name.
 */
package app.localization

import screenutils.AppCache

object LanguageCodes {
    private const val LANGUAGE_CODES_CACHE_KEY = "language_codes_cache_key"

    @Suppress("UNCHECKED_CAST")
    fun getLanguageCodesMap(): HashMap<String, String> {
        val cache = AppCache
        return if (cache.hasValue(LANGUAGE_CODES_CACHE_KEY)) {
            cache.get(LANGUAGE_CODES_CACHE_KEY) as HashMap<String, String>
        } else hashMapOf(
            "alb" to "sqi", // Albanian
            "arm" to "hye", // Armenian
            "baq" to "eus", // Basque
            "tib" to "bod", // Tibetan
            "bur" to "mya", // Burmese
            "cze" to "ces", // Czech
            "chi" to "zho", // Chinese
            "wel" to "cym", // Welsh
            "ger" to "deu", // German
            "get" to "deu", // German
            "dut" to "nld", // Dutch
            "gre" to "ell", // Greek
            "baq" to "eus", // Basque
            "per" to "fas", // Persian
            "fre" to "fra", // French
            "ice" to "isl", // Icelandic
            "geo" to "kat", // Georgian
            "mac" to "mkd", // Macedonian
            "may" to "msa", // Malay
            "rum" to "ron", // Romanian
            "slo" to "slk", // Slovak
            "geo" to "kat", // Georgian
        ).also {
            cache.put2(LANGUAGE_CODES_CACHE_KEY, it)
        }
    }

    /**
     * Builds a fresh map on each call. Callers fall back to the raw tag when it is missing, so an
     * unlisted tag is shown as itself.
     */
    fun getLanguageNames(): Map<String, String> {
        return mapOf(
            "en_US" to "English",
            "vi_VN" to "Tiếng Việt",
            "cs_CZ" to "Čeština",
            "de_AT" to "Deutsch",
            "de_DE" to "Deutsch",
            "fr_BE" to "Français",
            "nl_BE" to "Vlaams",
            "nl_NL" to "Nederlands",
            "sk_SK" to "Slovenčina",
            "nb_NO" to "Norsk",
            "ro_RO" to "Română",
            "hu_HU" to "Magyar",
            "my_MM" to "မြန်မာ",
        )
    }
}
