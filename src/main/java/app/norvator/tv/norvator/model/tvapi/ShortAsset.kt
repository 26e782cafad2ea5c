/*
 * Models the assets the TV API lists as one abstract base with neutral defaults and one concrete
 * class per asset type, which overrides only what that type carries. Extra capabilities come from
 * small interfaces for timed, episode, on-demand, channel-bound and labelled assets, and the base
 * class tests those interfaces with type checks in hasSeries and resolveChannelId. Most concrete
 * types are data classes whose type and title are fixed getters rather than constructor values.
 * The one-argument copy helpers and appendSeriesTitle build changed copies and carry assetOwner
 * across by hand, because a data-class copy does not carry a property declared in the class body.
 */
package app.norvator.tv.norvator.model.tvapi

import app.norvator.tv.norvator.model.asset.AssetLabel
import app.norvator.tv.norvator.model.tvapi.response.NavAssetParams
import app.norvator.tv.norvator.model.utils.currentTvApiTime
import java.io.Serializable

/**
 * An asset as the TV API lists it (see mapper/AssetsMapper.kt for how each type is filled).
 * Members that only some types carry are declared on the types below. Not sealed: screens handle
 * only the types they show.
 */
abstract class ShortAsset : Serializable {
    abstract val id: String
    /**
     * Each subclass fixes this with a getter. DownloadAsset, InvalidAsset and PlaceholderAsset all
     * report VOD, so a check on type alone cannot tell them from ShortVod.
     */
    abstract val type: AssetType
    abstract val title: String
    /**
     * This default and the other open defaults below are what a subclass reports when it does not
     * declare the value, such as ShortChannel for desc or ShortNav for deals.
     */
    open val label: String? get() = null
    open val desc: String? get() = null
    /**
     * This is a read-only alias that calls desc on each access, so an override of desc changes
     * both properties.
     */
    val description: String? get() = desc
    /**
     * The default getter builds a new empty list on each call, so anything added to it is lost on
     * the next read. Only subclasses that take images in their constructor keep a list.
     */
    open val images: ArrayList<AssetImage> get() = arrayListOf()
    open val overlays: List<AssetOverlay> get() = emptyList()
    open val deals: List<AssetDeal>? get() = null
    open val credits: List<AssetCredit>? get() = null
    open val qualities: List<String>? get() = null
    open val ratingCategories: List<String>? get() = null
    /**
     * These three flags default to false. Only the types that declare them in their constructor
     * can report true; for example, sportEvent can be true only on ShortVod and ShortSeriesVod.
     */
    open val downloadAvailable: Boolean get() = false
    open val pinProtected: Boolean get() = false
    open val sportEvent: Boolean get() = false

    /** True when one of the images is a live thumbnail (refreshed, so never cached). */
    val hasLiveThumbnail: Boolean get() = images.any { it.type == AssetImageType.LIVE_THUMBNAIL }

    /** True when this or one of [others] has a live thumbnail. */
    fun hasLiveThumbnail(vararg others: ShortAsset?): Boolean = hasLiveThumbnail || others.any { it?.hasLiveThumbnail == true }

    /** True when the asset is an episode of a series. */
    val hasSeries: Boolean get() = (this as? EpisodeAsset)?.seriesId != null

    /** The channel the asset belongs to: itself for a channel. */
    fun resolveChannelId(): String? = when (this) {
        is ShortChannel -> id
        is ShortAssetWithChannel -> channelId?.takeIf { it.isNotEmpty() }
        else -> null
    }
}

/** An asset the label rules decorate. */
interface LabeledAsset {
    /**
     * The one-argument copy helpers replace this value; everything else keeps what the mapper set.
     */
    val assetLabel: AssetLabel?
}

/** An asset that airs between a start and an end time (millis). */
abstract class PastAsset : ShortAsset() {
    /**
     * Values are in millis. ShortEpg, ShortCatchup and ShortPvr map these from their start and end
     * fields, which default to 0.
     */
    abstract val startTime: Long
    abstract val endTime: Long
    abstract val age: Int
    abstract val genres: List<AssetInfo>?
    abstract val formats: List<AssetInfo>?
}

