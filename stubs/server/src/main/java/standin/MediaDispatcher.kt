/*
 * Routes each request by its path: a last segment ending in .png wins over any prefix, and
 * otherwise the first segment picks translations, media, licence, web page or websocket. Media
 * first looks the grant up in the shared server state, passes deeper paths to DownloadMedia and
 * otherwise builds the WAV, answering a Range header with 206 or 416. Bodies built by bytes, and
 * every download answer, are throttled to state.mediaBytesPerSecond when it is positive. The
 * websocket needs a valid session at upgrade, and its listener adds and removes the socket in the
 * shared state while holding that state's lock.
 */
package standin

// Stand-in for the operator's content delivery and side services: translations (/i18n/),
// images (any path ending in .png: a small solid-colour PNG, its colour taken from the path),
// media (/media/<grant>.wav: a short clear tone as 16-bit PCM WAV, served progressive with byte
// ranges, for the grants the play calls issued; protected streams are not provided), the licence
// server (/licence/..., which always refuses), operator web pages (/web/<name>) and the message
// queue websocket (/mq/<session token>, over TLS), which records what the app sends and gets the
// notify frames of its account.

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okio.Buffer

class MediaDispatcher(private val server: StandInServer) {
    private val state get() = server.state

    fun handle(c: Call): MockResponse {
        val last = c.segments.lastOrNull() ?: ""
        if (last.endsWith(".png")) return bytes(200, png(c.segments.getOrNull(c.segments.size - 2) ?: last, last), "image/png")
        return when (c.segments.firstOrNull()) {
            "i18n" -> server.data.translations[last.removeSuffix(".json")]?.let { ok(it) } ?: notFound("Language")
            "media" -> media(c)
            "licence" -> text(403, "The stand-in issues no licences").setStatus("HTTP/1.1 403 Forbidden")
            "web" -> server.data.webPages[last]?.let { text(200, "<html><body><h1>$last</h1><p>$it</p></body></html>", "text/html; charset=UTF-8") }
                ?: notFound("Page")
            "mq" -> webSocket(last)
            else -> notFound("Path")
        }
    }

    private fun bytes(code: Int, body: ByteArray, type: String) =
        MockResponse().setResponseCode(code).setHeader("Content-Type", type).setBody(Buffer().write(body))
            .apply { state.mediaBytesPerSecond.takeIf { it > 0 }?.let { throttleBody(it, 1, java.util.concurrent.TimeUnit.SECONDS) } }

    private fun media(c: Call): MockResponse {
        val key = c.segment(1)?.removeSuffix(".wav") ?: return notFound("Media")
        val assetId = state.mediaGrants[key] ?: return notFound("Media")
        if (c.segments.size > 2) return DownloadMedia.handle(c.segments.drop(2), assetId, state.emptySubtitles)
            ?.apply { state.mediaBytesPerSecond.takeIf { it > 0 }?.let { throttleBody(it, 1, java.util.concurrent.TimeUnit.SECONDS) } }
            ?: text(403, "Protected streams are not provided by the stand-in").setStatus("HTTP/1.1 403 Forbidden")
        val wav = wav(assetId)
        val range = c.request.getHeader("Range")?.removePrefix("bytes=")?.split('-')
        val from = range?.getOrNull(0)?.toIntOrNull() ?: return bytes(200, wav, "audio/wav").setHeader("Accept-Ranges", "bytes")
        if (from >= wav.size) return text(416, "").setHeader("Content-Range", "bytes */${wav.size}")
        val to = minOf(range.getOrNull(1)?.toIntOrNull() ?: (wav.size - 1), wav.size - 1)
        return bytes(206, wav.copyOfRange(from, to + 1), "audio/wav").setHeader("Accept-Ranges", "bytes")
            .setHeader("Content-Range", "bytes $from-$to/${wav.size}")
    }

    /** [SECONDS] s of a tone (pitch from the asset id), 8 kHz mono 16-bit PCM. */
    private fun wav(assetId: String): ByteArray {
        val rate = 8000
        val samples = rate * SECONDS
        val frequency = 220 + Math.floorMod(assetId.hashCode(), 440)
        val buffer = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        buffer.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVE".toByteArray())
        buffer.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(rate).putInt(rate * 2).putShort(2).putShort(16)
        buffer.put("data".toByteArray()).putInt(samples * 2)
        for (i in 0 until samples) buffer.putShort((Math.sin(2 * Math.PI * frequency * i / rate) * 8000).toInt().toShort())
        return buffer.array()
    }

    /** A solid PNG in a colour picked by [name]; portrait, landscape or square by [kind]. */
    private fun png(name: String, kind: String): ByteArray {
        val (width, height) = when {
            kind.startsWith("portrait") -> 40 to 60
            kind.startsWith("landscape") || kind.startsWith("background") || kind.startsWith("live") -> 64 to 36
            else -> 48 to 48
        }
        val rgb = COLOURS[Math.floorMod(name.hashCode(), COLOURS.size)]
        val raw = ByteArrayOutputStream()
        DeflaterOutputStream(raw).use { out ->
            repeat(height) {
                out.write(0)
                repeat(width) { out.write(rgb shr 16); out.write(rgb shr 8 and 255); out.write(rgb and 255) }
            }
        }
        val png = ByteArrayOutputStream()
        val data = DataOutputStream(png)
        data.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
        fun chunk(type: String, body: ByteArray) {
            val typed = type.toByteArray() + body
            data.writeInt(body.size)
            data.write(typed)
            data.writeInt(CRC32().apply { update(typed) }.value.toInt())
        }
        chunk("IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(8).put(2).put(0).put(0).put(0).array())
        chunk("IDAT", raw.toByteArray())
        chunk("IEND", ByteArray(0))
        return png.toByteArray()
    }

    private fun webSocket(token: String): MockResponse {
        val session = state.session(token, System.currentTimeMillis()) ?: return invalidToken()
        return MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                synchronized(state) { state.sockets[webSocket] = session.account.username }
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                synchronized(state) { state.receivedFrames.add(text) }
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(1000, null)
                onClosed(webSocket, code, reason)
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                synchronized(state) { state.sockets.remove(webSocket) }
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                synchronized(state) { state.sockets.remove(webSocket) }
            }
        })
    }

    companion object {
        private const val SECONDS = 60
        private val COLOURS = intArrayOf(0x1E5A8C, 0x8C1E3C, 0x2E7D32, 0x6A1B9A, 0xC66900, 0x00695C, 0x37474F, 0x9E9D24)
    }
}
