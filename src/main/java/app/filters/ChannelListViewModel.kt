/*
 * Loads a channel list for a view model and publishes it as view state, together with the
 * entitlement offer ids, favourite channel ids, reminder asset ids and recorded assets that
 * subclasses use when building the list. Construction starts loading at once. Reminders and
 * recordings load in their own coroutines and post refreshList when they arrive. A separate
 * coroutine loads entitlements, then favourites, then channels, in that order. Channel models are
 * mapped through mapChannel into allChannels, and createChannelList builds the published list from
 * that state; filter changes and favourite toggles republish without fetching channels again.
 */
package app.filters

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.asset.AnalyticsHolder
import app.asset.labels.AssetLabelsProvider
import app.common.AppDependencies
import app.device.TvApiService
import app.di3.BouquetChannelRepository
import app.di3.EntitlementsRepository
import app.di3.EpgController
import app.di3.RecordingsNotifier
import app.di3.RemindersRepository
import app.filter.Filter
import app.vellaro.BooleanLiveData
import app.vellaro.RecordingActionHandler
import app.norvator.tv.norvator.model.asset.AssetLabelsRules
import app.norvator.tv.norvator.model.channel.BouquetChannelModel
import app.norvator.tv.norvator.model.tvapi.AssetType
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.asViewState
import app.norvator.tv.norvator.model.tvapi.getData
import app.util.awaitFirst
import favourites.FavouritesManager
import kotlinx.coroutines.launch

/**
 * Common class for channel list viewmodels
 *
 * This class handles loading data for the channel list, subscription offers, reminders, recordings and favourite channels
 *
 * Loaded [BouquetChannelModel]s are mapped with [mapChannel] to another generic type [T] of used values.
 * [createChannelList] returns values of classes used by children
 */
