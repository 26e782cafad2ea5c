package app.download2

import com.google.android.exoplayer2.upstream.ByteArrayDataSource
import com.google.android.exoplayer2.upstream.DataSource

/**
 * Reads a downloaded subtitle file from the bytes stored with the download; null or no bytes read
 * as a blank line, an SRT file without cues, as ByteArrayDataSource takes no empty array.
 */
class SubtitlesFromBytearrayDataSourceFactory(private val subtitle: ByteArray?) : DataSource.Factory {
    override fun createDataSource(): DataSource =
        ByteArrayDataSource(subtitle?.takeIf { it.isNotEmpty() } ?: "\n".toByteArray())
}
