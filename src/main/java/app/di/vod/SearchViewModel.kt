/*
 * Runs search queries against the TV API and publishes the results as a stream of ViewState for
 * the search screen. search ignores a query equal to the previous one. Otherwise it emits Loading,
 * cancels any running request, reports the query to analytics and starts a new fetch. reset clears
 * the stored query, emits null and cancels. A fetch ends in Empty, NoResults, Populated (with
 * assets enriched by the current label rules) or ThrowableError when the response has no data.
 */
package app.di.vod

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.asset.AnalyticsHolder
import analytics2.AnalyticsTracker

import app.asset.labels.AssetLabelDecorator
import app.asset.labels.AssetLabelsProvider

import app.device.TvApiService

import app.episodes.EpisodeTitleProvider

import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.getData

import app.util.awaitFirst

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class SearchViewModel(private val tvapiTransaction: TvApiService,
                      private val assetLabelsProvider: AssetLabelsProvider,
                      private val liveThumbnailsAndAssetLabelsMapper: AssetLabelDecorator,
                      val seriesVodSubtitleProvider: EpisodeTitleProvider,
) : ViewModel() {

    private var searchRequest: Job? = null
    /**
     * Read from the holder on every access, so it uses whichever tracker is set there at call
     * time.
     */
    private val searchAnalytics: AnalyticsTracker get() = AnalyticsHolder.analytics

    private val _searchQueryFlow = MutableStateFlow<ViewState<List<CollectionRow>>?>(null)
    val searchQueryFlow: Flow<ViewState<List<CollectionRow>>?> = _searchQueryFlow

    /**
     * Public and mutable; reset and failed fetches set it back to empty so the same text can be
     * searched again.
     */
    var previousQuery: String = ""

    private fun emitState(searchResultState: ViewState<List<CollectionRow>>?) {
        viewModelScope.launch {
            // Each emission runs in its own coroutine, and a StateFlow keeps only its latest
            // value, so a slow collector may see only the last of several quick states.
            _searchQueryFlow.emit(searchResultState)
        }
    }

    private suspend fun buildPopulatedState(collections: List<CollectionRow>): ViewState<List<CollectionRow>> {
        // Waits for the first label-rules value, then enriches each row's assets; rows with null
        // assets pass through unchanged.
        val assetLabelsRules = assetLabelsProvider.assetLabelsRules.awaitFirst()
        val collectionsWithState = collections.map { row ->
            val assets = row.assets
            if (assets == null) {
                row
            } else {
                val assetsWithUpdatedState = liveThumbnailsAndAssetLabelsMapper.enrichAssets(assets, assetLabelsRules)
                row.copy(assets = assetsWithUpdatedState)
            }
        }
        return ViewState.Populated(collectionsWithState)
    }

    fun search(query: String, category: String?, assetId: String?) {
        // A repeated text is ignored: searching "abc" twice emits nothing the second time unless a
        // reset or a failed fetch has cleared previousQuery.
        if (previousQuery == query) return
        previousQuery = query
        emitState(ViewState.Loading())
        // Stops a still-running earlier fetch before the new one starts.
        searchRequest?.let { if (it.isActive) it.cancel() }
        searchAnalytics.trackSearch(query)
        runSearch(query, category, assetId)
    }

    fun reset() {
        previousQuery = ""
        emitState(null)
        searchRequest?.cancel()
    }

    // The names the search screen uses.
    fun resetListFlow() = reset()

    val searchListFlow: Flow<ViewState<List<CollectionRow>>?> get() = searchQueryFlow

    @JvmName("subtitleProvider")
    fun getSeriesVodSubtitleProvider(): EpisodeTitleProvider = seriesVodSubtitleProvider

    private fun runSearch(query: String, category: String?, assetId: String?) {
        searchRequest = viewModelScope.launch {
            val searchResult = tvapiTransaction.getCollectionRows(
                query = query,
                category = category,
                assetId = assetId,
            )
            // When the result has no data, the search is cleared so the same query can run again.
            searchResult.getData()?.let { collections ->
                val state: ViewState<List<CollectionRow>> = when {
                    // A blank query that returns no rows counts as no search rather than zero
                    // hits: " " with an empty result gives Empty, while "abc" with an empty result
                    // gives NoResults.
                    collections.isEmpty() && query.isBlank() -> ViewState.Empty()
                    collections.isEmpty() -> ViewState.NoResults()
                    else -> buildPopulatedState(collections)
                }
                emitState(state)
            } ?: run {
                previousQuery = ""
                emitState(ViewState.ThrowableError(IllegalStateException("No search data for $query")))
            }
        }
    }
}
