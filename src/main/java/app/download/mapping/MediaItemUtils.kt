/*
 * Supports the download path with three helpers. fetchBytes reads a whole URL into memory on the
 * IO dispatcher. The other two build Widevine-configured MediaItems: one from a stream URL for
 * playback, the other from a stored DownloadRequest plus its offline licence data. MediaItemUtils
 * exposes the same helpers as plain member calls that forward to the top-level functions.
 */
package app.download.mapping

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.norvator.tv.norvator.model.player.response.MediaUrl
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.util.Util
import com.google.common.collect.ImmutableMap
import java.io.ByteArrayOutputStream
import java.net.URL

// Returns null when the download fails.
suspend fun fetchBytes(url: String): ByteArray? = withContext(Dispatchers.IO) {
    // Any exception from opening or reading the connection is printed and turned into a null
    // result.
    try {
        val connection = URL(url).openConnection()
        connection.getInputStream().use { inputStream ->
            val out = ByteArrayOutputStream()
            val buffer = ByteArray(1024)
            var k = -1
            // read returns the count filled, or -1 at end of stream; the also assigns that count
            // to k before the comparison.
            while (inputStream.read(buffer).also { k = it } != -1) {
                // Only the first k bytes are copied, because the last read can fill the buffer
                // partly.
                out.write(buffer, 0, k)
            }
            out.toByteArray()
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Decodes the request's whole data array as UTF-8; an empty array gives an empty string.
 */
fun DownloadRequest.dataToString(): String = Util.fromUtf8Bytes(data, 0, data.size)

/**
 * The MIME type is always DASH, and the licence URI is null when drm is null.
 */
fun MediaUrl.toMediaItem2(): MediaItem = MediaItem.Builder()
        .setUri(url)
        .setMimeType("application/dash+xml")
        .setDrmConfiguration(MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID)
                .setLicenseUri(drm?.licenseUrl)
                .setLicenseRequestHeaders(ImmutableMap.of())
                .forceSessionsForAudioAndVideoTracks(false)
                .setMultiSession(false)
                .setForceDefaultLicenseUri(false)
                .build())
        .build()

/**
 * Starts from the request's own MediaItem and overrides its fields. A passed keySet wins over the
 * request's keySetId; if both are null, no key set is attached.
 */
fun DownloadRequest.toLicensedMediaItem(keySet: ByteArray?, licenseUrl: String?): MediaItem = toMediaItem().buildUpon()
        .setMediaId(id)
        .setUri(uri)
        .setCustomCacheKey(customCacheKey)
        .setMimeType(mimeType)
        .setStreamKeys(streamKeys)
        .setDrmConfiguration(MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID)
                .setLicenseUri(licenseUrl)
                .setKeySetId(keySet ?: keySetId)
                .setLicenseRequestHeaders(ImmutableMap.of())
                .forceSessionsForAudioAndVideoTracks(false)
                .setMultiSession(false)
                .setForceDefaultLicenseUri(false)
                .build()
        )
        .build()

/** The helpers above in the call form the download coordinator uses. */
object MediaItemUtils {
    // The package-qualified name is needed here, since an unqualified call would resolve to this
    // member and recurse.
    suspend fun fetchBytes(url: String): ByteArray? = app.download.mapping.fetchBytes(url)

    fun toMediaItem2(mediaUrl: MediaUrl): MediaItem = mediaUrl.toMediaItem2()

    fun toLicensedMediaItem(request: DownloadRequest, keySet: ByteArray?, licenseUrl: String?): MediaItem =
        request.toLicensedMediaItem(keySet, licenseUrl)
}
