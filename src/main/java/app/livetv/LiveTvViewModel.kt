/*
 * Keeps the live TV screen's channel list and tab definitions in LiveData. Each resume event
 * collected in init reloads the library collection rows, refreshes favourites and fetches channel
 * schedules. Schedules are keyed by channel title in channelsMap. Every change to that map or to
 * the favourites republishes the map's values into viewState. buildCollectionRows turns the
 * collection rows into tabs, and the first one or two tabs share viewState and differ only by
 * filter.
 */
package app.livetv

import kotlinx.coroutines.launch as d
import kotlinx.coroutines.CoroutineDispatcher
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.Translator
import app.device.TvApiService
import app.di3.EpgController
import favourites.FavouritesManager
import app.prefs.UserPrefs
import app.programs.GroupProgramLoader
import app.norvator.tv.norvator.model.channel.BouquetChannelModel
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.LibraryCollection
import app.norvator.tv.norvator.model.tvapi.LibraryCollectionRows
import app.norvator.tv.norvator.model.tvapi.QueryParams
import app.norvator.tv.norvator.model.tvapi.TimeRange
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.asViewState
import app.norvator.tv.norvator.model.tvapi.data
import app.tabs.TabModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class LiveTvViewModel(
    private val tvApiTransaction: TvApiService,
    private val epgController: EpgController,
    private val livetvCollection: String,
    private val translator: Translator,
    private val processResumedEvent: Flow<Unit>,
    private val sharedPrefs: UserPrefs,
    private val favouritesManager: FavouritesManager,
    private val dispatcher: CoroutineDispatcher
) : ViewModel() {

    /**
     * Starts as Loading and only postChannels replaces it, so it stays Loading until a non-empty
     * map exists.
     */
    private val viewState: MutableLiveData<ViewState<List<BouquetChannelModel>>> = MutableLiveData(ViewState.Loading())
    /**
     * Keyed by channel title, not id, so two channels with the same title keep only the later
     * entry.
     */
    var channelsMap: Map<String, BouquetChannelModel> = mapOf()
    val mutableCollectionRows: MutableLiveData<LibraryCollectionRows> = MutableLiveData<LibraryCollectionRows>()
    private var favorites: List<String> = listOf()
    private val groupProgramLoader: GroupProgramLoader =
        GroupProgramLoader(epgController, viewModelScope) {
            // Map plus map takes right-hand values for existing titles and appends new titles, so
            // a loaded batch overwrites matching channels and keeps the rest.
            channelsMap = channelsMap + it.associateBy { channel -> channel.channelAsset.title }
            postChannels()
        }
    /**
     * Read once at construction, so the set of tabs built later does not follow pref changes.
     */
    private val isDemoUser: Boolean = sharedPrefs.isDemoAccount()

    init {
        // `d` is the imported alias for launch.
        viewModelScope.d {
            // Every resume reloads the collection rows, the favourites and the live channels.
            processResumedEvent.collect {
                loadCollectionRows()
                favouritesManager.refreshFavourites()
                fetchLiveTvChannels()
            }
        }
        observeFavourites()
    }

    private fun postChannels() {
        // An empty map posts nothing, so an empty schedule fetch leaves the previous list, or
        // Loading, in viewState.
        if (channelsMap.isEmpty()) return
        // associateBy and map plus map keep insertion order, so the posted list follows schedule
        // order with newly merged titles at the end.
        viewState.postValue(channelsMap.values.toList().asViewState)
    }

    private fun filterAvailability(channels: List<BouquetChannelModel>): List<BouquetChannelModel> =
        channels.filter {
            it.isAvailable
        }

    private fun filterFavourites(channels: List<BouquetChannelModel>): List<BouquetChannelModel> =
        channels.filter {
            // Matches on channelAsset.id, while channelsMap is keyed by title.
            favorites.contains(it.channelAsset.id)
        }

    private fun resolveRowTitle(row: CollectionRow): String =
        if (!row.labelParams.isNullOrEmpty()) {
            // labelParams is non-empty here, so only a null first element falls back to the empty
            // string.
            row.labelParams?.get(0) ?: ""
        } else {
            // Uses row.title, or the empty string, when the label has no translation.
            translator.translateOrElse(row.label) { row.title ?: "" }
        }

    fun indexOfChannel(channelId: String): Int? =
        (viewState.value as? ViewState.Populated)?.data?.indexOfFirst {
            it.channelAsset.id == channelId
        }


    /**
     * Tab order is available, then favourites for non-demo users, then one tab per row. The first
     * collection tab is therefore at index 1 for demo users and at index 2 for everyone else.
     */
    fun buildCollectionRows(collections: List<CollectionRow>): List<TabModel> = mutableListOf<TabModel>().apply {
        add(
            TabModel(
                title = translator.translateFormat(
                    "sg.ui.channels.available"
                ),
                channels = viewState,
                filter = ::filterAvailability
            )
        )


        if (!isDemoUser) add(
            TabModel(
                title = translator.translateFormat(
                    "sg.ui.channels.favorite"
                ),
                channels = viewState,
                filter = ::filterFavourites
            )
        )
        collections.forEach {
            add(
                TabModel(
                    title = resolveRowTitle(it),
                    collectionRow = it
                )
            )
        }
    }

    private fun fetchLiveTvChannels() {
        viewModelScope.d(dispatcher) {
            groupProgramLoader.reset()
            val allSchedules = epgController.loadAllSchedules(
                maxCount = 6,
                range = TimeRange.liveTvRange
            )
            // Replaces the whole map, dropping channels merged earlier by the group loader.
            channelsMap = allSchedules.associateBy { model -> model.channelAsset.title }
            postChannels()
        }

    }

    private fun loadCollectionRows() {
        val collection = LibraryCollection(
            livetvCollection,
            AdapterImageType.LANDSCAPE,
            QueryParams(
                sort = SORT,
                filter = null,
                group = GROUP
            ),
            null,
            null
        )
        viewModelScope.d(dispatcher) {
            // Rows are posted only when data is non-null, so a response without data keeps the
            // previous rows.
            tvApiTransaction.getLibraryCollectionRows(
                collection
            ).data?.apply { mutableCollectionRows.postValue(this) }
        }
    }

    private fun observeFavourites() {
        favouritesManager.favouriteIds().onEach { ids ->
            favorites = ids
            postChannels()
        }.launchIn(viewModelScope)
    }

    fun loadGroupPrograms(index: Int) {
        (viewState.value as? ViewState.Populated)?.data?.apply { groupProgramLoader.loadPrograms(index, this) }
    }
    companion object {
        /**
         * GROUP and SORT are sent in the QueryParams of every collection-rows request.
         */
        private const val GROUP = "supergenre"
        private const val SORT = "default"
    }

}
