package app.download2

import com.google.android.exoplayer2.upstream.ByteArrayDataSource
import com.google.android.exoplayer2.upstream.DataSource

/**
 * Reads a downloaded subtitle file from the bytes stored with the download; null reads as empty.
 */
class SubtitlesFromBytearrayDataSourceFactory(private val subtitle: ByteArray?) : DataSource.Factory {
    override fun createDataSource(): DataSource = ByteArrayDataSource(subtitle ?: ByteArray(0))
}
