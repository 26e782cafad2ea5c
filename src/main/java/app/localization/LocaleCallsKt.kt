package app.localization

import java.util.Locale

// Top-level forms of the LocaleUtils conversions.

fun String.toLocale(): Locale = with(LocaleUtils) { this@toLocale.toLocale() }

fun String.toIso3LanguageCode(): String? = with(LocaleUtils) { this@toIso3LanguageCode.toIso3LanguageCode() }
