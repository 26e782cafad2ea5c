/*
 * Extension helpers that turn tv-api asset models into the facts and strings the UI shows: timing
 * state (future, live, ended) against currentTvApiTime, recording and series matching against
 * NpvrRecordings, channel and series fields read from the concrete subtype, chosen images, and
 * spannable lines with duration and content-rating icons. Most helpers branch on the asset's
 * runtime subtype, and subtypes not listed fall back to false, null or 0. Text lookups go through
 * the translator from ExApplication.dataProvider. The suspend builders may be called from
 * coroutines, and buildDateLabel moves its formatting onto Dispatchers.IO.
 */
package app.prefs

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.content.Context
import androidx.core.content.ContextCompat
import app.resources.FontIconDrawable
import android.content.res.Resources
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ImageSpan
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import app.eldavex.infoText as assetDetails
import app.eldavex.duration as durationText
import app.eldavex.findFormats
import app.eldavex.findGenres
import app.eldavex.seasonEpisodeLabel
import app.eldavex.summarize
import app.eldavex.assetTimeText as timeLabel
import app.config.FeatureConfig
import app.episodes.EpisodeTitleProvider
import app.vellaro.RecordingKind
import app.resources.fontDrawable
import app.resources.getThemeColor
import app.ui.getColor
import app.ui2.ProgressIcons
import app.ui2.UiUtils
import screenutils.DateUtils2
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.ds.models.program.UProgram
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AssetCredit
import app.norvator.tv.norvator.model.tvapi.AssetImage
import app.norvator.tv.norvator.model.tvapi.AssetImageType
import app.norvator.tv.norvator.model.tvapi.AssetInfo
import app.norvator.tv.norvator.model.tvapi.AssetType
import app.norvator.tv.norvator.model.tvapi.DownloadAsset
import app.norvator.tv.norvator.model.tvapi.EpisodeAsset
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortAssetWithChannel
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.norvator.tv.norvator.model.tvapi.ShortPvr
import app.norvator.tv.norvator.model.tvapi.ShortRecording
import app.norvator.tv.norvator.model.tvapi.ShortSeriesEpg
import app.norvator.tv.norvator.model.tvapi.ShortSeriesPvr
import app.norvator.tv.norvator.model.tvapi.ShortSeriesVod
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.VodAsset
import app.norvator.tv.norvator.model.tvapi.now
import app.norvator.tv.norvator.model.tvapi.response.NpvrRecordings
import app.norvator.tv.norvator.model.tvapi.sdkBasedQuality
import app.norvator.tv.norvator.model.utils.currentTvApiTime
import com.google.gson.Gson
import java.util.Date
import nl.wellaria.hdaustria.R
import org.joda.time.Duration
import org.joda.time.LocalDate

/**
 * Threshold shared by formatValidity for both days and hours: under two whole days it falls to
 * hours, under two whole hours to minutes.
 */
private const val DURATION_LIMIT = 2L
private const val HD = "HD"
/**
 * Floor for the minutes branch, so anything shorter than two minutes still reads as two.
 */
private const val MIN_MINUTES = 2L

fun PastAsset.formatStartTime(): String = UProgram.TIME_FORMAT.format(Date(startTime))

fun ShortAsset.collectLabels(): List<String>? {
    return this.findFormats()?.mapNotNull { it.label ?: it.title }
}

fun ShortAsset.collectInfoLabels(): List<String>? {
    return this.findGenres()?.mapNotNull { it.label ?: it.title }
}

/**
 * Example: 3 days gives the days key with 3; 47 hours has 1 standard day, so it gives the hours
 * key with 47; 90 seconds has 1 standard minute, raised to 2.
 */
fun Duration.formatValidity(): String {
    return if (standardDays >= DURATION_LIMIT)
        translator().translateFormat("sg.ui.period.validity.days", standardDays)
    else if (standardHours >= DURATION_LIMIT)
        translator().translateFormat("sg.ui.period.validity.hours", standardHours)
    else
        translator().translateFormat(
            "sg.ui.period.validity.minutes",
            standardMinutes.coerceAtLeast(MIN_MINUTES)
        )
}

private fun translator() = ExApplication.dataProvider.translator()

/**
 * Null entries are skipped; this is true if at least one given asset has a live-thumbnail image.
 */
fun hasLiveThumbnail(vararg asset: ShortAsset?): Boolean = asset.any { it?.liveThumbnail != null }

fun ShortAsset.hasValidDeals(): Boolean {
    // True when no deal carries both a start and an end time, or when any deal is valid; a null
    // deals list gives false, and an empty list gives true.
    return deals?.let { it.find { it.startTime != null && it.endTime != null } == null || it.any { it.isDealNotNullAndValid } }
        ?: false
}