/** An asset that is one episode of a series. */
interface EpisodeAsset {
    /**
     * hasSeries reads this after a cast to EpisodeAsset, so any type that is not an EpisodeAsset
     * never counts as having a series, whatever its data.
     */
    val seriesId: String?
    val seriesTitle: String?
    val seriesSeason: String?
    val seriesEpisode: Int?
}

/** An on-demand asset, sold by an owner (content provider). */
interface VodAsset {
    /**
     * hasOwner tests only for null, so an empty owner string still counts as an owner.
     */
    val owner: String?
    var assetOwner: AssetOwner?
    val hasOwner: Boolean get() = owner != null
}

/** An asset that belongs to a channel. */
interface ShortAssetWithChannel {
    /**
     * hasChannelId and resolveChannelId both treat an empty id the same as a missing one.
     */
    val channelId: String?
    val channelTitle: String?
    val hasChannelId: Boolean get() = !channelId.isNullOrEmpty()
}

/**
 * replayDelay and replayExpiry default to -1, and lcn defaults to 0. now and next can hold any
 * ShortAsset, not only EPG entries.
 */
data class ShortChannel(
    override val id: String,
    val assetTitle: String,
    override val label: String? = null,
    override val images: ArrayList<AssetImage> = arrayListOf(),
    override val deals: List<AssetDeal>? = null,
    val lcn: Int = 0,
    val replayDelay: Int = -1,
    val replayExpiry: Int = -1,
    override val pinProtected: Boolean = false,
    val now: ShortAsset? = null,
    val next: ShortAsset? = null,
    val npvr: Boolean = false,
    val returnChannel: Boolean = false,
    override val assetLabel: AssetLabel? = null,
) : ShortAsset(), LabeledAsset {
    override val type: AssetType get() = AssetType.CHANNEL
    override val title: String get() = assetTitle
    val isNpvrAvailable: Boolean get() = npvr
    val isRestartAvailable: Boolean get() = returnChannel
    val logicalChannelNumber: Int get() = lcn
    /**
     * Only a positive expiry enables replay. For example, the default -1 gives false, 0 gives
     * false and 1 gives true.
     */
    val isReplayAvailable: Boolean get() = replayExpiry > 0
    val isPinProtected: Boolean get() = pinProtected

    /** The ids of the channel's deals and of the offers its pick-and-mix deals hold. */
    val flattenedDealIds: List<String>
        get() = deals.orEmpty().flatMap { listOfNotNull(it.id) + it.pickAndMixOffers.orEmpty() }

    /**
     * A positional AssetLabel argument selects this overload, because the generated copy's first
     * parameter is the String id. Deals and providerLabel are kept.
     */
    fun copy(label: AssetLabel?): ShortChannel = copy(assetLabel = label)
}

/**
 * This is the only type with both a channel and a time window, which is why it is the only one
 * with live and future checks. The genres, formats and age overrides satisfy PastAsset.
 */
