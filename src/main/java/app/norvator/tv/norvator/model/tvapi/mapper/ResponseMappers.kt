/*
 * Converts parsed server responses into the app's models. Each mapper is a stateless object or
 * extension function. It turns wire date values into millis with timeInMillis and replaces absent
 * optional values with defaults. Entries that lack what the model needs are dropped rather than
 * failing the whole list. The EPG mapper also filters by channel, removes duplicates and sorts by
 * start time, and enumOf gives DiscoveryMapper a lenient lookup of enum constants by name.
 */
package app.norvator.tv.norvator.model.tvapi.mapper

import app.norvator.tv.norvator.model.channel.BouquetChannelModel
import app.norvator.tv.norvator.model.player.Blackout
import app.norvator.tv.norvator.model.player.BlackoutInterval
import app.norvator.tv.norvator.model.player.BlackoutResponse
import app.norvator.tv.norvator.model.player.EventTimelineCue
import app.norvator.tv.norvator.model.player.TimelineCueType
import app.norvator.tv.norvator.model.player.response.EventTimelineCueResponse
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AssetOwner
import app.norvator.tv.norvator.model.tvapi.ClickAction
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import app.norvator.tv.norvator.model.tvapi.DiscoveryRowType
import app.norvator.tv.norvator.model.tvapi.NorvatorError
import app.norvator.tv.norvator.model.tvapi.RenderType
import app.norvator.tv.norvator.model.tvapi.ShortBookmark
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.norvator.tv.norvator.model.tvapi.ShortRecording
import app.norvator.tv.norvator.model.tvapi.ShortRecordingResponse
import app.norvator.tv.norvator.model.tvapi.Style
import app.norvator.tv.norvator.model.tvapi.response.AssetOwnerResponse
import app.norvator.tv.norvator.model.tvapi.response.BingeWatchInfo
import app.norvator.tv.norvator.model.tvapi.response.BingeWatchInfoResponse
import app.norvator.tv.norvator.model.tvapi.response.DiscoveryRowResponse
import app.norvator.tv.norvator.model.tvapi.response.EpgScheduleResponse
import app.norvator.tv.norvator.model.tvapi.response.GenericErrorResponse
import app.norvator.tv.norvator.model.tvapi.response.NpvrRecordings
import app.norvator.tv.norvator.model.tvapi.response.NpvrRecordingsResponse
import app.norvator.tv.norvator.model.tvapi.response.ShortBookmarkResponse
import app.norvator.tv.norvator.model.tvapi.response.ShortRecordingResponseItem
import app.norvator.tv.norvator.model.tvapi.timeInMillis
import java.util.concurrent.TimeUnit

/** The error body as the app's error. */
object ErrorMapper {
    /**
     * An empty message falls back to the label, or to an empty string when there is no label;
     * logOut and retry count as false when absent.
     */
    fun map(response: GenericErrorResponse): NorvatorError = NorvatorError(
        message = response.message.ifEmpty { response.label.orEmpty() },
        label = response.label,
        userCode = response.userCode.orEmpty(),
        code = response.code,
        labelParams = response.labelParams,
        backoff = response.backoff,
        logOut = response.logOut ?: false,
        retry = response.retry ?: false,
        ssoToken = response.ssoToken,
        solution = response.solution,
    )
}

/** The owners; entries without an id are dropped. */
object AssetOwnerMapper {
    /**
     * isNotBlank also drops ids made only of whitespace; a null icon list becomes empty.
     */
    fun map(owners: List<AssetOwnerResponse>): List<AssetOwner> =
        owners.filter { it.id.isNotBlank() }.map { AssetOwner(it.id, it.name, it.icons.orEmpty()) }
}

/** The bookmarked assets. */
object BookmarkMapper {
    /**
     * Keeps only each bookmark's id and type, in the response's order.
     */
    fun map(response: ShortBookmarkResponse): List<ShortBookmark> = response.bookmarks.map { ShortBookmark(it.id, it.type) }
}

/** The next asset to binge-watch. */
object BingeWatchInfoMapper {
    /**
     * The asset goes through AssetsMapper.mapShortAsset with no runCatching around it, unlike
     * toEpgs, so a failure there reaches the caller.
     */
    fun map(response: BingeWatchInfoResponse): BingeWatchInfo =
        BingeWatchInfo(AssetsMapper.mapShortAsset(response.asset), response.playlist)
}

/** The blackout times in millis; intervals without both times are dropped. */
object BlackoutsMapper {
    /**
     * Used when the response gives no refresh value.
     */
    private const val DEFAULT_REFRESH_SECONDS = 300

    /**
     * Intervals keep the order of the response.
     */
    fun map(response: BlackoutResponse): Blackout = Blackout(
        intervals = response.intervals.orEmpty().mapNotNull { interval ->
            val start = interval.start?.timeInMillis() ?: return@mapNotNull null
            // An interval with a start but no end is dropped too, through the same labeled return
            // out of mapNotNull.
            val end = interval.end?.timeInMillis() ?: return@mapNotNull null
            BlackoutInterval(start, end)
        },
        refresh = response.refresh ?: DEFAULT_REFRESH_SECONDS,
    )
}

