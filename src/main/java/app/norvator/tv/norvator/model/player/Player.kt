package app.norvator.tv.norvator.model.player

import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** How playback was started. */
enum class PlayerStartingPoint : Serializable { AUTOSTART, MANUAL, TRAILER }

/** The formats of side-loaded subtitles. */
enum class SubtitleType {
    @SerializedName("srt", alternate = ["SRT"]) SRT,
    @SerializedName("webvtt", alternate = ["WebVTT", "vtt", "VTT"]) WebVTT,
}

/** A subtitle file of a stream. */
data class TvApiSubtitles(
    @SerializedName("url") val url: String = "",
    @SerializedName("language") val language: String? = null,
    @SerializedName("type") val type: SubtitleType = SubtitleType.SRT,
)

/** A stream URL ready to play with the asset it is for and where to start. */
data class AssetMediaUrl(
    val mediaUrl: MediaUrl,
    val asset: ShortAsset,
    val isCatchup: Boolean,
    val playOffset: Long?,
    val startPaused: Boolean,
    val switchingTime: Long,
    val source: PlayerStartingPoint,
) {
    val initialPosition: Long? get() = playOffset
    val isPaused: Boolean get() = startPaused
    val startedFrom: PlayerStartingPoint get() = source

    /** How long getting the URL took, in millis. */
    val mediaUrlRequestTime: Long get() = switchingTime

    /** A programme that is still airing, played from its start. */
    val isRestart: Boolean get() = !isCatchup && asset is PastAsset
}

/** A restarted programme that starts at a position (after a pause) rather than at its start. */
val AssetMediaUrl.isRestartFromPause: Boolean get() = isRestart && playOffset != null

/** The player, as told to the server when asking for a stream. */
data class PlayerInfo(
    @SerializedName("name") val name: String,
    @SerializedName("version") val version: String,
    @SerializedName("capabilities") val capabilities: PlayerCapabilities,
)

data class PlayerCapabilities(
    @SerializedName("streamingFormats") val streamingFormats: List<String>,
    @SerializedName("drmSchemes") val drmSchemes: List<String>,
)

/** A point of a stream: its time and its offset from the stream's start ([relative], millis). */
data class StreamPosition(
    @SerializedName("absolute") val absolute: String? = null,
    @SerializedName("relative") val relative: Long = 0,
) : Serializable {
    fun getOverlap(): Long = relative
}

/** A part of a stream (e.g. commercials) in which fast forward is not allowed. */
data class StreamInterval(
    @SerializedName("start") val start: StreamPosition,
    @SerializedName("end") val end: StreamPosition,
) : Serializable

val StreamInterval.relativeStart: Long get() = start.getOverlap()
val StreamInterval.relativeEnd: Long get() = end.getOverlap()

/** The kinds of marked parts of a programme. */
enum class TimelineCueType {
    @SerializedName("intro", alternate = ["INTRO"]) INTRO,
    @SerializedName("recap", alternate = ["RECAP"]) RECAP,
    @SerializedName("credits", alternate = ["CREDITS"]) CREDITS,
    @SerializedName("other", alternate = ["OTHER"]) OTHER,
}

/** A marked part of a programme (intro, credits ...) from [position] to [endPosition] (millis). */
data class EventTimelineCue(
    val type: TimelineCueType,
    val label: String?,
    val position: Long,
    val endPosition: Long,
) : Serializable

/** True for the cues the player offers a skip button for. */
fun EventTimelineCue.isOnScreenType(): Boolean =
    type == TimelineCueType.INTRO || type == TimelineCueType.RECAP || type == TimelineCueType.CREDITS

/** The cue playback is in at [position], null when it is in none. */
fun getCurrentCue(cues: List<EventTimelineCue>?, position: Long): EventTimelineCue? =
    cues?.firstOrNull { position >= it.position && position < it.endPosition }

/** A time the asset must not be shown, in millis. */
data class BlackoutInterval(val start: Long, val end: Long)

/** The blackouts of an asset, and after how many seconds to ask again. */
data class Blackout(val intervals: List<BlackoutInterval>, val refresh: Int)

data class BlackoutResponse(
    @SerializedName("intervals") val intervals: List<BlackoutIntervalResponse>? = null,
    @SerializedName("refresh") val refresh: Int? = null,
)

data class BlackoutIntervalResponse(
    @SerializedName("start") val start: String? = null,
    @SerializedName("end") val end: String? = null,
)

/**
 * What the player controls show. Offline playback names the arguments differently:
 * [offline] is the episode, [timelinePosition]/[timelineOffset] the start and end time, [start]
 * the stop-marker position and [isReplay] the restart flag.
 */
data class PlayerDataModel(
    val asset: ShortAsset,
    val offline: ShortAsset?,
    val timelinePosition: Long,
    val timelineOffset: Long,
    val start: Long,
    val duration: () -> Long,
    val isReplay: Boolean,
    val isFav: Boolean,
    val isLive: Boolean,
    val isSeekable: Boolean,
    val hasBookmark: Boolean,
    val ffIntervals: List<StreamInterval>?,
    val restartBufferInMillis: Long?,
    val timelineCues: List<EventTimelineCue>?,
) {
    val episode: ShortAsset? get() = offline
    val startTime: Long get() = timelinePosition
    val endTime: Long get() = timelineOffset
    val stopMarkerPosition: Long get() = start
    val isRestart: Boolean get() = isReplay
}
