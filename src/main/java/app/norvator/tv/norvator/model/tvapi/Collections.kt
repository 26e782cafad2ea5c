package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** How a collection's assets are sorted, limited, grouped and filtered. */
data class QueryParams(
    @SerializedName("sort") val sort: String? = null,
    @SerializedName("limit") val limit: Int? = null,
    @SerializedName("group") val group: String? = null,
    @SerializedName("filter") val filter: String? = null,
) : Serializable

/** One grouping or sorting choice a library collection offers. */
data class CollectionOption(@SerializedName("value") val value: String) : Serializable

/** A library collection: its assets are loaded by [name] with [params]. */
data class LibraryCollection(
    @SerializedName("name") val name: String,
    @SerializedName("imageType") val imageType: AdapterImageType = AdapterImageType.PORTRAIT,
    @SerializedName("params") val params: QueryParams? = null,
    @SerializedName("sorting") val sorting: List<CollectionOption>? = null,
    @SerializedName("grouping") val grouping: List<CollectionOption>? = null,
) : Serializable

/** A row of a library, search or details page: either a query of assets or a nested collection. */
data class CollectionRow(
    val key: String? = null,
    val title: String? = null,
    val label: String? = null,
    val labelParams: List<String>? = null,
    val rowTitle: String? = null,
    val query: String? = null,
    val queryParams: QueryParams? = null,
    val imageType: AdapterImageType? = null,
    val collection: LibraryCollection? = null,
    val owner: String? = null,
    val children: List<CollectionRow>? = null,
    val age: Int = 0,
    val style: Style? = null,
    val assets: List<ShortAsset>? = null,
) : Serializable

/** The rows of one library collection and the tile shape they use. */
data class LibraryCollectionRows(
    val collections: MutableList<CollectionRow>,
    val imageType: AdapterImageType,
)

/** A page of assets and how to load the next one. */
data class NextAssetsModel(
    val nextAsset: String?,
    val assets: List<ShortAsset>,
    val seriesGrouped: Boolean = false,
    val playlist: String? = null,
    val deletableType: DeletableType? = null,
) : Serializable

/** A row of the discovery page. */
data class DiscoveryRow(
    val query: String,
    val title: String? = null,
    val showTitle: Boolean = true,
    val type: DiscoveryRowType? = null,
    val style: Style = Style.HORIZONTAL,
    val imageType: AdapterImageType = AdapterImageType.PORTRAIT,
    val renderType: RenderType = RenderType.Regular,
    val clickAction: ClickAction = ClickAction.DETAILS,
    val hideAssetTitle: Boolean = false,
    val hideAssetSubtitle: Boolean = false,
    val refresh: Int = 0,
)

/** A row of the details page: the episodes of a season, or related assets. */
data class DetailsAssetRow(
    val nextAssetsModel: NextAssetsModel,
    val collectionRow: CollectionRow,
    val imageType: AdapterImageType? = null,
    val type: Type = Type.SINGLE,
) {
    enum class Type { SINGLE, SEASON }

    val title: String get() = collectionRow.title ?: collectionRow.label.orEmpty()

    /** The season of a season row, from its title ("2" or "Season 2"). */
    val seasonNumber: Int? get() = title.filter { it.isDigit() }.toIntOrNull()

    /** This row without [asset]. */
    fun removeAssetFromModel(asset: ShortAsset): DetailsAssetRow =
        copy(nextAssetsModel = nextAssetsModel.copy(assets = nextAssetsModel.assets.filter { it.id != asset.id }))
}