/**
 * A past asset that is still in the future or on air is never downloadable, even if the flag and
 * feature allow it.
 */
fun ShortAsset.isDownloadable(flavorConstants: FeatureConfig): Boolean {
    return downloadAvailable &&
            flavorConstants.isDownloadToGo &&
            !((this as? PastAsset)?.isFutureOrLive() ?: false)
}

fun PastAsset.isFuture(): Boolean = startTime > currentTvApiTime

fun PastAsset.isFutureOrLive(): Boolean = isFuture() || isLive()

/**
 * The live window is half-open: with start 100 and end 200, current 200 is not live, and isEnded
 * is also false because it needs endTime < current.
 */
fun ShortAsset.isLive(): Boolean {
    if (this !is PastAsset) return false
    val currentTime = currentTvApiTime
    return startTime <= currentTime && currentTime < endTime
}

fun PastAsset.isEnded(): Boolean = endTime < currentTvApiTime

fun PastAsset.isEndedOrLive(): Boolean = isEnded() || isLive()

fun ShortAsset.hasNpvr(pvrVariant: RecordingKind): Boolean {
    // Only ShortEpg with the NPVR kind and its isNpvrAvailable flag qualifies, and only while the
    // programme has not ended.
    return this is ShortEpg && when (pvrVariant) {
        RecordingKind.NPVR -> isNpvrAvailable
        else -> false
    } && (isFuture() || !isEnded())
}

fun ShortAsset.isLiveNonChannel(): Boolean = isLive() && this !is ShortChannel

/**
 * A channel needs both its own restart flag and a current ShortEpg programme that allows restart.
 */
fun ShortAsset.isRestartAvailable2(): Boolean {
    return when (this) {
        is ShortEpg -> isRestartAvailable
        is ShortChannel -> isRestartAvailable && (now as? ShortEpg)?.isRestartAvailable == true
        else -> false
    }
}

fun ShortAsset.isSeries(): Boolean =
    type == AssetType.EPG_SERIES || type == AssetType.VOD_SERIES || type == AssetType.PVR_SERIES

/** Returns true if the series of given asset is already scheduled in [recordings]. Otherwise false. */
fun ShortAsset.isSeriesScheduledIn(recordings: NpvrRecordings?): Boolean {
    if (recordings == null) return false

    // A recorded series pvr is matched by its recordedId, and any other asset by seriesIdOrNull; a
    // null id only matches scheduled series whose seriesId is also null.
    val seriesId = if (this is ShortSeriesPvr) recordedId else this.seriesIdOrNull
    return recordings.scheduledSeries.orEmpty().any { it.seriesId == seriesId }
}

/** Like [isSeriesScheduledIn], for a value that may or may not be [NpvrRecordings]. */
fun <T> ShortAsset.isSeriesScheduledInValue(value: T): Boolean =
        if (value is NpvrRecordings) isSeriesScheduledIn(value) else false

/** Checks if given [recording] is literally recording given asset.
 * If uncertain (asset is not epg or pvr), always return false. */
fun ShortAsset.matchesRecording(recording: ShortRecording): Boolean =
        when (this) {
            is ShortEpg ->  recording.channelId == this.channelId &&
                            recording.start >= this.startTime &&
                            recording.end <= this.endTime
            is ShortPvr ->  recording.channelId == this.channelId &&
                            recording.start >= this.startTime &&
                            recording.end <= this.endTime
            else -> false
        }

/** Returns true if asset already has a recording in [recordings]. Otherwise false. */
fun ShortAsset.hasMatchingRecordingIn(recordings: NpvrRecordings?): Boolean =
        recordings?.recordings.orEmpty().any { matchesRecording(it) }

/** Like [hasMatchingRecordingIn], for a value that may or may not be [NpvrRecordings]. */
fun <T> ShortAsset.hasMatchingRecordingInValue(value: T): Boolean =
        if (value is NpvrRecordings) hasMatchingRecordingIn(value) else false

/**
 * Each branch uses the data class copy, and the cast back to T is unchecked. A null channel clears
 * both channelId and channelTitle, and subtypes not listed come back unchanged.
 */
fun <T : ShortAsset> T.withChannel(channel: ShortChannel?): T =
        when (this) {
            is ShortEpg -> this.copy(channelId = channel?.id, channelTitle = channel?.title) as T
            is ShortSeriesEpg -> this.copy(channelId = channel?.id, channelTitle = channel?.title) as T
            is ShortPvr -> this.copy(channelId = channel?.id, channelTitle = channel?.title) as T
            is ShortSeriesPvr -> this.copy(channelId = channel?.id, channelTitle = channel?.title) as T
            else -> this
        }

