/*
 * Defines the vocabulary of message queue frames for Gson: which kind a frame is, what its data
 * names, which server data a notification concerns, who acted, and the player state. Params holds
 * the optional values a playback or QoS message carries. The @SerializedName values, not the
 * constant names, are what goes over the wire, so changing an annotation changes the protocol.
 * NOTIFY, OSD and ERROR exist both as MessageType and as DataName, and MessageMapper accepts
 * either when it picks a response.
 */
package app.norvator.tv.norvator.model.tvapi.message_queue.query

import com.google.gson.annotations.SerializedName

/** The kind of a message queue frame ("t"). */
enum class MessageType {
    /**
     * Gson writes and reads the annotation value, e.g. EVENT as "event"; with Gson's default enum
     * handling, an unrecognized string reads as null.
     */
    @SerializedName("event") EVENT,
    @SerializedName("qos") QOS,
    @SerializedName("notify") NOTIFY,
    @SerializedName("osd") OSD,
    @SerializedName("error") ERROR,
}

/** What a message is about ("d.name"). */
enum class DataName {
    /**
     * Names may contain dots; e.g. "event.play" maps to EVENT_PLAY.
     */
    @SerializedName("adapt") ADAPT,
    @SerializedName("discover") DISCOVER,
    @SerializedName("event.end") EVENT_END,
    @SerializedName("event.pause") EVENT_PAUSE,
    @SerializedName("event.play") EVENT_PLAY,
    @SerializedName("event.seek") EVENT_SEEK,
    @SerializedName("init") INIT,
    @SerializedName("ping") PING,
    @SerializedName("ready") READY,
    @SerializedName("source") SOURCE,
    @SerializedName("stall") STALL,
    @SerializedName("update") UPDATE,
    @SerializedName("notify") NOTIFY,
    @SerializedName("osd") OSD,
    @SerializedName("error") ERROR,
}

/** The data a notification says changed on the server. */
enum class NotifySource {
    /**
     * MessageMapper copies this into NotifyResponse.notifySource, where it is null when the string
     * was not one of these.
     */
    @SerializedName("bouquet") BOUQUET,
    @SerializedName("entitlements") ENTITLEMENTS,
    @SerializedName("epg") EPG,
    @SerializedName("markers") MARKERS,
    @SerializedName("profile") PROFILE,
    @SerializedName("recordings") RECORDINGS,
    @SerializedName("reminders") REMINDERS,
}

/** Who caused a playback event. */
enum class Actor {
    /**
     * Used in Params.actor, which Gson writes as "player" or "user".
     */
    @SerializedName("player") PLAYER,
    @SerializedName("user") USER,
}

/** The state of the player as reported. */
enum class PlayerState(val type: String) {
    IDLE("idle"),
    LOADING("loading"),
    STARTED("started"),
    PLAYING("playing"),
    PAUSED("paused"),
    ENDED("ended"),
}

/** The parameters of a playback or QoS message; only the ones set are sent. */
data class Params(
    @SerializedName("actor") val actor: Actor? = null,
    @SerializedName("dt") val dt: Long? = null,
    @SerializedName("ts") val ts: Long? = null,
    @SerializedName("statsBlob") val statsBlob: String? = null,
    @SerializedName("streamType") val streamType: String? = null,
    @SerializedName("streamName") val streamName: String? = null,
    @SerializedName("mediaId") val mediaId: String? = null,
    @SerializedName("streamDisplayName") val streamDisplayName: String? = null,
    @SerializedName("mediaType") val mediaType: String? = null,
    @SerializedName("streamDrm") val streamDrm: String? = null,
    @SerializedName("streamUrl") val streamUrl: String? = null,
    @SerializedName("connectionType") val connectionType: String? = null,
    @SerializedName("playerName") val playerName: String? = null,
    @SerializedName("playerVersion") val playerVersion: String? = null,
    @SerializedName("streamOs") val streamOs: String? = null,
    @SerializedName("streamOsVer") val streamOsVer: String? = null,
    @SerializedName("appVersion") val appVersion: String? = null,
    @SerializedName("streamDev") val streamDev: String? = null,
    @SerializedName("streamMan") val streamMan: String? = null,
    @SerializedName("streamCommunity") val streamCommunity: String? = null,
    @SerializedName("streamBrand") val streamBrand: String? = null,
    @SerializedName("streamReseller") val streamReseller: String? = null,
    @SerializedName("stallCount") val stallCount: Int? = null,
    @SerializedName("runningTime") val runningTime: Int? = null,
    @SerializedName("dropCount") val dropCount: Int? = null,
    @SerializedName("state") val state: String? = null,
    @SerializedName("bitrateAvg") val bitrateAvg: Int? = null,
    @SerializedName("rateDownloadAvg") val rateDownloadAvg: Int? = null,
    @SerializedName("bufTotalTime") val bufTotalTime: Long? = null,
    @SerializedName("buffering") val buffering: Boolean? = null,
    @SerializedName("getMediaRTT") val getMediaRTT: Long? = null,
    @SerializedName("mdpRTT") val mdpRTT: Long? = null,
    @SerializedName("bufRTT") val bufRTT: Long? = null,
    @SerializedName("streamQuality") val streamQuality: String? = null,
    @SerializedName("streamWidth") val streamWidth: Int? = null,
    @SerializedName("streamHeight") val streamHeight: Int? = null,
    @SerializedName("ua") val ua: String? = null,
    @SerializedName("streamBitrate") val streamBitrate: Int? = null,
    @SerializedName("streamId") val streamId: String? = null,
)
