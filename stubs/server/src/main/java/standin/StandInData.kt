package standin

// Stand-in for the operator's content and account database behind the TV backend: loads the
// made-up catalogue, users and texts of standin/data.json and computes from them, for any point
// in time, the programmes of the channels (each channel repeats its list of slots, so the guide
// always has current shows) and the episodes of the series.

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.InputStreamReader

class UserData(
    val username: String = "",
    val password: String = "",
    val name: String = "",
    val email: String? = null,
    val demo: Boolean = false,
    val pin: String = "0000",
    val pairingCode: String? = null,
    val msisdn: String? = null,
    val otp: String? = null,
    val maxDevices: Int = 5,
    val npvrHours: Int = 0,
    val products: List<String> = emptyList(),
    val members: List<MemberData> = emptyList(),
    val devices: List<DeviceData> = emptyList(),
    val settings: JsonObject = JsonObject(),
)

class MemberData(val id: String = "", val name: String = "", val kids: Boolean = false, val icon: String = "")

class DeviceData(val id: String = "", val name: String = "", val deviceType: String = "")

class ProductData(val id: String = "", val title: String = "", val price: String = "", val offers: List<String> = emptyList())

class OwnerData(val id: String = "", val name: String = "")

class CreditData(val name: String = "", val role: String = "")

/** One slot of a channel's repeating day: a programme of [minutes] length. */
class SlotData(
    val title: String = "",
    val minutes: Int = 30,
    val genre: String? = null,
    val series: String? = null,
    val desc: String? = null,
    val age: Int = 0,
)

class ChannelData(
    val id: String = "",
    val title: String = "",
    val lcn: Int = 0,
    val genre: String? = null,
    val offers: List<String> = emptyList(),
    val replayHours: Int = 0,
    val npvr: Boolean = false,
    val restart: Boolean = false,
    val pinProtected: Boolean = false,
    /** [start, end] pairs in minutes from now in which the channel must not be shown. */
    val blackouts: List<List<Int>> = emptyList(),
    val slots: List<SlotData> = emptyList(),
)

class EpisodeData(val title: String = "", val minutes: Int = 0, val desc: String? = null)

/** A VOD, VOD_SERIES (with [seasons] of episodes) or NAV asset. */
class AssetData(
    val id: String = "",
    val type: String = "VOD",
    val title: String = "",
    val desc: String? = null,
    val year: Int = 0,
    val minutes: Int = 0,
    val genres: List<String> = emptyList(),
    val owner: String? = null,
    val offers: List<String> = emptyList(),
    val age: Int = 0,
    val trailer: Boolean = false,
    val download: Boolean = false,
    val drm: Boolean = false,
    val credits: List<CreditData> = emptyList(),
    val seasons: List<List<EpisodeData>> = emptyList(),
    /** NAV assets: the component they open and its parameters. */
    val component: String? = null,
    val params: JsonObject? = null,
)

/** A collection: explicit [rows], or rows computed from [query] and the requested grouping. */
class CollectionData(val query: String? = null, val imageType: String? = null, val rows: JsonArray? = null)

