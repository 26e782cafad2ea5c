/*
 * Turns an ExoPlayer Format into a readable track label for ExoPlayer's TrackNameProvider.
 * buildTrackName sorts the format into audio, video or other with getTrackType. It then picks
 * labels for that type (language, channel layout, bitrate, resolution) and joins the non-empty
 * ones with the list-format string resource. An empty result becomes the unknown-track string.
 * Language names come from translator keys for a few special codes, otherwise from the locale
 * display name in the injected preferred locale. The showQuality flag decides whether channel,
 * bitrate and resolution details appear.
 */
package app.settings.locale

import android.content.res.Resources
import android.text.TextUtils
import app.common.Translator
import app.localization.LocaleUtils
import app.norvator.tv.norvator.ExApplication
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.ui.TrackNameProvider
import com.google.android.exoplayer2.util.MimeTypes
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow
import nl.wellaria.hdaustria.R

class TrackNameFormatter(private val resources: Resources, private val showQuality: Boolean) : TrackNameProvider {

    /**
     * The injection in init fills both fields; reading them before that throws because they are
     * lateinit. The locale's current value is read on every call, so names follow later locale
     * changes.
     */
    lateinit var prefferedLocale: StateFlow<Locale>
        @Inject set
    lateinit var translator: Translator
        @Inject set

    init { ExApplication.component().inject(this) }

    private fun getChannelLabel(format: Format): String {
        val channelCount = format.channelCount
        // Format.NO_VALUE is negative, so any count below 1 gives an empty label, which
        // joinNonEmpty then drops.
        return if (channelCount == Format.NO_VALUE || channelCount < 1) {
            ""
        } else when (channelCount) {

            1 -> resources.getString(R.string.exo_track_mono)
            2 -> resources.getString(R.string.exo_track_stereo)
            // Six or seven channels map to 5.1; three to five, or more than eight, fall to the
            // generic surround label.
            6, 7 -> resources.getString(R.string.exo_track_surround_5_point_1)
            8 -> resources.getString(R.string.exo_track_surround_7_point_1)
            else -> resources.getString(R.string.exo_track_surround)
        }
    }

    private fun getBitrateLabel(format: Format): String {
        // Converts bits per second to megabits with one decimal, e.g. 2500000 becomes "2.5Mbit";
        // Locale.US keeps the dot separator whatever the device locale.
        return if (format.bitrate == Format.NO_VALUE) "" else String.format(Locale.US, "%.1fMbit", (format.bitrate.toFloat() / 1000000.toFloat()))
    }

    private fun getLanguageLabel(format: Format): String {
        return getLanguageName(format.language)
    }

    private fun getLanguageDisplayName(language: String?): String {
        // A null code, or one LocaleUtils cannot turn into a Locale, gives an empty string.
        return language?.let { LocaleUtils.toLocale(it)?.getDisplayLanguage(prefferedLocale.value) } ?: ""
    }

    private fun getResolutionLabel(format: Format): String {
        // Only the height is shown, e.g. 1920x1080 gives "1080p", but both dimensions must be set.
        return if (format.width == Format.NO_VALUE || format.height == Format.NO_VALUE) {
            ""
        } else "${format.height}p"
    }

    private fun getTrackType(format: Format): Int {
        // Without a sample MIME type the result is unknown, even if codecs or dimensions are
        // present.
        var trackType = format.sampleMimeType?.let { mime ->
            val trackType = MimeTypes.getTrackType(mime)
            if (trackType != C.TRACK_TYPE_UNKNOWN) {
                trackType
            } else {

                // When the MIME type is not recognised, the type is taken in turn from the codecs
                // string, then video dimensions, then audio channel or sample-rate data.
                if (MimeTypes.getVideoMediaMimeType(format.codecs) != null) {
                    C.TRACK_TYPE_VIDEO
                } else if (MimeTypes.getAudioMediaMimeType(format.codecs) != null) {
                    C.TRACK_TYPE_AUDIO
                } else if (format.width != Format.NO_VALUE || format.height != Format.NO_VALUE) {
                    C.TRACK_TYPE_VIDEO
                } else if (format.channelCount != Format.NO_VALUE || format.sampleRate != Format.NO_VALUE) {
                    C.TRACK_TYPE_AUDIO
                } else {
                    C.TRACK_TYPE_UNKNOWN
                }
            }
        } ?: C.TRACK_TYPE_UNKNOWN

        return trackType
    }

    /**
     * Left fold: each new non-empty piece is joined to the text so far through the exo_item_list
     * pattern, so pieces a, b, c become item_list(item_list(a, b), c). Empty pieces are skipped,
     * and input that is all empty returns an empty string.
     */
    private fun joinNonEmpty(vararg strings: String): String {
        var joined = ""
        for (string in strings) {
            if (string.isNotEmpty()) {
                if (TextUtils.isEmpty(joined)) {
                    joined = string
                } else {
                    joined = resources.getString(R.string.exo_item_list, joined, string)
                }
            }
        }
        return joined
    }

    /**
     * Whitespace is stripped only to match the four special ISO 639-2 codes, which map to
     * translator keys. Any other code goes unstripped to the locale display-name lookup. Null or
     * blank input gives an empty string.
     */
    fun getLanguageName(languageCode: String?): String {
        if (languageCode.isNullOrBlank()) return ""
        val code = languageCode.replace("""\s""".toRegex(), "")
        return when (code) {
            "mul" -> "sg.ui.iso.mul"
            "mis" -> "sg.ui.iso.mis"
            "qaa" -> "sg.ui.iso.qaa"
            "und" -> "sg.ui.iso.und"
            else -> null
        }?.let(translator::translateFormat) ?: getLanguageDisplayName(languageCode)
    }

    override fun getTrackName(format: Format) = buildTrackName(format)

    /**
     * Prefers the language of the Locale parsed from the format's tag, then the raw tag, then the
     * unknown-track string for a null format or language.
     */
    fun getLanguageCode(format: Format?): String {
        return format?.language?.let { LocaleUtils.toLocale(it) }?.language
                ?:
                format?.language
                ?:
                resources.getString(R.string.exo_track_unknown)
    }

    fun buildTrackName(format: Format?): String {
        if (format == null) {
            return resources.getString(R.string.exo_track_unknown)
        }
        val trackType = getTrackType(format)

        // Audio joins the language with, when showQuality is on, channel layout and bitrate, e.g.
        // "English", "Stereo", "0.1Mbit". Video shows the resolution when showQuality is on and
        // the bitrate otherwise. Any other type uses the language alone.
        var trackName = when(trackType) {
            C.TRACK_TYPE_AUDIO -> joinNonEmpty(getLanguageLabel(format), if(showQuality) { getChannelLabel(format) } else { "" },
                if(showQuality) { getBitrateLabel(format) } else { "" })
            C.TRACK_TYPE_VIDEO -> if(showQuality) { getResolutionLabel(format) } else { getBitrateLabel(format) }
            else -> {
                getLanguageLabel(format)
            }
        }
        // An empty label of any type, e.g. a video format without dimensions while showQuality is
        // on, becomes the unknown-track string.
        if(trackName.isEmpty()) {
            trackName = resources.getString(R.string.exo_track_unknown)
        }

        return trackName
    }
}
