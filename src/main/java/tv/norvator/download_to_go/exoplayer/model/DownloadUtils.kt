package tv.norvator.download_to_go.exoplayer.model

import android.text.TextUtils

object DownloadUtils {
    @JvmStatic
    fun findItem(items: List<DownloadItem>, downloadId: String): DownloadItem? = items.firstOrNull { it.id == downloadId }

    /** True when the download has a licence end that has passed. */
    @JvmStatic
    fun isExpirable(item: DownloadItem): Boolean =
        item.expirationTimestamp > 0 && item.expirationTimestamp < System.currentTimeMillis()

    /** The title of a download: the series title first for episodes. */
    @JvmStatic
    fun getDownloadTitle(item: DownloadItem): String = item.asset.formatTitle(false)

    /** The title of the programme itself: the episode title when it has one. */
    @JvmStatic
    fun getProgramTitle(item: DownloadItem): String = item.asset.formatTitle(true)

    @JvmStatic
    fun getProgramTitle(item: DownloadItem2): String = getProgramTitle(item.downloadItem)

    /** The season of an episode, 0 when it has none. */
    @JvmStatic
    fun getSeasonNumber(asset: AssetDaoData): Int =
        asset.seriesSeason?.takeIf { it.isNotEmpty() && TextUtils.isDigitsOnly(it) }?.toInt() ?: 0

    @JvmStatic
    fun getTrackingId(item: DownloadItem): String = item.asset.assetId

    @JvmStatic
    fun getTrackingId(item: DownloadItem2): String = getTrackingId(item.downloadItem)

    @JvmStatic
    fun getTrackingName(item: DownloadItem): String = getProgramTitle(item)

    @JvmStatic
    fun getTrackingName(item: DownloadItem2): String = getTrackingName(item.downloadItem)
}
