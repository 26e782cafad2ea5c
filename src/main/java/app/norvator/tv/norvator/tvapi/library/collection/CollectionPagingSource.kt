/*
 * Loads a collection's assets page by page for the paging library, calling the TV API service from
 * the given coroutine scope with a page size of 20. The first load posts Loading, then Empty or
 * Populated, into the view-state entry for collectionName. It also hands the server's series
 * grouping, playlist and deletable type to the supplied callbacks. Each page's nextAsset value
 * becomes the key of the following loadAfter call, so paging moves only forward.
 */
package app.norvator.tv.norvator.tvapi.library.collection

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import app.device.TvApiService
import app.norvator.tv.norvator.model.tvapi.DeletableType
import app.norvator.tv.norvator.model.tvapi.QueryParams
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.handleViewState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CollectionPagingSource(
    private val transaction: TvApiService,
    private val collectionName: String,
    private val viewState: Map<String, MutableLiveData<ViewState<Unit>>>,
    private val query: String,
    private val queryParams: QueryParams?,
    private val coroutineScope: CoroutineScope,
    private val isSeriesGrouped: (Boolean) -> Unit,
    private val playlistParams: (String?) -> Unit,
    private val deletableType: Map<String, (DeletableType?) -> Unit>
) :
    PageKeyedDataSource<String, ShortAsset>() {

    /** The server's series grouping and playlist of this list, once its first page reported them. */
    var seriesGrouped = false
    var playlist: String? = null

    /**
     * Left empty: the first page passes a null previous key, so no earlier pages are requested.
     */
    override fun loadBefore(
        params: LoadParams<String>,
        callback: LoadCallback<String, ShortAsset>
    ) {
    }

    override fun loadAfter(
        params: LoadParams<String>,
        callback: LoadCallback<String, ShortAsset>
    ) {
        val startIndex = params.key
        coroutineScope.launch {
            val result = transaction
                .nextAssets(
                    query,
                    queryParams?.sort,
                    startIndex,
                    20
                )

            // The page is delivered only when handleViewState returns a model; the view state is
            // looked up by collectionName.
            val nextAssetModel = handleViewState(result, viewState[collectionName])
            nextAssetModel?.let {
                callback.onResult(it.assets, nextAssetModel.nextAsset)
            }
        }
    }

    override fun loadInitial(
        params: LoadInitialParams<String>,
        callback: LoadInitialCallback<String, ShortAsset>
    ) {
        // Loading is posted before the request, so observers of this collection see it while the
        // first page is being fetched.
        viewState[collectionName]?.postValue(ViewState.Loading())
        coroutineScope.launch {
            val result = transaction
                .nextAssets(
                    query,
                    queryParams?.sort,
                    limit = 20
                )
            // As with later pages, states, callbacks and the first page's result are handed on
            // only when handleViewState returns a model.
            val nextAssetModel = handleViewState(result, viewState[collectionName])
            nextAssetModel?.let {
                val assets = it.assets

                if (assets.isEmpty()) {
                    viewState[collectionName]?.postValue(ViewState.Empty())
                } else {
                    viewState[collectionName]?.postValue(ViewState.Populated(Unit))
                }

                isSeriesGrouped.invoke(it.seriesGrouped)
                playlistParams.invoke(it.playlist)
                // Deletable-type callbacks are keyed by query, unlike view states, which are keyed
                // by collectionName.
                deletableType[query]?.invoke(it.deletableType)

                // The first page gets a null previous key and the server's nextAsset as the key
                // for loadAfter.
                callback.onResult(assets, null, it.nextAsset)
            }
        }
    }
}
