package app.download2

import com.google.android.exoplayer2.offline.Download
import tv.norvator.download_to_go.exoplayer.model.DownloadState

/** The app's state of a download from the ExoPlayer download state and the connection. */
object DownloadStateMapper {

    /**
     * Without a connection a waiting, stopped or failed download shows the network error; a
     * queued download whose requirements are not met counts as stopped.
     */
    fun map(exoState: Int, isConnected: Boolean, requirementsMet: Boolean): DownloadState = when (exoState) {
        Download.STATE_COMPLETED -> DownloadState.COMPLETED
        Download.STATE_DOWNLOADING, Download.STATE_RESTARTING -> DownloadState.DOWNLOADING
        Download.STATE_QUEUED -> when {
            !isConnected -> DownloadState.NETWORK_ERROR
            requirementsMet -> DownloadState.QUEUED
            else -> DownloadState.STOPPED
        }
        Download.STATE_STOPPED -> if (isConnected) DownloadState.PAUSED else DownloadState.NETWORK_ERROR
        Download.STATE_FAILED -> if (isConnected) DownloadState.FAILED else DownloadState.NETWORK_ERROR
        else -> DownloadState.UNKNOWN
    }
}