abstract class ChannelListViewModel<T>(
    val dp: AppDependencies,
    private val tvApiTransaction: TvApiService,
    private val bouquetController: BouquetChannelRepository,
    private val epgController: EpgController,
    private val entitlementsController: EntitlementsRepository,
    private val recordingsController: RecordingsNotifier,
    private val remindersController: RemindersRepository,
    private val assetLabelsProvider: AssetLabelsProvider,
    private val favouritesManager: FavouritesManager
) : ViewModel() {
    /**
     * Posted whenever reminders or recordings arrive, so observers can redraw with the current
     * list without waiting for a new channelsData value.
     */
    val refreshList = BooleanLiveData<Unit>() // Event - should refresh UI with current list of data (due to recordings/reminders change)
    /**
     * Holds Loading from startLoading until publishChannels posts the built list; startLoading
     * reads it to skip overlapping loads.
     */
    val channelsData = MutableLiveData<ViewState<List<T>>>()
    /**
     * Stays null until loadFavouriteChannels completes, and toggleFavoriteChannel leaves a null
     * list null.
     */
    var favoriteChannels: List<String>? = null

    /**
     * Reset to one chosen AVAILABILITY filter on every channel load and replaced wholesale by
     * applyFilters.
     */
    val chosenFilters = ArrayList<Filter>()
    val allChannels = ArrayList<T>()
    val filterBundle = Bundle()

    private var scrollPosition = -1

    var entitlementsOfferIds: List<String>? = null
    var remindersAssets: List<String>? = null
    var recordedAssets: Any? = null
    var selectedChannel: BouquetChannelModel? = null


    private val compositeDisposable = io.reactivex.disposables.CompositeDisposable()
    protected val pvrManager: RecordingActionHandler<*, *>? = RecordingActionHandler.create(dp, "")

    /**
     * Loading begins as soon as the view model is constructed, so callers never need to start the
     * first load themselves.
     */
    init {
        startLoading()
    }

    /**
     * We need to map BouquetChannelModel to T
     */
    abstract fun mapChannel(channelModel: BouquetChannelModel, labels: AssetLabelsRules): T

    abstract fun createChannelList(): List<T>

    private fun resetChosenFilters() {
        chosenFilters.clear()
        chosenFilters.addAll(listOf(Filter(Filter.FilterType.AVAILABILITY).apply { isChosen = true }))
    }

    private fun launchInitialLoad() {
        viewModelScope.launch {
            // Entitlements and favourites are awaited first so their ids are already set when
            // publishChannels calls createChannelList.
            loadEntitlementOfferIds()
            loadFavouriteChannels()

            loadChannels()
        }
    }

    private suspend fun loadEntitlementOfferIds() {
        entitlementsOfferIds = entitlementsController.loadEntitlements()?.offers?.map { it.id }
        // todo grid exception handling (x fragment state)
    }

    private suspend fun populateChannels(channelModels: List<BouquetChannelModel>) {
        // Suspends until the rules emit once; that one rules object is used to map every channel.
        val rules = assetLabelsProvider.assetLabelsRules.awaitFirst()

        // Clearing first makes a reload replace the previous channels instead of appending
        // duplicates.
        allChannels.clear()
        allChannels.addAll(channelModels.map { mapChannel(it, rules) })
    }

    private fun publishChannels() {
        // Posting this value ends the Loading state that startLoading set.
        channelsData.postValue(createChannelList().asViewState)
    }

    private suspend fun loadChannels() {
        // The reset happens before the fetch, so a reload always publishes with only the
        // availability filter chosen.
        resetChosenFilters() // should load grid from scratch

        val channelModels = bouquetController.getBouquetChannels()
        populateChannels(channelModels)
        publishChannels()
    }

    fun startLoading() {
        if (channelsData.value is ViewState.Loading) return

        // Assigned with value rather than postValue so a second call sees Loading immediately;
        // this needs the main thread.
        channelsData.value = ViewState.Loading()
        loadReminders()
        loadRecordedAssets()
        launchInitialLoad()
    }

    fun toggleFavourite(channel: BouquetChannelModel, isFavourite: Boolean, pageId: String) {
        viewModelScope.launch {
            AnalyticsHolder.analytics.trackAssetTypePlayback(
                pageId,
                isFavourite,
                AssetType.CHANNEL,
                channel.channelAsset.title
            )
            favouritesManager.setFavourite(
                isFavourite,
                channel.channelAsset.id
            )
        }
    }

    fun applyFilters(filters: List<Filter>, callServer: Boolean) {
        // List equality compares elements in order, so an identical list with callServer false
        // still falls through and republishes.
        if (filters == chosenFilters && callServer) return // applied filters are the same! we are only worried about these if we shouldn't filter locally

        chosenFilters.clear()
        chosenFilters.addAll(filters)
        publishChannels()
    }

    override fun onCleared() {
        compositeDisposable.dispose()
        super.onCleared()
    }

    /**
     * When user marks channel as favourite or back, it changes [favoriteChannels] so we can update our list accordingly
     */
    fun toggleFavoriteChannel(favChannel: String) {
        // Comparing with true treats a null list as not containing the channel.
        val isAlreadyFavorite = favoriteChannels?.contains(favChannel) == true

        // Example: with ["a","b"], toggling "a" gives ["b"] and toggling "c" gives ["a","b","c"];
        // a new list is assigned each time.
        favoriteChannels = if (isAlreadyFavorite) favoriteChannels?.minus(favChannel)
        else favoriteChannels?.plus(favChannel)

        // Without a chosen FAVOURITES filter, the new ids are only stored for the next publish.
        if (chosenFilters.any { it.type == Filter.FilterType.FAVOURITES }) {
            publishChannels()
        }
    }

    suspend fun loadFavouriteChannels() {
        favoriteChannels = favouritesManager.getFavouriteChannelIds().getData()
    }

    fun loadRecordedAssets() {
        viewModelScope.launch {
            // A missing handler or a null container returns without posting refreshList, so
            // recordedAssets keeps its previous value.
            val manager = pvrManager ?: return@launch
            recordedAssets = manager.loadContainer() ?: return@launch

            refreshList.postValue(Unit)
        }
    }

    fun loadReminders() {
        viewModelScope.launch {
            // refreshList is posted even when no data comes back, in which case remindersAssets
            // becomes null.
            val reminders = remindersController.getReminders().getData()
            remindersAssets = reminders?.map { it.id }
            refreshList.postValue(Unit)
        }
    }
}
