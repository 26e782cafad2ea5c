/*
 * Converts language codes and locale tags into Locale objects, resolving bibliographic codes
 * through LanguageCodes first.
 */
package app.localization

import android.content.res.Resources
import androidx.core.os.ConfigurationCompat
import app.localization.LanguageCodes.getLanguageCodesMap
import java.util.Locale
import java.util.MissingResourceException

object LocaleUtils {
    fun String.toLocale(): Locale {
        val parts = split("_")
        // A single part such as "ger" becomes "deu" and matches an installed locale by its two- or
        // three-letter code, else a tag-built Locale. With more parts only the first two are used,
        // so "en_US" gives Locale("en", "US").
        return if (parts.size == 1) {
            val languageCode = getLanguageCodesMap()[this] ?: this
            Locale.getAvailableLocales().find {
                it.language == languageCode || it.iso3LanguageOrNull == languageCode
            } ?: Locale.forLanguageTag(languageCode)
        } else {
            Locale(parts[0], parts[1])
        }
    }

    // The same conversion in the call form LocaleUtils.toLocale(code).
    @JvmName("localeOf")
    fun toLocale(code: String): Locale = code.toLocale()

    fun String.toIso3LanguageCode(): String? {
        return toLocale().iso3LanguageOrNull
    }

    val Locale.iso3LanguageOrNull: String?
        get() = try {
            this.isO3Language
        } catch (e: MissingResourceException) {
            e.printStackTrace()
            null
        }


    fun getSystemLocale(): Locale {
        // Reads the system-wide configuration rather than the app's, taking its first locale, or
        // the JVM default when the list is empty.
        return ConfigurationCompat.getLocales(Resources.getSystem().configuration).run {
            if (size() < 1) null else get(0)
        } ?: Locale.getDefault()
    }

    fun String.resolveLanguageCode(): String {
        return getLanguageCodesMap()[this] ?: this
    }
}
