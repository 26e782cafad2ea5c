package standin

// Stand-in for the operator's download packaging. A download grant of a protected asset names
// /media/<grant>/dl/stream.mpd: a clear DASH rendition of the asset (no ContentProtection, so
// fetching it needs no licence), three video representations whose segments are filler bytes
// sized by their bitrate and sent slowly enough that a download lasts a few seconds, a sound
// representation per language (/media/<grant>/dl/a-<lang>/: fragmented MP4 of silent 16-bit PCM,
// the one part that plays), and an SRT subtitle file per language (/media/<grant>/dl/<lang>.srt).

import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okio.Buffer

object DownloadMedia {
    /** The bitrates of the representations, lowest first. */
    val BITRATES = listOf(800_000, 1_500_000, 3_000_000)
    val LANGUAGES = listOf("en", "de")
    /** The sound's sample rate: mono 16-bit PCM. */
    private const val RATE = 8000
    private const val SECONDS = 20
    private const val SEGMENT_SECONDS = 2

    /** The subtitles entries of a download answer for [key]. */
    fun subtitles(base: String, key: String) =
        LANGUAGES.map { mapOf("url" to "${base}media/$key/dl/$it.srt", "language" to it, "type" to "srt") }

    /** The answer for [path] below /media/<grant>/, or null when it names nothing served here. */
    fun handle(path: List<String>, assetId: String, emptySubtitles: Set<String>): MockResponse? {
        if (path.firstOrNull() != "dl") return null
        val name = path.getOrNull(1) ?: return null
        if (path.size == 2 && name == "stream.mpd") return text(200, manifest(), "application/dash+xml")
        if (path.size == 2 && name.removeSuffix(".srt") in LANGUAGES && name.endsWith(".srt")) {
            val language = name.removeSuffix(".srt")
            return text(200, if (language in emptySubtitles) "" else srt(assetId, language), "application/x-subrip; charset=UTF-8")
        }
        val part = path.getOrNull(2)?.takeIf { path.size == 3 } ?: return null
        val number = part.removeSuffix(".m4s").toIntOrNull()
        if (name.removePrefix("a-") in LANGUAGES) {
            val body = if (part == "init.mp4") soundInit() else soundSegment(number?.takeIf { it in 1..SECONDS / SEGMENT_SECONDS } ?: return null)
            return MockResponse().setResponseCode(200).setHeader("Content-Type", "audio/mp4").setBody(Buffer().write(body))
                .setBodyDelay(600, TimeUnit.MILLISECONDS)
        }
        val bitrate = name.removePrefix("v").toIntOrNull()?.takeIf { it in BITRATES } ?: return null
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
        append("  </AdaptationSet>\n")
        // The codec named is the one players expect; the sample entry inside is PCM ('sowt').
        LANGUAGES.forEachIndexed { index, language ->
            append("  <AdaptationSet id=\"${index + 1}\" contentType=\"audio\" mimeType=\"audio/mp4\" lang=\"$language\">\n")
            append("   <SegmentTemplate timescale=\"1\" duration=\"$SEGMENT_SECONDS\" startNumber=\"1\" ")
            append("initialization=\"\$RepresentationID\$/init.mp4\" media=\"\$RepresentationID\$/\$Number\$.m4s\"/>\n")
            append("   <Representation id=\"a-$language\" bandwidth=\"${RATE * 16}\" codecs=\"mp4a.40.2\" audioSamplingRate=\"$RATE\"/>\n")
            append("  </AdaptationSet>\n")
        }
        append(" </Period>\n</MPD>\n")
    }

    private fun box(type: String, vararg parts: ByteArray): ByteArray {
        val body = parts.fold(ByteArray(0)) { all, part -> all + part }
        return ByteBuffer.allocate(8 + body.size).putInt(8 + body.size).put(type.toByteArray()).put(body).array()
    }

    private fun ints(vararg values: Int) = ByteBuffer.allocate(values.size * 4).apply { values.forEach { putInt(it) } }.array()

    private fun shorts(vararg values: Int) = ByteBuffer.allocate(values.size * 2).apply { values.forEach { putShort(it.toShort()) } }.array()

    /** The sound's initialization segment: one track of mono 16-bit little-endian PCM, its samples in fragments. */
    private fun soundInit(): ByteArray {
        val matrix = ints(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000)
        return box("ftyp", "iso6".toByteArray(), ints(0), "iso6dash".toByteArray()) + box("moov",
            box("mvhd", ints(0, 0, 0, RATE, 0, 0x10000), shorts(0x100, 0), ints(0, 0), matrix, ByteArray(24), ints(2)),
            box("trak",
                box("tkhd", ints(3, 0, 0, 1, 0, 0, 0, 0), shorts(0, 0, 0x100, 0), matrix, ints(0, 0)),
                box("mdia",
                    box("mdhd", ints(0, 0, 0, RATE, 0), shorts(0x55C4, 0)),
                    box("hdlr", ints(0, 0), "soun".toByteArray(), ints(0, 0, 0), ByteArray(1)),
                    box("minf",
                        box("smhd", ints(0, 0)),
                        box("dinf", box("dref", ints(0, 1), box("url ", ints(1)))),
                        box("stbl",
                            box("stsd", ints(0, 1), box("sowt", ByteArray(6), shorts(1, 0, 0), ints(0), shorts(1, 16, 0, 0), ints(RATE shl 16))),
                            box("stts", ints(0, 0)), box("stsc", ints(0, 0)), box("stsz", ints(0, 0, 0)), box("stco", ints(0, 0)))))),
            box("mvex", box("trex", ints(0, 1, 1, 0, 0, 0))))
    }

    /** Sound segment [number]: a fragment of [SEGMENT_SECONDS] s of silence in four samples. */
    private fun soundSegment(number: Int): ByteArray {
        val frames = RATE * SEGMENT_SECONDS / 4
        val base = ByteBuffer.allocate(8).putLong((number - 1L) * SEGMENT_SECONDS * RATE).array()
        val moof = { offset: Int ->
            box("moof", box("mfhd", ints(0, number)), box("traf", box("tfhd", ints(0x020000, 1)), box("tfdt", ints(0x01000000), base),
                box("trun", ints(0x000301, 4, offset), ints(frames, frames * 2, frames, frames * 2, frames, frames * 2, frames, frames * 2))))
        }
        return moof(moof(0).size + 8) + box("mdat", ByteArray(frames * 2 * 4))
    }

    private fun srt(assetId: String, language: String): String =
        (1..SECONDS / SEGMENT_SECONDS).joinToString("\n") { n ->
            val from = (n - 1) * SEGMENT_SECONDS
            "$n\n00:00:%02d,000 --> 00:00:%02d,000\n[$language] $assetId $n\n".format(from, from + SEGMENT_SECONDS)
        }
}
