package app.norvator.tv.norvator.model.tvapi

import android.os.Parcel
import android.os.Parcelable
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import app.norvator.tv.norvator.model.vod.ButtonModel
import app.norvator.tv.norvator.model.vod.RentModel
import java.io.Serializable

/** The asset the details page shows, whether it opened to play, and the playlist it came from. */
data class CurrentAssetInfo(
    val asset: ShortAsset,
    val autoPlay: Boolean = false,
    val playlist: String? = null,
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readSerializable() as ShortAsset,
        parcel.readInt() == 1,
        parcel.readString(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(asset)
        parcel.writeInt(if (autoPlay) 1 else 0)
        parcel.writeString(playlist)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CurrentAssetInfo> {
        override fun createFromParcel(parcel: Parcel): CurrentAssetInfo = CurrentAssetInfo(parcel)
        override fun newArray(size: Int): Array<CurrentAssetInfo?> = arrayOfNulls(size)
    }
}

/**
 * What the details page resolved for an asset: the programme or episode to show, its channel and
 * its series.
 */
data class AssetData(
    val programOrEpisode: ShortAsset,
    val channel: ShortChannel? = null,
    val series: ShortAsset? = null,
    val shouldShowEpisodeInfo: Boolean = false,
)

/** The episode the details page presents for a series, and whether to show its info. */
data class EpisodeInfo(
    val episode: ShortAsset?,
    val shouldShowEpisodeInfo: Boolean = true,
)

/** Everything the title and action views of the details page show. */
data class DetailsItem(
    val shortAsset: ShortAsset,
    val shouldShowEpisodeInfo: Boolean,
    val hasReminder: Boolean,
    val isRecordable: Boolean,
    val isSingleRecorded: Boolean,
    val isSeriesRecorded: Boolean,
    val hasBookmark: Boolean,
    val rentModel: RentModel?,
    val buttonModel: ButtonModel?,
    val stopMarker: ShortStopMarker?,
    val episode: ShortAsset?,
    val numberOfSeasons: Int,
    val recordingLabel: String?,
    val posterUrl: String?,
    val removeRecordingLabel: String?,
    val isAnyEpisodeRecorded: Boolean,
    val isPlayerPlaying: Boolean,
    val downloadState: Int?,
    val progressOfDownload: Int?,
    val isDownloadAvailable: Boolean,
) {
    val isRecorded: Boolean get() = isSingleRecorded || isSeriesRecorded
    val isSeriesWithEpisode: Boolean get() = episode != null && episode.id != shortAsset.id
    val shouldShowRecordingIcon: Boolean get() = isRecordable
    val shouldShowRemoveRecordingsButton: Boolean get() = isAnyEpisodeRecorded
}

/** A group of credits (or the genres) of an asset, with the role label as title. */
data class CreditData(
    val label: String,
    val items: List<String>,
    val assetId: String,
    val isClickable: Boolean,
) : Serializable {
    constructor(role: Map.Entry<String, List<AssetCredit>>, assetId: String, isClickable: Boolean) :
        this(role.key, role.value.map { it.name }, assetId, isClickable)
}

/** The full credits of an asset, shown in the credits dialog. */
data class ModalCastData(
    val assetTitle: String,
    val credits: List<CreditData>,
    val onDemandComponentID: String,
) : Serializable

/** An asset to cast, with its channel, what to play of it and its playlist. */
data class CastAsset(
    val asset: ShortAsset,
    val channel: ShortChannel?,
    val streamType: StreamType,
    @get:JvmName("playlist") val playlistParam: String?,
) : Serializable {
    /** Function form of [playlistParam]. */
    fun getPlaylistParam(): String? = playlistParam
}

/** An audio or subtitle track of the playing stream. */
data class ShortMediaTrack(
    val id: String,
    val name: String,
    val language: String?,
    val type: MediaTrackType,
    val groupIndexTracksPair: Pair<Int, IntArray>? = null,
    /** The track's language code; tracks parsed without one take their language (MediaTrackParser). */
    val languageCode: String? = language,
) : Serializable {

    enum class MediaTrackType(val type: String) {
        AUDIO("audio"),
        TEXT("text"),
    }
}

/** A bookmarked asset. */
data class ShortBookmark(
    val id: String,
    val type: AssetType? = null,
) : Serializable

/** The position the user stopped watching an asset at. */
data class TvApiStopMarker(
    val assetId: String,
    val stopMarker: ShortStopMarker,
)

/**
 * How many seconds before the end of each kind of asset the credits start; the next episode is
 * offered from there.
 */
data class AssetCuePoints(
    val vodCuePoint: Long,
    val catchupCuePoint: Long,
    val pvrCuePoint: Long,
    val epgCuePoint: Long,
) : Serializable {
    fun getCuePoint(asset: ShortAsset?): Long? = when (asset) {
        is ShortVod -> vodCuePoint
        is ShortCatchup -> catchupCuePoint
        is ShortPvr -> pvrCuePoint
        is ShortEpg -> epgCuePoint
        else -> null
    }
}