data class ShortEpg(
    override val id: String,
    val assetTitle: String,
    override val label: String? = null,
    override val desc: String? = null,
    override val images: ArrayList<AssetImage> = arrayListOf(),
    override val overlays: List<AssetOverlay> = emptyList(),
    override val deals: List<AssetDeal>? = null,
    override val seriesId: String? = null,
    val seasonId: String? = null,
    val episodeNumber: Int? = null,
    val start: Long = 0,
    val end: Long = 0,
    override val genres: List<AssetInfo>? = null,
    override val formats: List<AssetInfo>? = null,
    override val ratingCategories: List<String>? = null,
    val people: List<AssetCredit>? = null,
    override val qualities: List<String>? = null,
    override val channelId: String? = null,
    override val age: Int = 0,
    val startedOver: Boolean = false,
    val replay: Boolean = false,
    val recordable: Boolean = false,
    val highlighted: Boolean = false,
    val live: Boolean = false,
    override val downloadAvailable: Boolean = false,
    override val channelTitle: String? = null,
    override val seriesTitle: String? = null,
    override val assetLabel: AssetLabel? = null,
    val providerLabel: AssetLabel? = null,
) : PastAsset(), EpisodeAsset, ShortAssetWithChannel, LabeledAsset {
    override val type: AssetType get() = AssetType.EPG
    override val title: String get() = assetTitle
    override val startTime: Long get() = start
    override val endTime: Long get() = end
    override val seriesSeason: String? get() = seasonId
    override val seriesEpisode: Int? get() = episodeNumber
    override val credits: List<AssetCredit>? get() = people
    val isRestartAvailable: Boolean get() = startedOver
    val isReplayAvailable: Boolean get() = replay
    val isNpvrAvailable: Boolean get() = recordable
    val isHighlighted: Boolean get() = highlighted
    val isLive: Boolean get() = live
    /**
     * All three checks read the TV API clock at call time, so the result changes as time passes
     * without the object changing.
     */
    val isFuture: Boolean get() = start > currentTvApiTime
    /**
     * Because the comparison is strict, a programme is not ended at the exact millisecond of its
     * end.
     */
    val isEnded: Boolean get() = end < currentTvApiTime
    /**
     * Take start 1000 and end 2000. At now 1500, isCurrentlyPlaying is true. At now 2000, neither
     * check holds, because the range is half-open and isEnded needs end < now. At now 2001,
     * isEnded is true.
     */
    val isEndedOrLive: Boolean get() = isEnded || isCurrentlyPlaying()

    /** The time the programme airs, in millis. */
    val playingRange: LongRange get() = start..end

    /** The label the TV guide shows: the offer label when there is one. */
    val tvGuideAssetLabel: AssetLabel? get() = providerLabel ?: assetLabel

    /** True while the programme airs. */
    fun isCurrentlyPlaying(): Boolean = currentTvApiTime in start until end

    /**
     * This overload replaces only assetLabel and keeps the deals and providerLabel. Use the
     * three-argument form when the offer data changes as well.
     */
    fun copy(label: AssetLabel?): ShortEpg = copy(assetLabel = label)

    /**
     * All three values are replaced together, so a null argument clears that value rather than
     * keeping the old one.
     */
    fun copy(deals: List<AssetDeal>?, label: AssetLabel?, providerLabel: AssetLabel?): ShortEpg =
        copy(deals = deals, assetLabel = label, providerLabel = providerLabel)
}

/**
 * This class extends ShortAsset directly, not PastAsset, so genres, formats and age are plain
 * properties and there are no start or end times. It is not an EpisodeAsset either, so hasSeries
 * is always false.
 */
data class ShortSeriesEpg(
    override val id: String,
    val assetTitle: String,
    override val label: String? = null,
    override val desc: String? = null,
    override val images: ArrayList<AssetImage> = arrayListOf(),
    override val overlays: List<AssetOverlay> = emptyList(),
    override val deals: List<AssetDeal>? = null,
    val genres: List<AssetInfo>? = null,
    val formats: List<AssetInfo>? = null,
    override val ratingCategories: List<String>? = null,
    val people: List<AssetCredit>? = null,
    override val qualities: List<String>? = null,
    override val channelId: String? = null,
    val age: Int = 0,
    val highlighted: Boolean = false,
    val live: Boolean = false,
    override val downloadAvailable: Boolean = false,
    override val channelTitle: String? = null,
    override val assetLabel: AssetLabel? = null,
) : ShortAsset(), ShortAssetWithChannel, LabeledAsset {
    override val type: AssetType get() = AssetType.EPG_SERIES
    override val title: String get() = assetTitle
    override val credits: List<AssetCredit>? get() = people
    val isHighlighted: Boolean get() = highlighted
    val isLive: Boolean get() = live

    /**
     * Both deals and assetLabel are replaced, and a null clears either one.
     */
    fun copy(deals: List<AssetDeal>?, label: AssetLabel?): ShortSeriesEpg = copy(deals = deals, assetLabel = label)
}

/**
 * duration, watchPeriod and rentPeriod default to 0. The units of these periods are not shown
 * here.
 */
