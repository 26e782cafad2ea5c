package mapper

import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.Style
import app.norvator.tv.norvator.model.tvapi.mapper.AssetsMapper
import app.norvator.tv.norvator.model.tvapi.response.AssetListResponse
import app.norvator.tv.norvator.model.tvapi.response.CollectionRowResponse
import app.common.Translator

/**
 * Turns the rows of a collections answer into CollectionRows. The row title is the translated
 * label (with its parameters), falling back to the title; nested rows are mapped the same way.
 */
object CollectionMapper {
    fun map(collections: List<CollectionRowResponse>, translator: Translator): List<CollectionRow> =
        collections.map { map(it, translator) }

    private fun map(row: CollectionRowResponse, translator: Translator): CollectionRow = CollectionRow(
        key = row.key,
        title = row.title,
        label = row.label,
        labelParams = row.labelParams,
        rowTitle = row.rowTitle ?: row.label?.let { translator.translateFormat(it, *row.labelParams.orEmpty().toTypedArray()) } ?: row.title,
        query = row.query,
        queryParams = row.params,
        imageType = row.imageType?.let { AdapterImageType.from(it) } ?: row.collection?.imageType,
        collection = row.collection,
        owner = row.owner,
        children = row.children?.map { map(it, translator) },
        age = row.age ?: 0,
        style = Style.values().firstOrNull { it.name.equals(row.style, ignoreCase = true) },
        assets = row.assets?.let { AssetsMapper.map(AssetListResponse(it)) },
    )
}
