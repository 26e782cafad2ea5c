package app.norvator.tv.norvator.model.channel

import android.os.Bundle
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.norvator.tv.norvator.model.tvapi.TimeRange
import app.norvator.tv.norvator.model.tvapi.currentRange
import app.norvator.tv.norvator.model.tvapi.mapper.AssetsMapper
import app.norvator.tv.norvator.model.tvapi.response.ShortAssetResponse
import app.norvator.tv.norvator.model.utils.currentTvApiTime
import com.google.gson.annotations.SerializedName

/** What QoS reports name for a channel: its stream kind, asset type and parameters. */
data class BouquetQoSData(
    @SerializedName("mediaType") val mediaType: String? = null,
    @SerializedName("type") val typeName: String? = null,
    @SerializedName("params") val params: String? = null,
) {
    val type: QosAssetType? get() = typeName?.let { QosAssetType(it) }

    data class QosAssetType(val typeString: String)
}

/** A channel of the bouquet (GET bouquet). */
data class BouquetChannelResponse(
    @SerializedName("channel") val channel: ShortAssetResponse,
    @SerializedName("available") val available: Boolean? = null,
    @SerializedName("qos") val qos: BouquetQoSData? = null,
)

/** A channel with the programmes loaded for it, per schedule window. */
data class BouquetChannelModel(
    val channelAsset: ShortChannel,
    val programs: MutableMap<TimeRange, List<ShortEpg>> = mutableMapOf(),
    @get:JvmName("isAvailableFlag") val isAvailable: Boolean = true,
    val bouquetQoSData: BouquetQoSData? = null,
) {
    /** Function form of [isAvailable]. */
    fun isAvailable(): Boolean = isAvailable

    fun isPinProtected(): Boolean = channelAsset.pinProtected

    /** True when one of the channel's deals is one of [offerIds]. */
    fun isInOffers(offerIds: List<String>?): Boolean =
        offerIds != null && channelAsset.flattenedDealIds.any { it in offerIds }

    private fun allPrograms(): List<ShortEpg> = programs.values.flatten().distinctBy { it.id }.sortedBy { it.startTime }

    /** The programme airing [diff] millis from now, null when none is loaded. */
    fun getCurrentlyPlayingProgram(diff: Long = 0): ShortEpg? {
        val time = currentTvApiTime + diff
        return allPrograms().firstOrNull { time >= it.startTime && time < it.endTime }
    }

    /** The programme airing [diff] millis from now, or else the next one to start. */
    fun getCurrentOrUpcomingProgram(diff: Long = 0): ShortEpg? {
        val time = currentTvApiTime + diff
        return getCurrentlyPlayingProgram(diff) ?: allPrograms().firstOrNull { it.startTime > time }
    }

    /** The programme airing now, from the loaded schedule or else from the channel itself. */
    val currentlyPlayingProgram: ShortEpg?
        get() = getCurrentlyPlayingProgram() ?: (channelAsset.now as? ShortEpg)?.takeIf { it.isCurrentlyPlaying() }

    /** True until the programmes of the live-TV window are loaded. */
    val shouldRequestNewPrograms: Boolean get() = programs.currentRange() == null

    /** A copy with its own snapshot of the programmes, for list diffing. */
    fun mutate(): BouquetChannelModel = copy(programs = programs.toMutableMap())

    companion object {
        private const val KEY_PROGRAM = "program"

        /** The payload of a changed row: the id of the programme airing now. */
        val diffFinder: (BouquetChannelModel, BouquetChannelModel) -> Bundle = { _, new ->
            Bundle().apply { putString(KEY_PROGRAM, new.currentlyPlayingProgram?.id) }
        }
    }
}

/** The channels of the bouquet; entries that are not channels are left out. */
fun List<BouquetChannelResponse>.toModel(): List<BouquetChannelModel> = mapNotNull { response ->
    val channel = runCatching { AssetsMapper.mapShortAsset(response.channel) }.getOrNull() as? ShortChannel
    channel?.let { BouquetChannelModel(it, mutableMapOf(), response.available ?: true, response.qos) }
}
