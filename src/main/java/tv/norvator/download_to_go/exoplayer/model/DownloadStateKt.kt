/*
 * Groups DownloadState values into display categories. isPausedOrQueued is isActiveDownload
 * without DOWNLOADING, and no state is both active and completed-or-expired.
 */
package tv.norvator.download_to_go.exoplayer.model

val DownloadState.isActiveDownload: Boolean
    get() = this == DownloadState.DOWNLOADING
            || this == DownloadState.PAUSED
            || this == DownloadState.QUEUED
            || this == DownloadState.STOPPED

val DownloadState.isPausedOrQueued: Boolean
    get() = this == DownloadState.PAUSED
            || this == DownloadState.QUEUED
            || this == DownloadState.STOPPED

val DownloadState.isCompletedOrExpired: Boolean
    get() = this == DownloadState.COMPLETED
            || this == DownloadState.EXPIRED
