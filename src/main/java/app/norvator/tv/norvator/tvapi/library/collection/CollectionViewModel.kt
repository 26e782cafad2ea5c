package app.norvator.tv.norvator.tvapi.library.collection

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import app.device.TvApiService
import app.episodes.EpisodeTitleProvider
import app.norvator.tv.norvator.model.tvapi.DeletableType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.asViewState
import app.norvator.tv.norvator.model.tvapi.components.FilterComponent
import app.norvator.tv.norvator.model.tvapi.components.LibraryFilterComponent
import app.norvator.tv.norvator.model.tvapi.handleViewState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * The paged asset grids of library filters and collection tabs, one per query: the paged list,
 * its view state, whether its assets can be deleted, and a refresh when the app comes back or
 * assets of a deletable kind were removed.
 */
class CollectionViewModel(
    private val transaction: TvApiService,
    resumeProcessEvent: Flow<Unit>,
    private val deletableEvent: MutableSharedFlow<DeletableType>,
    val episodeTitleProvider: EpisodeTitleProvider
) : ViewModel() {

    private val pagedLists = HashMap<String, LiveData<PagedList<ShortAsset>>>()
    private val viewStates = HashMap<String, MutableLiveData<ViewState<Unit>>>()
    private val refreshEvents = HashMap<String, MutableLiveData<Boolean>>()
    private val deletables = HashMap<String, MutableLiveData<Boolean?>>()
    private val filters = HashMap<String, LibraryFilterComponent>()

    /** The deletable kind of each query's assets, once its first page told. */
    val deletableTypes = HashMap<String, DeletableType?>()

    /** Emits the kind of assets that were deleted somewhere in the app. */
    val deletableTypeFlow: Flow<DeletableType> get() = deletableEvent

    /** Called with each query's deletable kind (null: not deletable) when its first page loads. */
    val deletableTypeCallbacks = HashMap<String, (DeletableType?) -> Unit>()
    val deletableObservers: MutableMap<String, (DeletableType?) -> Unit> get() = deletableTypeCallbacks

    private val _viewState = MutableLiveData<ViewState<Any>>()

    /** The filter rows offered under the current [component]. */
    val viewState: LiveData<ViewState<Any>> get() = _viewState

    private var loadingListener: ((Boolean) -> Unit)? = null
    private var queryListener: ((String) -> Unit)? = null
    private var selectAllListener: ((Boolean) -> Unit)? = null
    private var itemRemovedListener: ((String) -> Unit)? = null

    /** The filter shown; setting it loads its grid and the filters below it. */
    var component: FilterComponent? = null
        set(value) {
            field = value
            (value as? LibraryFilterComponent)?.let {
                applyFilter(it)
                loadFilterRows(it)
            }
        }

    init {
        viewModelScope.launch { resumeProcessEvent.collect { refreshAll() } }
        viewModelScope.launch {
            deletableEvent.collect { type ->
                deletableTypes.filterValues { it == type }.keys.forEach { refresh(it) }
            }
        }
    }

    /** Registers [filter]'s query: its grid is built on first use. */
    fun applyFilter(filter: LibraryFilterComponent) {
        val query = filter.query ?: return
        filters[query] = filter
        viewStates.getOrPut(query) {
            MutableLiveData<ViewState<Unit>>().also { if (loadingListener != null) it.observeForever(loadingObserver) }
        }
        refreshEvents.getOrPut(query) { MutableLiveData(false) }
        deletables.getOrPut(query) { MutableLiveData(null) }
        queryListener?.invoke(query)
    }

    private fun loadFilterRows(filter: LibraryFilterComponent) {
        val query = filter.query
        val group = filter.queryParams?.group
        if (query == null || group == null) {
            _viewState.value = ViewState.Empty()
            return
        }
        _viewState.value = ViewState.Loading()
        viewModelScope.launch {
            val result = transaction.collectionRows(query, group, filter.queryParams?.sort ?: "default", null)
            handleViewState(result, _viewState)?.let { _viewState.value = it.asViewState }
        }
    }

    private fun createPagedList(query: String): LiveData<PagedList<ShortAsset>> {
        val filter = filters[query]
        val callbacks = HashMap<String, (DeletableType?) -> Unit>().apply {
            put(query) { type -> onDeletableType(query, type) }
        }
        val factory = object : DataSource.Factory<String, ShortAsset>() {
            // The source keeps the grouping and playlist its first page reports, where the grid's adapter reads them.
            override fun create(): DataSource<String, ShortAsset> {
                var source: CollectionPagingSource? = null
                return CollectionPagingSource(
                    transaction, query, viewStates, query, filter?.queryParams, viewModelScope,
                    { source?.seriesGrouped = it }, { source?.playlist = it }, callbacks
                ).also { source = it }
            }
        }
        val config = PagedList.Config.Builder().setPageSize(PAGE_SIZE).setEnablePlaceholders(false).build()
        return LivePagedListBuilder(factory, config).build()
    }

    private fun onDeletableType(query: String, type: DeletableType?) {
        deletableTypes[query] = type
        deletables[query]?.postValue(type != null)
        deletableTypeCallbacks[query]?.invoke(type)
    }

    fun pagedList(query: String): LiveData<PagedList<ShortAsset>>? {
        if (!filters.containsKey(query)) return null
        return pagedLists.getOrPut(query) { createPagedList(query) }
    }

    fun getPagedList(query: String): LiveData<PagedList<ShortAsset>>? = pagedList(query)

    fun viewState(query: String): LiveData<ViewState<Unit>>? = viewStates[query]

    fun getViewStateFor(query: String): LiveData<ViewState<Unit>>? = viewStates[query]

    /** Posts when [query]'s list was rebuilt; observers then observe its new [pagedList]. */
    fun refreshEvent(query: String): LiveData<Boolean>? = refreshEvents[query]

    /** Whether [query]'s assets can be deleted: null until its first page told. */
    fun getDeletable(query: String): LiveData<Boolean?>? = deletables[query]

    private fun refresh(query: String) {
        pagedLists.remove(query)
        refreshEvents[query]?.postValue(true)
    }

    private fun refreshAll() = pagedLists.keys.toList().forEach { refresh(it) }

    private val loadingObserver = androidx.lifecycle.Observer<ViewState<Unit>> { loadingListener?.invoke(it is ViewState.Loading) }

    /** Tells [listener] whether a grid is loading. */
    fun observeLoading(listener: (Boolean) -> Unit) {
        loadingListener = listener
        viewStates.values.forEach { it.observeForever(loadingObserver) }
    }

    override fun onCleared() {
        viewStates.values.forEach { it.removeObserver(loadingObserver) }
    }

    fun observeQueryChanges(listener: (String) -> Unit) {
        queryListener = listener
        (component?.query)?.let(listener)
    }

    fun setSelectAllListener(listener: (Boolean) -> Unit) {
        selectAllListener = listener
    }

    fun setItemRemovedListener(listener: (String) -> Unit) {
        itemRemovedListener = listener
    }

    private companion object {
        const val PAGE_SIZE = 20
    }
}