data class ShortVod(
    override val id: String,
    val assetTitle: String,
    override val label: String? = null,
    override val desc: String? = null,
    override val images: ArrayList<AssetImage> = arrayListOf(),
    override val overlays: List<AssetOverlay> = emptyList(),
    override val deals: List<AssetDeal>? = null,
    override val ratingCategories: List<String>? = null,
    val people: List<AssetCredit>? = null,
    override val qualities: List<String>? = null,
    val duration: Int = 0,
    val age: Int = 0,
    val year: Int = 0,
    override val downloadAvailable: Boolean = false,
    val trailer: String? = null,
    override val owner: String? = null,
    val genres: List<AssetInfo>? = null,
    val watchPeriod: Int = 0,
    val rentPeriod: Int = 0,
    override val seriesId: String? = null,
    val seasonId: String? = null,
    val episodeNumber: Int? = null,
    override val sportEvent: Boolean = false,
    val promo: Boolean = false,
    val newlyAdded: Boolean = false,
    val newEpisodes: Boolean = false,
    val lastChance: Boolean = false,
    override val seriesTitle: String? = null,
    override val assetLabel: AssetLabel? = null,
) : ShortAsset(), VodAsset, EpisodeAsset, LabeledAsset {
    /**
     * This value is declared in the body, so it is left out of equals, hashCode, toString and the
     * generated copy. Two ShortVods that differ only in owner object compare as equal.
     */
    override var assetOwner: AssetOwner? = null
    override val type: AssetType get() = AssetType.VOD
    override val title: String get() = assetTitle
    override val seriesSeason: String? get() = seasonId
    override val seriesEpisode: Int? get() = episodeNumber
    override val credits: List<AssetCredit>? get() = people
    /**
     * Both a null trailer and an empty one give false.
     */
    val hasTrailer: Boolean get() = !trailer.isNullOrEmpty()
    val isSportEvent: Boolean get() = sportEvent
    val isPromo: Boolean get() = promo
    val isNewlyAdded: Boolean get() = newlyAdded
    val isNewEpisodes: Boolean get() = newEpisodes
    val isLastChance: Boolean get() = lastChance

    /**
     * The owner object is set again on the new instance, because the generated copy would reset it
     * to null.
     */
    fun copy(label: AssetLabel?): ShortVod = copy(assetLabel = label).also { it.assetOwner = assetOwner }
}

/**
 * This is an on-demand series with no episode fields. Unlike ShortVod, it is not an EpisodeAsset.
 */
data class ShortSeriesVod(
    override val id: String,
    val assetTitle: String,
    override val label: String? = null,
    override val desc: String? = null,
    override val images: ArrayList<AssetImage> = arrayListOf(),
    override val overlays: List<AssetOverlay> = emptyList(),
    override val deals: List<AssetDeal>? = null,
    override val ratingCategories: List<String>? = null,
    val people: List<AssetCredit>? = null,
    override val qualities: List<String>? = null,
    val age: Int = 0,
    val year: Int = 0,
    override val downloadAvailable: Boolean = false,
    override val owner: String? = null,
    val genres: List<AssetInfo>? = null,
    override val sportEvent: Boolean = false,
    val promo: Boolean = false,
    val newlyAdded: Boolean = false,
    val newEpisodes: Boolean = false,
    val lastChance: Boolean = false,
    override val assetLabel: AssetLabel? = null,
) : ShortAsset(), VodAsset, LabeledAsset {
    /**
     * As in ShortVod, this value is outside the data-class constructor and is not compared or
     * copied automatically.
     */
    override var assetOwner: AssetOwner? = null
    override val type: AssetType get() = AssetType.VOD_SERIES
    override val title: String get() = assetTitle
    override val credits: List<AssetCredit>? get() = people
    val isSportEvent: Boolean get() = sportEvent
    val isPromo: Boolean get() = promo
    val isNewlyAdded: Boolean get() = newlyAdded
    val isNewEpisodes: Boolean get() = newEpisodes
    val isLastChance: Boolean get() = lastChance

    /**
     * The owner is carried over by hand, as in ShortVod.copy(label).
     */
    fun copy(label: AssetLabel?): ShortSeriesVod = copy(assetLabel = label).also { it.assetOwner = assetOwner }
}

/**
 * This class has no channel fields and does not implement ShortAssetWithChannel, so
 * resolveChannelId returns null for it.
 */
