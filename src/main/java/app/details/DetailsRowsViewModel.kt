/*
 * Keeps the detail screen's collection rows in a state flow and builds them from the TV API.
 * loadRows fetches the collection rows for a title and id, then the first page of each row, and
 * applies asset labels using the provider's rules. loadMoreRows adds a row's next page through
 * fetchNextRows and mergeNextAssets, replacing that row in a copy of the current list.
 * removeAsset, updateAsset and refreshRowLabels rewrite the published list without refetching. A
 * repeat loadRows with the same title and id returns the current rows until resetCallKey clears
 * the stored key.
 */
package app.details

import app.asset.labels.AssetLabelDecorator
import app.asset.labels.AssetLabelsProvider
import app.device.TvApiService
import app.norvator.tv.norvator.model.tvapi.DetailsAssetRow
import app.norvator.tv.norvator.model.tvapi.NextAssetsModel
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.norvator.tv.norvator.model.tvapi.ShortSeriesVod
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.data
import app.util.awaitFirst
import app.util.getAssetLabelOrNull
import app.util.updateValue
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class DetailsRowsViewModel(
    private val transaction: TvApiService,
    private val assetLabelsProvider: AssetLabelsProvider,
    private val dataMapper: AssetLabelDecorator
) {

    private val rows = MutableStateFlow<List<DetailsAssetRow>>(emptyList())
    val rowsState: StateFlow<List<DetailsAssetRow>> = rows

    // key of the last loadRows call, used to skip reloading the same rows
    private var lastCallKey: String? = null

    /**
     * Waits for the label rules before decorating, and is used for first pages, appended pages and
     * refreshRowLabels alike.
     */
    private suspend fun applyAssetLabels(list: List<ShortAsset>): List<ShortAsset> {
        val assetLabelRules = assetLabelsProvider.assetLabelsRules.awaitFirst()
        return dataMapper.enrichAssets(list, assetLabelRules)
    }

    private suspend fun mergeNextAssets(
        model: NextAssetsModel,
        row: DetailsAssetRow,
        list: ArrayList<DetailsAssetRow>,
    ): List<DetailsAssetRow> {
        // Match is by equality. If the row was replaced after the caller got it, for example by a
        // refresh, the index is -1 and the fetched page is dropped.
        val index = list.indexOf(row)
        if (index == -1) {
            return list
        }
        // Old assets come first, then the new page, and labels are applied again across the whole
        // combined list.
        val modelList = applyAssetLabels(row.nextAssetsModel.assets + model.assets)
        // The row takes the fetched model's other fields, including its nextAsset cursor, so the
        // next loadMoreRows continues from there.
        val item = row.copy(nextAssetsModel = model.copy(assets = modelList))
        list[index] = item
        return list
    }

    private suspend fun fetchNextRows(
        row: DetailsAssetRow,
        list: ArrayList<DetailsAssetRow>,
        loadAll: Boolean
    ): List<DetailsAssetRow> {
        val nextAsset = row.nextAssetsModel.nextAsset
        if (nextAsset.isNullOrBlank()) {
            return list
        }
        // With loadAll the limit is Integer.MAX_VALUE, asking for everything in one call.
        // Otherwise null leaves the page size to the service.
        val limit = if (loadAll) Integer.MAX_VALUE else null
        val response = transaction.collectionAssets(row.collectionRow, nextAsset, limit)
        val nextAssetsModel = response.data
        if (nextAssetsModel == null) {
            return list
        }
        return mergeNextAssets(nextAssetsModel, row, list)
    }

    suspend fun loadRows(title: String?, id: String?): List<DetailsAssetRow> {
        // A null argument becomes the text "null", so title "Show" with id null gives the key
        // "Shownull".
        val listEverything = title + id
        if (lastCallKey == listEverything) {
            return rows.value
        }
        // The key is stored before the request, so a failed or empty load still counts. Repeat
        // calls return the current rows until resetCallKey is called.
        lastCallKey = listEverything

        val response = transaction.detailsCollectionRows(title.orEmpty(), id.orEmpty())
        val listOfCollectionRow = response.data
        if (listOfCollectionRow == null) {
            rows.value = emptyList()
            return rows.value
        }

        val temporaryList = arrayListOf<DetailsAssetRow>()
        for (item in listOfCollectionRow) {
            // Sends one request per collection row, one after another.
            val collectionAssetsResponse = transaction.collectionAssets(item)
            val nextAssetsModel: NextAssetsModel? = collectionAssetsResponse.data
            // Rows with no data or no assets are skipped, so fewer rows may be published than were
            // returned.
            if (nextAssetsModel == null || nextAssetsModel.assets.isEmpty()) {
                continue
            }
            val assets = nextAssetsModel.assets
            val assetLabel = applyAssetLabels(assets)
            val model = nextAssetsModel.copy(assets = assetLabel)
            val detailsAssetRow = DetailsAssetRow(model, item, item.imageType)
            temporaryList.add(detailsAssetRow)
        }
        // The list is published only once every row has been fetched.
        rows.value = temporaryList
        return rows.value
    }

    // loads the next page of assets for the given row and publishes the updated rows
    suspend fun loadMoreRows(
        row: DetailsAssetRow,
        loadAll: Boolean = false,
        onLoaded: () -> Unit = {}
    ): Boolean {
        val nextAsset = row.nextAssetsModel.nextAsset
        if (nextAsset.isNullOrBlank()) {
            // Returns false without touching state. Otherwise it returns true, even if no page was
            // merged.
            return false
        }

        // Works on a copy so mergeNextAssets can replace an element without changing the list
        // already in the flow.
        val list = ArrayList(rows.value)
        val updatedList = fetchNextRows(row, list, loadAll)
        rows.value = updatedList

        onLoaded()

        return true
    }

    fun clearRows() {
        // The call key is kept, so a later loadRows with the same title and id returns this empty
        // list.
        rows.value = emptyList()
    }

    fun resetCallKey() {
        lastCallKey = null
    }

    fun removeAsset(asset: ShortAsset) {
        rows.updateValue { list ->
            list.map { row -> row.removeAssetFromModel(asset) }
        }
    }

    fun updateAsset(updatedAsset: ShortAsset) {
        rows.updateValue { rowsList ->
            rowsList.map { row ->
                val updatedAssets = row.nextAssetsModel.assets.map { item ->
                    if (item.id != updatedAsset.id) {
                        return@map item
                    }
                    // Every row holding this id is updated. The four known subtypes keep the
                    // stored item's label; any other type replaces the item unchanged.
                    val label = item.getAssetLabelOrNull()
                    when (updatedAsset) {
                        is ShortEpg -> updatedAsset.copy(label = label)
                        is ShortVod -> updatedAsset.copy(label = label)
                        is ShortChannel -> updatedAsset.copy(label = label)
                        is ShortSeriesVod -> updatedAsset.copy(label = label)
                        else -> updatedAsset
                    }
                }
                row.copy(nextAssetsModel = row.nextAssetsModel.copy(assets = updatedAssets))
            }
        }
    }

    suspend fun refreshRowLabels() {
        // Builds from one snapshot of rows.value and assigns at the end, so changes made while
        // labels are applied are overwritten.
        val processedRows = rows.value.map { row ->
            row.copy(
                nextAssetsModel = row.nextAssetsModel.copy(
                    assets = applyAssetLabels(row.nextAssetsModel.assets)
                )
            )
        }
        rows.value = processedRows
    }
}
