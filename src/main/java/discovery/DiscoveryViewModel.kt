package discovery

import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.asset.ExpiringValue
import app.asset.createExpiringValue
import app.asset.isTablet
import app.asset.labels.AssetLabelDecorator
import app.asset.labels.AssetLabelsProvider
import app.device.TvApiService
import app.norvator.tv.norvator.model.asset.AssetLabelsRules
import app.norvator.tv.norvator.model.tvapi.DeletableType
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import app.norvator.tv.norvator.model.tvapi.NextAssetsModel
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.handleViewState
import app.ui.getDataOrNull
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class DiscoveryViewModel(
    private val transaction: TvApiService,
    private val dataMapper: AssetLabelDecorator,
    private val processResumedEvent: Flow<Unit>,
    private val assetLabelsProvider: AssetLabelsProvider,
    private val dispatcher: CoroutineDispatcher,
    // The event being raised to inform that markers were changed
    private val markersEvent: MutableSharedFlow<Unit>,
    // The event being raised to inform that a deletable was deleted
    private val deletableEvent: MutableSharedFlow<DeletableType>,
    // The feature level
    private val featureLevel: Int,
) : ViewModel() {

    private val mutableViewState = MutableLiveData<ViewState<List<DiscoveryRow>>>()

    // This map holds live data assets against a query
    private val mutableDiscoveryAssets =
        mutableMapOf<String, MutableLiveData<ViewState<NextAssetsModel>>>()

    private var assetLabels = AssetLabelsRules()


    private val expirableMap = hashMapOf<String, ExpiringValue<DiscoveryRow>>()

    val viewState: LiveData<ViewState<List<DiscoveryRow>>> = mutableViewState

    @get:JvmName("discoveryRowList") val discoveryRows = arrayListOf<DiscoveryRow>()

    private fun pageSizeForScreen(): Int {
        val displayMetrics = Resources.getSystem().displayMetrics
        // Page size is 10 assets per request on a tablet and 5 otherwise.
        return if (displayMetrics.isTablet) 10 else 5
    }

    // Map that keeps a link between a deletable and the discovery row query that created it
    private val deletableTypeMap = LinkedHashMap<DeletableType, String>()

    private fun isLoadingOrEmpty(data: MutableLiveData<ViewState<NextAssetsModel>>?) =
        data?.value is ViewState.Empty ||
                data?.value is ViewState.Loading

    private fun fetchAssets(
        query: String,
        model: NextAssetsModel?,
        data: MutableLiveData<ViewState<NextAssetsModel>>
    ) {
        viewModelScope.launch(dispatcher) {
            // The cursor is null for the first page.
            val response =
                transaction.nextAssetsPage(query, model?.nextAsset, pageSizeForScreen())
            handleViewState(response, data)?.let { newModel ->
                if (newModel.assets.isEmpty() && model?.assets.isNullOrEmpty()) {
                    // An empty first page sets the row state to Empty, and isLoadingOrEmpty
                    // then blocks further loadMoreAssets calls.
                    data.postValue(ViewState.Empty())
                    return@launch
                }

                // Remembers which query produced this deletable, so a deletion event reloads that
                // row.
                newModel.deletableType?.let { deletableType -> synchronized(deletableTypeMap) { deletableTypeMap[deletableType] = query } }

                // append assets to the existing ones
                mergeAssetPages(newModel, model, data, assetLabels)
            }
        }
    }

    private fun refreshForDeletable(deletableType: DeletableType, function: () -> Unit) {
        synchronized(deletableTypeMap) { deletableTypeMap[deletableType] }?.let { query ->
            reloadDiscovery(query, function)
        }
    }

    private suspend fun mergeAssetPages(
        newModel: NextAssetsModel,
        oldModel: NextAssetsModel?,
        data: MutableLiveData<ViewState<NextAssetsModel>>,
        assetLabels: AssetLabelsRules,
    ) {
        // Capacity is the old count plus the new count, e.g. 10 + 5 = 15.
        val newMergedAssets = ArrayList<ShortAsset>(
            (oldModel?.assets?.size ?: 0) + newModel.assets.size
        )
        oldModel?.assets?.let { assets ->
            newMergedAssets.addAll(assets)
        }
        // Only the new page is enriched; earlier assets were enriched when their own page arrived.
        newMergedAssets.addAll(dataMapper.enrichAssets(newModel.assets, assetLabels, true))
        data.postValue(ViewState.Populated(newModel.copy(assets = newMergedAssets)))
    }

    /**
     * Reloads a discovery row with a given query, replacing its live data in the map and fetching
     * the first page of assets.
     */
    private fun reloadDiscovery(query: String, function: () -> Unit) {
        mutableDiscoveryAssets[query]
        mutableDiscoveryAssets[query] = MutableLiveData()
        mutableDiscoveryAssets[query]?.let { data ->
            data.value = ViewState.Loading()
            fetchAssets(query, null, data)
        }
        // Dropping the entry lets addExpirableRow register this row again after the reload.
        expirableMap.remove(query)
        function()
    }

    /**
     * Get discovery assets live data
     */
    fun getDiscoveryAssets(query: String): LiveData<ViewState<NextAssetsModel>>? =
        mutableDiscoveryAssets[query]

    /**
     * Observes resume events and asset labels to load the [DiscoveryRow]s of [discoveryName]
     */
    fun observeDiscovery(discoveryName: String) {
        // A discovery load already in progress is not restarted.
        if (viewState.value is ViewState.Loading) return
        // Only one discovery is observed at a time, so the previous collection is cancelled first.
        discoveryJob?.cancel()
        discoveryJob = processResumedEvent.combine(
            assetLabelsProvider.assetLabelsRules
        ) { _, rules -> rules }.mapLatest { rules ->
            handleViewState(transaction.getDiscoveryRows(discoveryName), mutableViewState)
                ?.takeIf {
                    // Rows are reposted only when the fetched list differs from what is shown or
                    // the label rules changed, so a resume with unchanged data keeps each row's
                    // loaded pages.
                    mutableViewState.value?.getDataOrNull() != it || assetLabels != rules
                }?.let { newRows ->
                    assetLabels = rules
                    newRows.forEach {
                        // Each row gets a fresh holder here, which drops any pages already loaded
                        // for that query.
                        mutableDiscoveryAssets[it.query] = MutableLiveData()
                    }
                    mutableViewState.postValue(ViewState.Populated(newRows))
                    discoveryRows.clear()
                    discoveryRows += newRows
                }
        }.launchIn(viewModelScope)
    }

    /**
     * Returns current discovery rows
     */
    fun getDiscoveryRows(): List<DiscoveryRow> = discoveryRows

    fun getFeatureLevel() = featureLevel


    // A flow to know if markers were changed
    val markersChanged: Flow<Unit> = markersEvent

    private var discoveryJob: Job? = null

    /**
     * Loads more assets for [DiscoveryRow.query]
     */
    fun loadMoreAssets(query: String, force:Boolean) {
        val data = mutableDiscoveryAssets[query]
        val model = (data?.value as? ViewState.Populated)?.data
        // More assets load only when the row is neither loading nor empty and there is a next-page
        // cursor, or when force is set; with force and no populated model, the first page is
        // fetched again.
        if (isLoadingOrEmpty(data).not() &&
            (model?.nextAsset != null || force)
        ) {
            // Setting Loading before the fetch starts makes repeat calls return early until the
            // page arrives.
            data?.value = ViewState.Loading()
            data?.let { fetchAssets(query, model, data) }
        }
    }

    /**
     * Observes [deletableEvent], reloads the discovery row that created the deleted deletable and
     * passes its query to [callback]
     */
    fun observeDeletables(callback: (String) -> Unit) {
        viewModelScope.launch {
            deletableEvent.collect { deletableType ->
                refreshForDeletable(deletableType) {
                    // The callback runs after the row's reload has started and receives that row's
                    // query.
                    synchronized(deletableTypeMap) { deletableTypeMap[deletableType] }?.let { query -> callback(query) }
                }
            }
        }
    }

    /**
     * Clears current lists of discoveries
     */
    fun clearDiscoveries() {
        mutableViewState.value = ViewState.Empty()
        mutableDiscoveryAssets.clear()
    }

    /**
     * Removes discovery row and expires it
     */
    fun removeDiscoveryRow(discoveryRow: DiscoveryRow) {
        discoveryRows.remove(discoveryRow)
        // The value is expired before its entry is dropped, so a later addExpirableRow for this
        // query creates a new one.
        expirableMap[discoveryRow.query]?.expireNow(false)
        expirableMap.remove(discoveryRow.query)
    }

    /**
     * Starts observing an expirable row
     */
    fun addExpirableRow(
        discoveryRow: DiscoveryRow,
        refreshItemCallback: () -> Unit,
    ) {
        // Only one expiring value is kept per query, so a repeated call is ignored.
        if (expirableMap.containsKey(discoveryRow.query)) return

        expirableMap[discoveryRow.query] = createExpiringValue(
            discoveryRow,
            discoveryRow.refresh,
            viewModelScope
        ) {
            reloadDiscovery(discoveryRow.query, refreshItemCallback)
        }
    }
}