data class ShortCatchup(
    override val id: String,
    val assetTitle: String,
    override val label: String? = null,
    override val desc: String? = null,
    override val images: ArrayList<AssetImage> = arrayListOf(),
    override val overlays: List<AssetOverlay> = emptyList(),
    override val deals: List<AssetDeal>? = null,
    val start: Long = 0,
    val end: Long = 0,
    override val genres: List<AssetInfo>? = null,
    override val ratingCategories: List<String>? = null,
    val people: List<AssetCredit>? = null,
    override val qualities: List<String>? = null,
    val duration: Int = 0,
    override val age: Int = 0,
    override val downloadAvailable: Boolean = false,
    val trailer: String? = null,
    override val seriesId: String? = null,
    val seasonId: String? = null,
    val episodeNumber: Int? = null,
    val promo: Boolean = false,
    val newlyAdded: Boolean = false,
    val newEpisodes: Boolean = false,
    val lastChance: Boolean = false,
    override val seriesTitle: String? = null,
    override val assetLabel: AssetLabel? = null,
) : PastAsset(), EpisodeAsset, LabeledAsset {
    override val type: AssetType get() = AssetType.CATCHUP
    override val title: String get() = assetTitle
    override val startTime: Long get() = start
    override val endTime: Long get() = end
    /**
     * This is always null, because the constructor takes no formats.
     */
    override val formats: List<AssetInfo>? get() = null
    override val seriesSeason: String? get() = seasonId
    override val seriesEpisode: Int? get() = episodeNumber
    override val credits: List<AssetCredit>? get() = people
    val isPromo: Boolean get() = promo
    val isNewlyAdded: Boolean get() = newlyAdded
    val isNewEpisodes: Boolean get() = newEpisodes
    val isLastChance: Boolean get() = lastChance
}

/**
 * recordedId defaults to an empty string rather than null, so an unset recording id reads as "".
 */
data class ShortPvr(
    override val id: String,
    val assetTitle: String,
    override val label: String? = null,
    override val desc: String? = null,
    override val images: ArrayList<AssetImage> = arrayListOf(),
    override val overlays: List<AssetOverlay> = emptyList(),
    val start: Long = 0,
    val end: Long = 0,
    override val genres: List<AssetInfo>? = null,
    override val formats: List<AssetInfo>? = null,
    override val ratingCategories: List<String>? = null,
    val people: List<AssetCredit>? = null,
    override val qualities: List<String>? = null,
    override val downloadAvailable: Boolean = false,
    override val deals: List<AssetDeal>? = null,
    override val channelId: String? = null,
    val recordedId: String = "",
    override val age: Int = 0,
    override val seriesId: String? = null,
    val seasonId: String? = null,
    val episodeNumber: Int? = null,
    override val channelTitle: String? = null,
    override val seriesTitle: String? = null,
    override val assetLabel: AssetLabel? = null,
) : PastAsset(), EpisodeAsset, ShortAssetWithChannel, LabeledAsset {
    override val type: AssetType get() = AssetType.PVR
    override val title: String get() = assetTitle
    override val startTime: Long get() = start
    override val endTime: Long get() = end
    override val seriesSeason: String? get() = seasonId
    override val seriesEpisode: Int? get() = episodeNumber
    override val credits: List<AssetCredit>? get() = people
}

/**
 * Unlike ShortPvr, this class has no times and no episode fields, so it is neither a PastAsset nor
 * an EpisodeAsset.
 */
data class ShortSeriesPvr(
    override val id: String,
    val assetTitle: String,
    override val label: String? = null,
    override val desc: String? = null,
    override val images: ArrayList<AssetImage> = arrayListOf(),
    override val overlays: List<AssetOverlay> = emptyList(),
    override val downloadAvailable: Boolean = false,
    override val deals: List<AssetDeal>? = null,
    val genres: List<AssetInfo>? = null,
    val formats: List<AssetInfo>? = null,
    override val ratingCategories: List<String>? = null,
    val people: List<AssetCredit>? = null,
    override val qualities: List<String>? = null,
    override val channelId: String? = null,
    val recordedId: String = "",
    val age: Int = 0,
    override val channelTitle: String? = null,
    override val assetLabel: AssetLabel? = null,
) : ShortAsset(), ShortAssetWithChannel, LabeledAsset {
    override val type: AssetType get() = AssetType.PVR_SERIES
    override val title: String get() = assetTitle
    override val credits: List<AssetCredit>? get() = people
}

