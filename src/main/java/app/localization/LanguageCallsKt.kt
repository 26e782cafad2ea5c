package app.localization

// Function forms of the LocaleUtils language-code conversions.

fun toIso3LanguageCode(code: String): String? = with(LocaleUtils) { code.toIso3LanguageCode() }

fun resolveLanguageCode(code: String): String = with(LocaleUtils) { code.resolveLanguageCode() }
