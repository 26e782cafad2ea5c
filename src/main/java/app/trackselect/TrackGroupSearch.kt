/*
 * Extension functions that find the first track group in an ExoPlayer TrackGroupArray whose
 * language matches a requested ISO3 code.
 */
package app.trackselect

import app.localization.resolveLanguageCode
import app.player.getLanguageName
import com.google.android.exoplayer2.source.TrackGroupArray

fun TrackGroupArray.findTrackIndexByLanguage(ISO3Language: String): Int? {
    return (0 until length).firstOrNull { index ->
        val textOptionLanguage = this.get(index).getFormat(0)
        // Only the first format of each group is compared.
        getLanguageName(textOptionLanguage) == resolveLanguageCode(ISO3Language)
    }
}

/**
 * The first language in list order that has a match wins, not the lowest track index. An empty
 * list gives null.
 */
fun TrackGroupArray.findTrackIndexByLanguages(ISO3Languages: List<String>): Int? {
    ISO3Languages.forEach { language ->
        findTrackIndexByLanguage(language)?.let { return it }
    }

    return null
}
