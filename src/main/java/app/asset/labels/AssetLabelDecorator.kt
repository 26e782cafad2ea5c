/*
 * Attaches labels to assets by passing each asset, the bouquet's channels and the current label
 * rules to AssetDecorator.decorate. Rules and channels are read through awaitFirst on every call,
 * so nothing is cached here.
 */
package app.asset.labels

import app.di3.BouquetChannelRepository
import app.norvator.tv.norvator.model.asset.AssetLabelsRules
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.util.awaitFirst

class AssetLabelDecorator(
    private val msqBouquetController: BouquetChannelRepository,
    private val assetLabelsProvider: AssetLabelsProvider
) {
    /**
     * Loads the bouquet for any asset type, unlike the list version, which skips it when the list
     * does not start with an EPG or channel asset.
     */
    suspend fun <T : ShortAsset> enrichAsset(asset: T, keepExpired: Boolean = false): T {
        val channels = awaitFirst(msqBouquetController.getBouquet())
        val rules = awaitFirst(assetLabelsProvider.assetLabelsRules)
        return AssetDecorator.decorate(asset, channels, rules, keepExpired)
    }

    suspend fun <T : ShortAsset> enrichAssets(assets: List<T>, keepExpired: Boolean = false): List<T> =
        enrichAssets(assets, awaitFirst(assetLabelsProvider.assetLabelsRules), keepExpired)

    suspend fun <T : ShortAsset> enrichAssetList(assets: List<T>): List<T> = enrichAssets(assets)

    suspend fun <T : ShortAsset> enrichAssets(
        assets: List<T>,
        labelsRules: AssetLabelsRules,
        keepExpired: Boolean = false
    ): List<T> {
        // Only the first element's type is checked, so a mixed list that starts with another type
        // gets no channels for any item, and an empty list skips the bouquet and maps to an empty
        // result.
        val asset = assets.firstOrNull()
        // Bouquet channels are only loaded when the list holds EPG or channel assets
        val channels = if ((asset is ShortEpg) || (asset is ShortChannel)) {
            awaitFirst(msqBouquetController.getBouquet())
        } else emptyList()
        return assets.map { AssetDecorator.decorate(it, channels, labelsRules, keepExpired) }
    }
}
