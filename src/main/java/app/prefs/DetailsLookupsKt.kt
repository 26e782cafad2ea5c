package app.prefs

import android.content.Context
import app.norvator.tv.norvator.model.tvapi.DetailsAssetRow
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortEpg

// Lookups of the details and episode code, over the asset properties of AssetUtils.

/** The episode of an EPG series shown first: the one on air now. */
fun findEpisodeEpg(rows: List<DetailsAssetRow>): ShortEpg? = rows.findFirstLiveEpg()

/** The episode of an EPG series to offer when none is on air: the latest one that ended. */
fun findPreferredEpg(rows: List<DetailsAssetRow>): ShortEpg? = rows.findFirstEndedEpg()

/** The channel the asset is on (itself for a channel), null for assets without one. */
fun ShortAsset.resolveChannelId(): String? = channelId

fun ShortAsset.getSubtitle(): String? = subtitle

/** How long the asset can still be watched, null when that is not limited. */
fun PastAsset.formatTimeLeft(): String? = timeLeft

/**
 * The icons of the content rating categories; without any, the age rating as text ("12+"), and
 * null without either.
 */
fun Context.buildTextWithIconsOrDefaults(ratingCategories: List<String>, rating: Int): CharSequence? =
    buildTextWithIcons(ratingCategories)?.takeIf { it.isNotEmpty() } ?: rating.takeIf { it > 0 }?.let { "$it+" }
