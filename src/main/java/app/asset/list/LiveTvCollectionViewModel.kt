package app.asset.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.asset.labels.AssetLabelDecorator
import app.device.TvApiService
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.paging.assets.NextAssetsPagingSource
import kotlinx.coroutines.flow.Flow

/**
 * The paged assets of the live TV collection tabs, one stream per query, and whether a tab's
 * query turned out empty.
 */
class LiveTvCollectionViewModel(
    private val tvApiService: TvApiService,
    private val assetLabelDecorator: AssetLabelDecorator
) : ViewModel() {

    private val pagingFlows = HashMap<String, Flow<PagingData<ShortAsset>>>()
    private val emptyStates = HashMap<String, MutableLiveData<Boolean>>()

    fun pagingData(query: String): Flow<PagingData<ShortAsset>> = pagingFlows.getOrPut(query) {
        val emptyState = emptyStates.getOrPut(query) { MutableLiveData(false) }
        Pager(PagingConfig(pageSize = PAGE_SIZE, enablePlaceholders = false)) {
            NextAssetsPagingSource(tvApiService, query, { emptyState.postValue(true) }, PAGE_SIZE, assetLabelDecorator)
        }.flow.cachedIn(viewModelScope)
    }

    /** Whether the tab under [key] (its query, or its title for channel tabs) has nothing to show. */
    fun emptyState(key: String?): LiveData<Boolean>? = key?.let { emptyStates.getOrPut(it) { MutableLiveData(false) } }

    private companion object {
        const val PAGE_SIZE = 10
    }
}
