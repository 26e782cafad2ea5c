package standin

// Stand-in for the operator's download packaging. A download grant of a protected asset names
// /media/<grant>/dl/stream.mpd: a clear DASH rendition of the asset (no ContentProtection, so
// fetching it needs no licence), three video representations whose segments are filler bytes
// sized by their bitrate and sent slowly enough that a download lasts a few seconds, and an SRT
// subtitle file per language (/media/<grant>/dl/<lang>.srt). Nothing here is playable media.

import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okio.Buffer

object DownloadMedia {
    /** The bitrates of the representations, lowest first. */
    val BITRATES = listOf(800_000, 1_500_000, 3_000_000)
    val LANGUAGES = listOf("en", "de")
    private const val SECONDS = 20
    private const val SEGMENT_SECONDS = 2

    /** The subtitles entries of a download answer for [key]. */
    fun subtitles(base: String, key: String) =
        LANGUAGES.map { mapOf("url" to "${base}media/$key/dl/$it.srt", "language" to it, "type" to "srt") }

    /** The answer for [path] below /media/<grant>/, or null when it names nothing served here. */
    fun handle(path: List<String>, assetId: String): MockResponse? {
        if (path.firstOrNull() != "dl") return null
        val name = path.getOrNull(1) ?: return null
        if (path.size == 2 && name == "stream.mpd") return text(200, manifest(), "application/dash+xml")
        if (path.size == 2 && name.removeSuffix(".srt") in LANGUAGES && name.endsWith(".srt")) {
            return text(200, srt(assetId, name.removeSuffix(".srt")), "application/x-subrip; charset=UTF-8")
        }
        val bitrate = name.removePrefix("v").toIntOrNull()?.takeIf { it in BITRATES } ?: return null
        val part = path.getOrNull(2)?.takeIf { path.size == 3 } ?: return null
        val number = part.removeSuffix(".m4s").toIntOrNull()
        val size = when {
            part == "init.mp4" -> 64
            number != null && number in 1..SECONDS / SEGMENT_SECONDS -> bitrate / 8 * SEGMENT_SECONDS / 200
            else -> return null
        }
        return MockResponse().setResponseCode(200).setHeader("Content-Type", "video/mp4")
            .setBody(Buffer().write(ByteArray(size) { (it * 31 + bitrate / 1000).toByte() }))
            .setBodyDelay(600, TimeUnit.MILLISECONDS)
    }

    private fun manifest(): String = buildString {
        append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
        append("<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" mediaPresentationDuration=\"PT${SECONDS}S\" ")
        append("minBufferTime=\"PT2S\" profiles=\"urn:mpeg:dash:profile:isoff-live:2011\">\n")
        append(" <Period id=\"0\" start=\"PT0S\">\n")
        append("  <AdaptationSet id=\"0\" contentType=\"video\" mimeType=\"video/mp4\" segmentAlignment=\"true\">\n")
        append("   <SegmentTemplate timescale=\"1\" duration=\"$SEGMENT_SECONDS\" startNumber=\"1\" ")
        append("initialization=\"\$RepresentationID\$/init.mp4\" media=\"\$RepresentationID\$/\$Number\$.m4s\"/>\n")
        BITRATES.forEachIndexed { index, bitrate ->
            append("   <Representation id=\"v$bitrate\" bandwidth=\"$bitrate\" codecs=\"avc1.42c01e\" ")
            append("width=\"${640 * (index + 1)}\" height=\"${360 * (index + 1)}\"/>\n")
        }
        append("  </AdaptationSet>\n </Period>\n</MPD>\n")
    }

    private fun srt(assetId: String, language: String): String =
        (1..SECONDS / SEGMENT_SECONDS).joinToString("\n") { n ->
            val from = (n - 1) * SEGMENT_SECONDS
            "$n\n00:00:%02d,000 --> 00:00:%02d,000\n[$language] $assetId $n\n".format(from, from + SEGMENT_SECONDS)
        }
}
