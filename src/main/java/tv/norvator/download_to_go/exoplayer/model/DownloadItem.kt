package tv.norvator.download_to_go.exoplayer.model

import java.io.Serializable

/** A subtitle track stored with a download: its source url, language and the file itself. */
class DownloadTrack(val url: String, val lang: String?, val subtitle: ByteArray?) : Serializable {
    val language: String? get() = lang
}

/**
 * A download as the app stores it. [quality] is the bitrate picked, [marker] the position the
 * user stopped at, [expirationTimestamp] when the licence ends (0 when it never does).
 */
class DownloadItem(
    val id: String,
    var state: DownloadState,
    val licenceUrl: String?,
    val keySet: ByteArray?,
    val asset: AssetDaoData,
    val marker: Long?,
    val bytesDownloaded: Long?,
    val expirationTimestamp: Long,
    val quality: Int,
    val tracks: List<DownloadTrack>?,
) : Serializable {
    val downloadId: String get() = id
    val downloadState: DownloadState get() = state
    val assetData: AssetDaoData get() = asset
    val licenseUrl: String? get() = licenceUrl
    val licenseKey: ByteArray? get() = keySet
    val sizeBytes: Long? get() = bytesDownloaded
    val trackIndex: Int get() = quality
    val position: Long? get() = marker

    /** What the download was requested for. */
    val request: Request get() = Request(asset.assetId)

    class Request(val assetId: String) : Serializable {
        val mediaId: String get() = assetId
    }
}

fun DownloadItem.assetId(): String = asset.assetId

fun DownloadItem.assetTitle(): String = asset.title

/** True once the offline licence has run out. */
fun DownloadItem.isLicenseExpired(): Boolean = DownloadUtils.isExpirable(this)

/** The title of the download, the episode title first when [useEpisodeTitle] (see displayTitle). */
fun AssetDaoData.formatTitle(useEpisodeTitle: Boolean): String = displayTitle(useEpisodeTitle)

/** States that block starting the download again: it runs or waits to. */
val DownloadState.isBlocking: Boolean get() = isActiveDownload

/** True while the download runs or waits to run. */
fun DownloadState.isInProgress(): Boolean = isActiveDownload

@JvmName("isStateInProgress")
fun isInProgress(state: DownloadState?): Boolean = state?.isActiveDownload == true

/** True when the download can be played. */
fun isPlayable(state: DownloadState?): Boolean = state == DownloadState.COMPLETED
