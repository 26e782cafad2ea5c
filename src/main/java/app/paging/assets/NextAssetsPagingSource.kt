/*
 * Loads forward-only pages of short assets for a query from the TV API, using the server's
 * nextAsset cursor as the page key, and passes each page through the label decorator before
 * returning it. onEmptyRow is called when a load returns no data or when the first loaded page is
 * empty.
 */
package app.paging.assets

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.asset.labels.AssetLabelDecorator
import app.device.TvApiService
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.getData

class NextAssetsPagingSource(
  private val tvapiTransaction: TvApiService,
  private val query: String,
  private val onEmptyRow: () -> Unit,
  private val limit: Int?,
  private val dataMapper: AssetLabelDecorator
) : PagingSource<String, ShortAsset>() {

  override fun getRefreshKey(state: PagingState<String, ShortAsset>): String? {
    // Refresh restarts from the first page, since pages before the anchor cannot be loaded
    // backwards.
    return null
  }

  /**
   * Running total of assets loaded by this source instance, so the empty-row callback fires only
   * while nothing has been loaded yet.
   */
  private var assetsCount = 0

  override suspend fun load(params: LoadParams<String>): LoadResult<String, ShortAsset> {
    // The key is null on the first load, and the page size falls back to PAGE_SIZE (10) when no
    // limit is given.
    val result = tvapiTransaction.nextAssetsPage(query, params.key, limit ?: PAGE_SIZE).getData()
    if (result == null) {
      onEmptyRow()
      return LoadResult.Error(Throwable(NO_NEXT_ASSET_MESSAGE))
    }
    if (result.assets.isEmpty() && assetsCount == 0) {
      onEmptyRow()
    }
    assetsCount += result.assets.size
    val assetList = dataMapper.enrichAssetList(result.assets)
    // A null prevKey stops backward loading, and a null nextAsset ends paging.
    return LoadResult.Page(
      data = assetList,
      prevKey = null,
      nextKey = result.nextAsset
    )
  }

  private companion object {
    private const val NO_NEXT_ASSET_MESSAGE = "No next asset"
    private const val PAGE_SIZE = 10
  }
}
