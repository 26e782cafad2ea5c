package app.tvapi.auth

import app.norvator.tv.norvator.model.tvapi.getNowInTvApi
import okhttp3.Request
import okio.Buffer
import okio.ByteString
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit

/**
 * Builds the client authorization header for requests. Safe to call from different threads:
 * writes to the shared [buffer] are synchronized and the buffer is cleared after each use.
 */
class RequestSigner(
    private val clientSecret: ByteString,
    private val clientKey: String,
    private val utf8: Charset
) {

    private val buffer = Buffer()

    /**
     * Creates a signature from the request url, the request body and the current time,
     * signed with clientSecret.
     * @return A value ready for insertion into http headers.
     */
    fun signRequest(request: Request): String = synchronized(lock) {
        val url = request.url.toString()
        request.body?.writeTo(buffer)
        val payloadHash = encodeSignature(buffer.sha256())
        buffer.clear()
        // Truncated to whole seconds, e.g. 90_500 ms becomes 90.
        val time = TimeUnit.MILLISECONDS.toSeconds(getNowInTvApi())
        // Joined without separators; the same time value is repeated in the header.
        val data = "$url$payloadHash$time"
        buffer.writeString(data, utf8)
        val signData = encodeSignature(buffer.hmacSha256(clientSecret))
        buffer.clear()
        String.format("Client key=%s,time=%s,sig=%s", clientKey, time, signData)
    }

    companion object {
        /**
         * Lives in the companion, so one lock is shared by every instance.
         */
        private val lock = Any()
    }

}