/** true for channels; false for VOD and for past assets that have already ended; true otherwise */
fun ShortAsset.isPlayable() = when {
    // The order matters: channels are checked before the PastAsset test, so they always count as
    // playable.
    this is ShortChannel -> true
    this is ShortVod -> false
    this is PastAsset && isEnded() -> false
    else -> true
}

/**
 * Circle-shaped adapter images never show the live state.
 */
fun ShortAsset.isLiveAndNotCircle(adapterImageType: AdapterImageType): Boolean {
    return adapterImageType != AdapterImageType.CIRCLE && this is PastAsset && isLive()
}

suspend fun buildDisplayText(asset: ShortAsset, addChannelName: Boolean, isVeryShort: Boolean,
                             episodeTitleProvider: EpisodeTitleProvider?): String? {
    // The episode title provider is used only for series VOD assets; otherwise the time label is
    // built with the optional channel name.
    return if (asset is ShortSeriesVod && episodeTitleProvider != null) episodeTitleProvider.getEpisodeTitle(asset, isVeryShort) else asset.timeLabel(translator(), addChannelName)
}

/**
 * Reads age from each subtype that exposes it, and any other subtype reports 0.
 */
val ShortAsset.age2: Int
    get() = when (this) {
        is PastAsset -> age
        is ShortVod -> age
        is ShortSeriesVod -> age
        is ShortSeriesEpg -> age
        is ShortSeriesPvr -> age
        is DownloadAsset -> age
        else -> 0
    }

val ShortAsset.bestImage: AssetImage? get() = images.sdkBasedQuality()

fun ShortAsset.describeAsset(): String = type.type + ", " + title

val PastAsset.timeLeft: String?
    get() {
        // Null or empty deals give null, and future or live EPG assets also give null.
        return deals?.takeIf { it.isNotEmpty() }?.let {
            val asset = this as? ShortEpg
            if (asset?.isFutureOrLive() == true) {
                return null
            }
            // Picks the first deal where endTime minus now is positive (a missing endTime counts
            // as 0), then formats the remaining span with formatValidity; with no such deal the
            // result is null.
            val left = it.find {
                (it.endTime ?: 0) - now > 0
            }?.endTime?.let { Duration(it - now).formatValidity() }
            left
        }
    }

suspend fun PastAsset.buildDateLine(context: Context): String {
    return "${buildDateLabel(context)} ${formatStartTime()}"
}

/**
 * The relative date formatting runs on the IO dispatcher, and the first letter of the result is
 * capitalized.
 */
suspend fun PastAsset.buildDateLabel(context: Context): String =
    withContext(Dispatchers.IO) {
        UiUtils.formatRelativeDate(
            context,
            LocalDate(startTime),
            DateUtils2.DAY_SHORT_DATE_FORMAT
        ).capitalize()
    }

val ShortAsset.channelId: String?
    get() {
        return when (this) {
            is ShortAssetWithChannel -> channelId
            is ShortChannel -> id
            else -> null
        }
    }

/**
 * Unlike channelId, an asset with a channel contributes its channelId only when hasChannelId is
 * set.
 */
val ShortAsset.displayChannelId: String?
    get() {
        return when {
            this is ShortChannel -> id
            this is ShortAssetWithChannel && hasChannelId -> channelId
            else -> null
        }
    }

val ShortAsset.channelTitle: String?
    get() {
        // Branch order decides which field wins: a VodAsset reports its owner before the
        // ShortAssetWithChannel branch is reached.
        return when (this) {
            is ShortChannel -> title
            is VodAsset -> owner
            is ShortAssetWithChannel -> channelTitle
            else -> null
        }
    }

val ShortAsset.subtitle: String?
    get() {
        return durationText(translator())
    }

val ShortAsset.detailText: String?
    get() {
        return assetDetails(translator())
    }

/**
 * Groups credits by [AssetCredit.roleLabel] or [AssetCredit.role] if there is no roleLabel.
 * Returns null if there are no credits in the asset.
 */
fun ShortAsset.groupCreditsByRole(): Map<String, List<AssetCredit>>? {
    // A credit without a roleLabel is grouped under its role, so both kinds of key can appear in
    // one map.
    return credits?.groupBy { it.roleLabel ?: it.role }
}

fun ShortAsset.hasHdQuality(): Boolean {
    return qualities?.any {
        it == HD
    } ?: false
}

fun ShortAsset.toJson(): String {
    // Only the genres are serialized with Gson, so other asset fields are not part of the JSON.
    return Gson().toJson(findGenres())
}

/**
 * Filters to landscape images first, then lets sdkBasedQuality choose among them.
 */
val ShortAsset.landscapeImage: AssetImage?
    get() = images.filter { it.type == AssetImageType.LANDSCAPE }.sdkBasedQuality()

val ShortAsset.liveThumbnail: AssetImage?
    get() = images.filter { it.type == AssetImageType.LIVE_THUMBNAIL }.sdkBasedQuality()

