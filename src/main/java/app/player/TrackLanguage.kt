/*
 * Turns a track format's language tag into a display name, trying the ISO-3 code first, then the
 * raw tag, then a map lookup.
 */
package app.player

import app.localization.LanguageCodes
import app.localization.LocaleUtils
import app.localization.toIso3LanguageCode
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector

fun getLanguageName(format: Format): String? =
    (format.language?.let {
        toIso3LanguageCode(it)
    } ?: format.language)?.let {
        LanguageCodes.getLanguageCodesMap()[it] ?: it
    }

/**
 * With no override, group 0 is used, and only that group's first format decides the language.
 */
fun TrackGroupArray.getOverrideLanguage(override: DefaultTrackSelector.SelectionOverride?) =
    this[override?.groupIndex ?: 0].getFormat(0).let(::getLanguageName)