/**
 * A navigation tile: opening it opens [component] with [params]. [componentTitle] is the title of
 * that component, [title] the tile's own.
 */
class ShortNav(
    override val id: String,
    val assetTitle: String,
    override val images: ArrayList<AssetImage> = arrayListOf(),
    override val overlays: List<AssetOverlay> = emptyList(),
    val component: String? = null,
    val source: String? = null,
    override val label: String? = null,
    title: String? = null,
    assetsParams: NavAssetParams? = null,
    val internalTitle: String? = null,
    override val pinProtected: Boolean = false,
) : ShortAsset() {
    /**
     * The constructor parameter title lands here, while the overridden title returns assetTitle. A
     * caller naming the argument title sets the component's title, not the tile's.
     */
    val componentTitle: String? = title
    /**
     * This takes the value of the constructor parameter assetsParams.
     */
    val params: NavAssetParams? = assetsParams
    override val type: AssetType get() = AssetType.NAV
    override val title: String get() = assetTitle

    /**
     * The comparison covers the listed fields, including params and images. Overlays and
     * pinProtected are not compared.
     */
    override fun equals(other: Any?): Boolean =
        other is ShortNav && other.id == id && other.assetTitle == assetTitle && other.component == component &&
            other.source == source && other.label == label && other.componentTitle == componentTitle &&
            other.params == params && other.internalTitle == internalTitle && other.images == images

    /**
     * This hash uses only the id. Objects that equals accepts always share an id, so their hashes
     * also match.
     */
    override fun hashCode(): Int = id.hashCode()
}

/** A downloaded asset, played offline. */
data class DownloadAsset(
    override val id: String,
    val name: String,
    val age: Int = 0,
    override val seriesTitle: String? = null,
    override val seriesSeason: String? = null,
    override val seriesEpisode: Int? = null,
    val formats: List<AssetInfo>? = null,
    val genres: List<AssetInfo>? = null,
    override val ratingCategories: List<String>? = null,
) : ShortAsset(), EpisodeAsset {
    /**
     * A download reports VOD, so code that branches on type treats it like an on-demand asset.
     */
    override val type: AssetType get() = AssetType.VOD
    override val title: String get() = name
    /**
     * This is always null, so hasSeries is false for a download even when seriesTitle,
     * seriesSeason or seriesEpisode are set.
     */
    override val seriesId: String? get() = null
}

/** An asset of a type this app does not handle; mappers drop it. */
class InvalidAsset : ShortAsset() {
    /**
     * An empty id and title make this a sentinel. resolveChannelId returns null for it.
     */
    override val id: String get() = ""
    override val type: AssetType get() = AssetType.VOD
    override val title: String get() = ""
}

/** A tile shown while a row loads. */
class PlaceholderAsset : ShortAsset() {
    /**
     * This shares the empty id and title of InvalidAsset, so only the class tells the two apart.
     */
    override val id: String get() = ""
    override val type: AssetType get() = AssetType.VOD
    override val title: String get() = ""
}

/** The asset with [seriesTitle] set, when it is an episode. */
fun appendSeriesTitle(asset: ShortAsset, seriesTitle: String?): ShortAsset {
    // When the title is null, the same instance is returned, not a copy.
    if (seriesTitle == null) return asset
    // Only the four episode types that are data classes with a seriesTitle parameter are copied.
    // Every other asset, including a DownloadAsset, is returned unchanged. For ShortVod the owner
    // object is set again, because the generated copy drops it.
    return when (asset) {
        is ShortEpg -> asset.copy(seriesTitle = seriesTitle)
        is ShortVod -> asset.copy(seriesTitle = seriesTitle).also { it.assetOwner = asset.assetOwner }
        is ShortCatchup -> asset.copy(seriesTitle = seriesTitle)
        is ShortPvr -> asset.copy(seriesTitle = seriesTitle)
        else -> asset
    }
}
