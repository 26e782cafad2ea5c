/*
 * Holds one downloaded asset's metadata, including raw image bytes, as a Serializable value.
 * equals, hashCode and toString are written by hand so the two byte arrays count by content rather
 * than by reference, which a plain data class would not do.
 */
package tv.norvator.download_to_go.exoplayer.model

import java.io.Serializable

class AssetDaoData(
    val assetId: String,
    val title: String,
    val episodeTitle: String?,
    val seriesId: String?,
    val isSeriesAsset: Boolean,
    val image: ByteArray,
    val seriesImage: ByteArray?,
    val duration: Long,
    val seasonEpisodeInfo: String?,
    val genres: List<String>?,
    val formats: List<String>?,
    val seriesSeason: String?,
    val seriesEpisode: Int?,
    val age: Int,
    val ratingCategories: List<String>?,
    val type: String
) : Serializable {

    /**
     * Compares every field. Lists use element equality, and nullable fields match when both sides
     * are null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AssetDaoData) return false

        if (assetId != other.assetId) return false
        if (title != other.title) return false
        if (episodeTitle != other.episodeTitle) return false
        if (seriesId != other.seriesId) return false
        if (isSeriesAsset != other.isSeriesAsset) return false
        // Image arrays are compared by content
        if (!image.contentEquals(other.image)) return false
        // The infix contentEquals accepts null on both sides: two null series images are equal,
        // while null against non-null is not.
        if (!(seriesImage contentEquals other.seriesImage)) return false
        if (duration != other.duration) return false
        if (seasonEpisodeInfo != other.seasonEpisodeInfo) return false
        if (genres != other.genres) return false
        if (formats != other.formats) return false
        if (seriesSeason != other.seriesSeason) return false
        if (seriesEpisode != other.seriesEpisode) return false
        if(age != other.age) return false
        if(ratingCategories != other.ratingCategories) return false
        if (type != other.type) return false

        return true
    }

    /**
     * Hashes the same fields as equals with the 31-multiplier scheme. Arrays use contentHashCode,
     * so objects that are equal by content hash alike. Each null field adds 0 before the next
     * multiply, and Int overflow wraps silently.
     */
    override fun hashCode(): Int {
        var result = assetId.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + (episodeTitle?.hashCode() ?: 0)
        result = 31 * result + (seriesId?.hashCode() ?: 0)
        // The Boolean is folded in as 1 or 0.
        result = 31 * result + (if (isSeriesAsset) 1 else 0)
        result = 31 * result + image.contentHashCode()
        result = 31 * result + (seriesImage?.contentHashCode() ?: 0)
        result = 31 * result + duration.hashCode()
        result = 31 * result + (seasonEpisodeInfo?.hashCode() ?: 0)
        result = 31 * result + (genres?.hashCode() ?: 0)
        result = 31 * result + (formats?.hashCode() ?: 0)
        result = 31 * result + (seriesSeason?.hashCode() ?: 0)
        result = 31 * result + (seriesEpisode?.hashCode() ?: 0)
        result = 31 * result + (age.hashCode())
        result = 31 * result + (ratingCategories?.hashCode() ?: 0)
        result = 31 * result + type.hashCode()
        return result
    }

    /**
     * Prints array contents element by element, so large images produce very long strings.
     */
    override fun toString(): String {
        return "AssetDaoData(assetId=$assetId, title=$title, episodeTitle=$episodeTitle, seriesId=$seriesId, isSeriesAsset=$isSeriesAsset, image=${image.contentToString()}, seriesImage=${seriesImage?.contentToString()}, duration=$duration, seasonEpisodeInfo=$seasonEpisodeInfo, genres=$genres, formats=$formats, seriesSeason=$seriesSeason, seriesEpisode=$seriesEpisode, age=$age, ratingCategories=$ratingCategories, type=$type)"
    }


}