/** The marked parts of a stream in millis; unknown types count as OTHER. */
object EventTimelineCueMapper {
    /**
     * A cue without a start is dropped. A cue without an end gets endPosition equal to position;
     * e.g. a start of 90 with no end gives 90000 for both.
     */
    fun map(cues: List<EventTimelineCueResponse>): List<EventTimelineCue> = cues.mapNotNull { cue ->
        val start = cue.start ?: return@mapNotNull null
        // Matches the constant name ignoring case only; underscores count here, unlike in enumOf.
        // A null or unknown type becomes OTHER.
        val type = TimelineCueType.values().firstOrNull { it.name.equals(cue.type, ignoreCase = true) } ?: TimelineCueType.OTHER
        EventTimelineCue(
            type = type,
            label = cue.label,
            position = (start * TimeUnit.SECONDS.toMillis(1)).toLong(),
            endPosition = ((cue.end ?: start) * TimeUnit.SECONDS.toMillis(1)).toLong(),
        )
    }
}

/** The programmes of each channel, sorted by start; programmes that are not EPG are dropped. */
object EpgScheduleResponseMapper {
    /**
     * Keeps only this channel's schedules and joins their programmes. Each schedule's part is
     * sorted, but unlike the overload below, the joined list is neither deduplicated nor sorted
     * again.
     */
    fun map(channelId: String, response: EpgScheduleResponse): List<ShortEpg> =
        response.schedule.filter { it.channelId == channelId }.flatMap { toEpgs(it.assets) }

    fun map(channels: List<BouquetChannelModel>, responses: List<EpgScheduleResponse>): Map<String, List<ShortEpg>> {
        // A set, so each schedule entry checks membership quickly. Channels with no schedule get
        // no key in the result.
        val channelIds = channels.map { it.channelAsset.id }.toSet()
        // groupBy gives each channel a list of programme lists, one per schedule entry. mapValues
        // flattens them, keeps the first programme of each id and sorts by start, so a programme
        // sent in two responses appears once.
        return responses.flatMap { it.schedule }
            .filter { it.channelId in channelIds }
            .groupBy({ it.channelId }, { toEpgs(it.assets) })
            .mapValues { (_, lists) -> lists.flatten().distinctBy { it.id }.sortedBy { it.startTime } }
    }

    /**
     * A programme whose mapping throws is skipped by runCatching, and one that maps to anything
     * but ShortEpg is dropped by the safe cast.
     */
    private fun toEpgs(assets: List<app.norvator.tv.norvator.model.tvapi.response.ShortAssetResponse>): List<ShortEpg> =
        assets.mapNotNull { runCatching { AssetsMapper.mapShortAsset(it) }.getOrNull() as? ShortEpg }.sortedBy { it.startTime }
}

/** The discovery rows; rows without a query are dropped, unknown values take the defaults. */
object DiscoveryMapper {
    /**
     * A blank or missing query drops the row. type has no default and stays null when unknown, the
     * other enums fall back as shown, and refresh defaults to 0.
     */
    fun map(rows: List<DiscoveryRowResponse>): List<DiscoveryRow> = rows.mapNotNull { row ->
        val query = row.query?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
        DiscoveryRow(
            query = query,
            title = row.title,
            showTitle = row.showTitle ?: true,
            type = enumOf<DiscoveryRowType>(row.type),
            style = enumOf<Style>(row.style) ?: Style.HORIZONTAL,
            imageType = enumOf<AdapterImageType>(row.imageType) ?: AdapterImageType.PORTRAIT,
            renderType = enumOf<RenderType>(row.renderType) ?: RenderType.Regular,
            clickAction = enumOf<ClickAction>(row.clickAction) ?: ClickAction.DETAILS,
            hideAssetTitle = row.hideAssetTitle ?: false,
            hideAssetSubtitle = row.hideAssetSubtitle ?: false,
            refresh = row.refresh ?: 0,
        )
    }
}

/** The enum value named [value] (any case, "_" ignored), null when there is none. */
internal inline fun <reified E : Enum<E>> enumOf(value: String?): E? {
    // Strips underscores and lowercases both sides without regard to locale, so "REGULAR" and
    // "regular" both find RenderType.Regular; a null value returns null at once.
    val wanted = value?.replace("_", "")?.lowercase() ?: return null
    // If two constant names normalize alike, the one declared first wins.
    return enumValues<E>().firstOrNull { it.name.replace("_", "").lowercase() == wanted }
}

/**
 * A missing start or end becomes 0L and series becomes false, the same defaults getShortRecording
 * uses.
 */
private fun ShortRecordingResponseItem.toRecording() = ShortRecording(
    id = id,
    channelId = channelId,
    start = start?.timeInMillis() ?: 0L,
    end = end?.timeInMillis() ?: 0L,
    series = series ?: false,
    seriesId = seriesId,
)

/** The recordings with their times in millis. */
fun NpvrRecordingsResponse.getNpvrRecordings(): NpvrRecordings =
    NpvrRecordings(recordings.map { it.toRecording() }, scheduledSeries, usedDuration, maxDuration)

/** The recording made, with its times in millis. */
fun ShortRecordingResponse.getShortRecording(): ShortRecording = ShortRecording(
    id = id,
    channelId = channelId,
    start = start?.timeInMillis() ?: 0L,
    end = end?.timeInMillis() ?: 0L,
    series = series ?: false,
    seriesId = seriesId,
)
