/*
 * Extension helpers over detail rows. They pick a ShortEpg by its state from the first asset of
 * each row, and count assets per row type.
 */
package app.prefs

import app.norvator.tv.norvator.model.tvapi.DetailsAssetRow
import app.norvator.tv.norvator.model.tvapi.ShortEpg

fun List<DetailsAssetRow>.findFirstEpg(): ShortEpg? = collectShortEpgs().firstOrNull { it.isFuture }


fun List<DetailsAssetRow>.findFirstLiveEpg(): ShortEpg? = collectShortEpgs().firstOrNull { it.isLive }


fun List<DetailsAssetRow>.findFirstEndedEpg(): ShortEpg? = collectShortEpgs().firstOrNull { it.isEnded }

/**
 * Takes only each row's first asset, and only when it is a ShortEpg. Rows with no assets or
 * another asset type are skipped.
 */
private fun List<DetailsAssetRow>.collectShortEpgs(): List<ShortEpg> = mapNotNull { it.nextAssetsModel.assets.getOrNull(0) as? ShortEpg }

/**
 * A SEASON entry counts as 1 whatever its list size. Every other type adds its row count, so
 * {SEASON: 3 rows, other: 2 rows} gives 1 + 2 = 3.
 */
fun Map<DetailsAssetRow.Type, List<DetailsAssetRow>>.countAssets(): Int = entries.fold(0) { c, (k, v) -> c + if (k == DetailsAssetRow.Type.SEASON) 1 else v.size }
