/*
 * Builds stored download data from an item asset and an optional receiver asset, fetching
 * landscape image bytes for each. The item's image is always loaded; the receiver's is loaded
 * afterwards only when the receiver is present.
 */
package app.download3

import app.norvator.tv.norvator.model.tvapi.AssetImage
import app.norvator.tv.norvator.model.tvapi.AssetImageType
import app.norvator.tv.norvator.model.tvapi.EpisodeAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.getImageAndPickQuality
import app.eldavex.durationMillis
import java.io.ByteArrayOutputStream
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.norvator.download_to_go.exoplayer.model.AssetDaoData as AssetData2
import app.prefs.age2
import app.prefs.collectInfoLabels
import app.prefs.collectLabels
import app.prefs.getNameOrEmpty
import app.prefs.getSeriesIdOrNull

/**
 * With a null receiver the item's title is used, the second title and second image stay null and
 * the flag is false; otherwise the receiver's title leads and the item's title fills the second
 * slot.
 */
suspend fun ShortAsset?.toDownloadItem(itemAsset: ShortAsset): AssetData2 {
    return itemAsset.run {
        AssetData2(
            itemAsset.id,
            this@toDownloadItem?.title ?: title,
            this@toDownloadItem?.let { title },
            getSeriesIdOrNull(),
            this@toDownloadItem != null,
            loadImageBytes(itemAsset.images),
            this@toDownloadItem?.let { loadImageBytes(it.images) },
            durationMillis,
            getNameOrEmpty(),
            collectInfoLabels(),
            collectLabels(),
            (this as? EpisodeAsset)?.run { seriesSeason },
            (this as? EpisodeAsset)?.run { seriesEpisode },
            age2,
            ratingCategories ?: this@toDownloadItem?.ratingCategories,
            type.type
        )
    }
}

private suspend fun loadImageBytes(images: ArrayList<AssetImage>): ByteArray {
    return withContext(Dispatchers.IO) {
        try {
            val url = images.getImageAndPickQuality(
                AssetImageType.LANDSCAPE
            )?.url ?: return@withContext byteArrayOf()
            val outputStream = ByteArrayOutputStream()
            val inputStream = URL(url).openConnection().getInputStream()
            inputStream.use { input ->
                val buffer = ByteArray(1024)
                var len: Int
                while (input.read(buffer).also { len = it } != -1) {
                    outputStream.write(buffer, 0, len) //writing bytes in to byte output stream
                }
            }
            outputStream.toByteArray() //return the byte array
        } catch (e: Exception) {
            e.printStackTrace()
            return@withContext byteArrayOf()
        }
    }
}
