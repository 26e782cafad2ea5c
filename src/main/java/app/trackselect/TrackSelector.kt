package app.trackselect

import app.localization.resolveLanguageCode
import app.localization.toIso3LanguageCode
import app.player.getLanguageName
import app.prefs.UserPrefs
import com.google.android.exoplayer2.source.TrackGroupArray
import kotlinx.coroutines.flow.StateFlow
import java.util.Locale

class TrackSelector(
    private val appLocale: StateFlow<Locale>,
    private val sharedPrefs: UserPrefs
) {
    /**
     * Priority: the track's language, then its index, then the app locale's language, then the
     * backup languages. Null when none match.
     */
    private fun TrackGroupArray.findTrackIndex(
        track: Pair<String?, Int?>?,
        defaultLanguages: List<String>?
    ): Int? =
        track?.first?.let { toIso3LanguageCode(it) }?.let { findTrackIndexByLanguage(it) }
        // if track was selected by language
            ?: track?.second
            // if track was selected by index, or track is default track
            ?: findTrackIndexByLanguage(preferredLanguageCode())
            // find the first hit by preferred language
            ?: findTrackIndexByLanguages(defaultLanguages.orEmpty())
        // find the first hit by backup languages, if any of them is present

    private fun preferredLanguageCode(): String {
        return appLocale.value.isO3Language
            .let { resolveLanguageCode(it) }
    }

    fun getPreferredTrackIndex(trackGroups: TrackGroupArray, track: Pair<String?, Int?>?): Int {
        val backUpLanguages = sharedPrefs.strings

        // Index 0 is used when nothing matches, including a null track.
        return trackGroups.findTrackIndex(track, backUpLanguages)?.takeIf { it < trackGroups.length } ?: 0
    }

    fun findAlternateTrack(
        language: String?,
        textGroups: TrackGroupArray,
        track: Pair<String?, Int?>?
    ): Int? {
        // There is no alternate when the requested language is already the track's or the app
        // locale's, or the track is the disabled option.
        if (language == track?.first ||
            language == preferredLanguageCode() ||
            track?.first == "sg.ui.action.disabled"
        ) {
            return null
        }
        // find first index that option in gui is not @language itself
        return textGroups.findTrackIndex(track, null)
            ?.takeIf { index ->
                val textOption = try {
                    // A failed format lookup drops the index, as it is not a usable track.
                    textGroups[index].getFormat(0)
                } catch (e: Exception) {
                    e.printStackTrace()
                    return@takeIf false
                }

                // such alternate track was already selected from gui in langue menu
                textOption?.let(::getLanguageName) != language
            }
    }
}