fun List<String>?.toAssetInfos(): List<AssetInfo>? = this?.map { AssetInfo(null, it) }

fun getIconResource(durationMs: Int): Int {
    // Durations at or below the configured minimum get Resources.ID_NULL, which buildTextWithIcons
    // reads as no icon.
    return if (durationMs > ExApplication.dataProvider.appConfig().minimumIconValue()) ProgressIcons.progressDrawableFor(durationMs) else Resources.ID_NULL
}

fun Context.buildTextWithIcons(
        tags: List<String>?,
        durationMs: Int = 0,
        text: String? = null,
        iconSize: Int = resources.getDimension(R.dimen.smallIconSize).toInt()
): SpannableStringBuilder? {

    // Returns null only when there are no tags, no duration and no text. A nonzero duration whose
    // icon is ID_NULL and no other input gives an empty builder.
    if (tags.isNullOrEmpty() && durationMs == 0 && text.isNullOrEmpty()) return null

    val spannableStringBuilder = SpannableStringBuilder()

    if (!text.isNullOrEmpty()) {
        spannableStringBuilder.append(text)
    }

    if (durationMs != 0) {
        val icon = getIconResource(durationMs)
        if (icon != Resources.ID_NULL) {
            VectorDrawableCompat.create(resources, icon, null)?.let {
                it.setBounds(0, 0, iconSize, iconSize)
                // The appended space acts as a placeholder, and the ImageSpan covers just that
                // last character, so the drawable replaces it.
                spannableStringBuilder.append(" ").setSpan(
                        ImageSpan(it),
                        spannableStringBuilder.length - 1,
                        spannableStringBuilder.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    tags?.forEach {
        // Tags with no known icon code are skipped without adding any text.
        val icon = it.iconForContentRating() ?: return@forEach

        val fd = fontDrawable(this, icon) {
            sizeDp = 24
            colorInt = getThemeColor(
                    this@buildTextWithIcons,
                    android.R.attr.textColorPrimary,
                    getColor(this@buildTextWithIcons, R.color.titleColor)
            )
        }

        // When text or an icon already exists, one extra space separates it from the new icon. For
        // example, text "12" with a Violence tag becomes "12", a space, then a placeholder space
        // carrying the icon.
        val delimiter = if (spannableStringBuilder.isNotEmpty()) " " else ""
        spannableStringBuilder.append(delimiter).append(" ").setSpan(
                ImageSpan(fd),
                spannableStringBuilder.length - 1,
                spannableStringBuilder.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
    }

    return spannableStringBuilder
}

/**
 * Maps known content-rating tag names to icon codes for fontDrawable; any other tag gives null.
 */
fun String.iconForContentRating(): String? {
    return when (this) {
        "CoarseLanguage" -> "e95f"
        "Sex" -> "e960"
        "Fear" -> "e95d"
        "Discrimination" -> "e95c"
        "DrugsAndAlcoholAbuse" -> "e95b"
        "Violence" -> "e95e"
        else -> null
    }
}

val ShortAsset.nameOrEmpty: String
    get() {
        return seasonEpisodeLabel(
                translator()
        ) ?: ""
    }

val ShortAsset.seasonNumber: Int?
    get() = (this as? EpisodeAsset)?.seriesSeason?.let { if (it.isNotEmpty() && TextUtils.isDigitsOnly(it)) it.toInt() else null }

val ShortAsset.seriesIdOrNull: String?
    get() = when {
        isSeries() -> id
        this is EpisodeAsset -> seriesId
        else -> null
    }

val ShortAsset.seriesTitleOrNull: String?
    get() = when {
        isSeries() -> title
        this is EpisodeAsset -> seriesTitle
        // For a channel, the series title comes from the episode currently airing on it, if there
        // is one.
        this is ShortChannel -> (now as? EpisodeAsset)?.seriesTitle
        else -> null
    }

suspend fun ShortAsset.getTextLabel(): String? {
    return summarize(translator())
}

/** The age rating of an asset; the same as [age2]. */
val ShortAsset.age: Int get() = age2

// The colour calls of buildTextWithIcons in the form it makes them.

private var FontIconDrawable.Builder.colorInt: Int
    get() = color
    set(value) {
        color = value
    }

/**
 * Falls back to the given default when the theme does not resolve the attribute, as used for
 * textColorPrimary with titleColor.
 */
private fun getThemeColor(context: Context, attr: Int, default: Int): Int = context.getThemeColor(attr, default)

private fun getColor(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

/** Whether the series of the asset is scheduled for recording; the same as [isSeriesScheduledIn]. */
fun ShortAsset.isSeriesRecording(recordings: NpvrRecordings?): Boolean = isSeriesScheduledIn(recordings)