class StandInData(
    val brand: String = "",
    val community: String = "",
    val provisionData: String = "",
    val environment: String = "",
    val tokenSeconds: Int = 3600,
    val maxMembers: Int = 5,
    val pastDays: Int = 2,
    val futureDays: Int = 3,
    val languages: List<String> = emptyList(),
    val memberIcons: List<String> = emptyList(),
    val products: List<ProductData> = emptyList(),
    val owners: List<OwnerData> = emptyList(),
    val users: List<UserData> = emptyList(),
    val channels: List<ChannelData> = emptyList(),
    val assets: List<AssetData> = emptyList(),
    /** Named queries, for queries the app sends by name (e.g. the suggestions query). */
    val queries: Map<String, String> = emptyMap(),
    val discovery: Map<String, JsonArray> = emptyMap(),
    val library: Map<String, JsonArray> = emptyMap(),
    val collections: Map<String, CollectionData> = emptyMap(),
    val ui: JsonObject = JsonObject(),
    val consent: JsonObject = JsonObject(),
    val parameters: JsonObject = JsonObject(),
    val webPages: Map<String, String> = emptyMap(),
    val translations: Map<String, JsonObject> = emptyMap(),
) {
    fun channel(id: String?): ChannelData? = channels.firstOrNull { it.id == id }

    fun asset(id: String?): AssetData? = assets.firstOrNull { it.id == id }

    /** The programmes of [channel] that overlap [from, until) (millis). */
    fun programmes(channel: ChannelData, from: Long, until: Long): List<Item> {
        val cycle = channel.slots.sumOf { it.minutes } * MINUTE
        if (cycle <= 0 || until <= from) return emptyList()
        val result = ArrayList<Item>()
        var round = Math.floorDiv(from, cycle)
        while (round * cycle < until) {
            var start = round * cycle
            channel.slots.forEachIndexed { index, slot ->
                val end = start + slot.minutes * MINUTE
                if (end > from && start < until) result.add(programme(channel, slot, index, round, start, end))
                start = end
            }
            round++
        }
        return result
    }

    /** The programme with [id] ("<channelId>~<start seconds>"), null when no slot starts then. */
    fun programme(id: String): Item? {
        val channel = channel(id.substringBefore('~', "")) ?: return null
        val start = id.substringAfter('~').toLongOrNull()?.times(1000) ?: return null
        return programmes(channel, start, start + 1).firstOrNull { it.start == start }
    }

    private fun programme(channel: ChannelData, slot: SlotData, index: Int, round: Long, start: Long, end: Long) = Item(
        id = "${channel.id}~${start / 1000}", type = "EPG", title = slot.title, desc = slot.desc,
        genres = listOfNotNull(slot.genre), offers = channel.offers, age = slot.age, start = start, end = end,
        channelId = channel.id, seriesId = slot.series, episode = if (slot.series != null) (round + 1).toInt() else null,
        order = index,
    )

    /** Channels, VOD, series, episodes and NAV assets (everything but programmes). */
    val staticItems: List<Item> by lazy {
        val items = ArrayList<Item>()
        channels.sortedBy { it.lcn }.forEachIndexed { i, c ->
            items.add(Item(c.id, "CHANNEL", c.title, null, listOfNotNull(c.genre), c.offers, 0, channelId = c.id, lcn = c.lcn, order = i))
        }
        assets.forEachIndexed { i, a ->
            items.add(Item(a.id, a.type, a.title, a.desc, a.genres, a.offers, a.age, year = a.year,
                duration = a.minutes * 60, owner = a.owner, order = i, asset = a))
            a.seasons.forEachIndexed { s, season ->
                season.forEachIndexed { e, episode ->
                    items.add(Item("${a.id}-s${s + 1}e${e + 1}", "VOD", episode.title, episode.desc, a.genres, a.offers,
                        a.age, year = a.year, duration = episode.minutes * 60, owner = a.owner, seriesId = a.id,
                        season = s + 1, episode = e + 1, order = i, asset = a))
                }
            }
        }
        items
    }

    /** The episodes of series [seriesId], in order. */
    fun episodes(seriesId: String): List<Item> = staticItems.filter { it.seriesId == seriesId && it.type == "VOD" }

    companion object {
        const val MINUTE = 60_000L
        const val HOUR = 60 * MINUTE
        const val DAY = 24 * HOUR

        fun load(resource: String = "standin/data.json"): StandInData {
            val stream = StandInData::class.java.classLoader.getResourceAsStream(resource)
                ?: throw IllegalArgumentException("no resource $resource")
            return InputStreamReader(stream, Charsets.UTF_8).use { Gson().fromJson(it, StandInData::class.java) }
        }
    }
}

/** An asset of the catalogue as the lists, details and player answers see it. */
class Item(
    val id: String,
    val type: String,
    val title: String,
    val desc: String?,
    val genres: List<String>,
    val offers: List<String>,
    val age: Int,
    val start: Long? = null,
    val end: Long? = null,
    val channelId: String? = null,
    val seriesId: String? = null,
    val season: Int? = null,
    val episode: Int? = null,
    val year: Int = 0,
    val duration: Int = 0,
    val owner: String? = null,
    val lcn: Int = 0,
    val order: Int = 0,
    val asset: AssetData? = null,
)
