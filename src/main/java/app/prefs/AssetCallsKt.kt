/*
 * Exposes ShortAsset properties as getter-style functions, each of which returns its property
 * unchanged. Most come twice, once as an extension and once as a top-level function that takes the
 * asset.
 */
package app.prefs

import app.norvator.tv.norvator.model.tvapi.AssetImage
import app.norvator.tv.norvator.model.tvapi.ShortAsset

// The asset properties of AssetUtils in the call forms some callers use.

fun ShortAsset.getBestImage(): AssetImage? = bestImage

@JvmName("bestImageOf")
fun getBestImage(asset: ShortAsset): AssetImage? = asset.bestImage

fun ShortAsset.getLandscapeImage(): AssetImage? = landscapeImage

@JvmName("landscapeImageOf")
fun getLandscapeImage(asset: ShortAsset): AssetImage? = asset.landscapeImage

fun ShortAsset.getLiveThumbnail(): AssetImage? = liveThumbnail

@JvmName("liveThumbnailOf")
fun getLiveThumbnail(asset: ShortAsset): AssetImage? = asset.liveThumbnail

fun ShortAsset.getNameOrEmpty(): String = nameOrEmpty

@JvmName("nameOrEmptyOf")
fun getNameOrEmpty(asset: ShortAsset): String = asset.nameOrEmpty

fun ShortAsset.getDetailText(): String? = detailText

@JvmName("detailTextOf")
fun getDetailText(asset: ShortAsset): String? = asset.detailText

fun ShortAsset.getSeriesIdOrNull(): String? = seriesIdOrNull

fun ShortAsset.getAge2(): Int = age2

fun ShortAsset.getSeasonNumber(): Int? = seasonNumber

fun ShortAsset.getSeriesTitleOrNull(): String? = seriesTitleOrNull
