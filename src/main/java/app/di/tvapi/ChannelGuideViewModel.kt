/*
 * Backs a day-based channel guide: it keeps the chosen filters, including one date filter, builds
 * the visible channel list from them, and sets a day-button state from scroll reports. Scroll
 * callbacks go to updateDayButtonsState, which measures the scrolled-to time against the date from
 * getDaysDateMillis. replaceDateFilter changes that date, and formatDateName turns filters into
 * localized labels for createFilterPairs.
 */
package app.di.tvapi

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.asset.labels.AssetLabelsProvider
import app.common.DataProvider
import app.dayfilter.DayFilterViewModel
import app.device.TvApiService
import app.di3.BouquetChannelRepository
import app.di3.EntitlementsRepository
import app.di3.EpgController
import app.di3.RecordingsNotifier
import app.di3.RemindersRepository
import app.filter.Filter
import app.filter.Filter.FilterCategory
import app.filter.Filter.FilterType
import app.filters.ChannelListViewModel
import app.norvator.tv.norvator.model.asset.AssetLabelsRules
import app.norvator.tv.norvator.model.channel.BouquetChannelModel
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortEpg
import app.norvator.tv.norvator.model.tvapi.ShortSeriesVod
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.components.LibraryFilterComponent
import app.ui2.UiUtils
import app.util.containsElement
import favourites.FavouritesManager
import kotlinx.coroutines.flow.StateFlow
import org.joda.time.Days
import org.joda.time.LocalDate
import screenutils.DateUtils2
import java.text.SimpleDateFormat
import java.util.Locale

class ChannelGuideViewModel(
    dp: DataProvider,
    tvApiTransaction: TvApiService,
    bouquetController: BouquetChannelRepository,
    epgController: EpgController,
    entitlementsController: EntitlementsRepository,
    recordingsController: RecordingsNotifier,
    remindersController: RemindersRepository,
    assetLabelsProvider: AssetLabelsProvider,
    favouritesManager: FavouritesManager,
    private var preferredLocale: StateFlow<Locale>
) : ChannelListViewModel<BouquetChannelModel>(
    dp, tvApiTransaction, bouquetController, epgController, entitlementsController, recordingsController, remindersController, assetLabelsProvider, favouritesManager
) {
    var referenceLinePosition = 0
    /**
     * Starts as a timestamp taken when the view model is built; only this class can reassign it.
     */
    var scrollTimeStampModel: SlotMachineGuideScrollModel = SlotMachineGuideScrollModel.Timestamp(System.currentTimeMillis())
        private set
    /**
     * Holds -1, 0, 1 or 2, as chosen by updateDayButtonsState.
     */
    val dayButtonsState = MutableLiveData<Int>()
    var allFilterComponentsList = emptyList<LibraryFilterComponent>()



    /**
     * Pairs each filter with a component whose second constructor argument is the localized date
     * label; the other arguments are empty, null or UNDEFINED.
     */
    fun createFilterPairs(filters: ArrayList<Filter>, context: Context): MutableList<Pair<LibraryFilterComponent, Filter>> =
            filters.map { filter ->
                LibraryFilterComponent(
                        "",
                        formatDateName(filter, context),
                        "",
                        null,
                        AdapterImageType.UNDEFINED
                ) to filter
            }.toMutableList()

    fun onScrollTimeStampChanged(model: SlotMachineGuideScrollModel.ActionTimestamp) {
        updateDayButtonsState(model)
    }

    private fun updateDayButtonsState(action: SlotMachineGuideScrollModel.ActionTimestamp) {
        // Whole days from the selected day to the scrolled time, using the default time zone; a
        // selected day followed by a timestamp the next morning gives 1.
        val daysBetween = Days.daysBetween(LocalDate(getDaysDateMillis()), LocalDate(action.timestamp)).days

        // Branches are tried in order and there is no else. With only the top button visible and a
        // gap of 2, no branch matches and the previous value stays.
        when {
            isBackwardDay(action.isTopButtonVisible, daysBetween) -> {
                dayButtonsState.value = -1
            }
            isNeither(action.isTopButtonVisible, action.isBottomButtonVisible) -> {
                dayButtonsState.value = 0
            }
            isForwardDay(action.isBottomButtonVisible, daysBetween) -> {
                dayButtonsState.value = 1
            }
            isBoth(action.isTopButtonVisible, action.isBottomButtonVisible) -> {
                dayButtonsState.value = 2
            }
        }
    }

    private fun isNeither(top: Boolean, bottom: Boolean) = !top && !bottom

    private fun isBoth(top: Boolean, bottom: Boolean) = top && bottom

    /**
     * Parses as (bottom && difference == 0) || difference == 1, so a gap of 1 gives true even when
     * bottom is false.
     */
    private fun isForwardDay(bottom: Boolean, difference: Int) = bottom && difference == 0 || difference == 1

    /**
     * Parses as (top && difference == 0) || difference == -1; it is checked before the other
     * cases.
     */
    private fun isBackwardDay(top: Boolean, difference: Int) = top && difference == 0 || difference == -1

    /**
     * Reads preferredLocale on each call, so a later locale change affects only labels built after
     * it.
     */
    private fun formatDateName(filter: Filter, context: Context): String {
        return UiUtils.formatRelativeDateWithDot(
                context,
                LocalDate(filter.date),
                SimpleDateFormat("EEE. d MMMM", preferredLocale.value),
                false
        )
    }

    /**
     * Removes every DATES filter and appends the new one, so at most one date filter remains; the
     * other filters keep their order.
     */
    fun replaceDateFilter(filter: Filter) {
        val remainingFilters = chosenFilters.filter { it.category != FilterCategory.DATES }
        chosenFilters.clear()
        chosenFilters.addAll(remainingFilters)
        chosenFilters.add(filter)
    }

    /**
     * Keeps a channel only if every chosen filter accepts it; with no chosen filters, all returns
     * true and every channel is kept.
     */
    override fun createChannelList() =
            allChannels.filter { channel ->
                val isInOffers = channel.isInOffers(entitlementsOfferIds)

                chosenFilters.all { filter ->
                    DayFilterViewModel.isFilterEnabled(
                            filter,
                            favoriteChannels.containsElement(channel.channelAsset.id),
                            channel.isAvailable(),
                            pvrManager != null && isInOffers && channel.channelAsset.isNpvrAvailable,
                            channel.isPinProtected()
                    )
                }
            }


    /**
     * Copies the channel with its asset's label set to the first match from rules; other asset
     * types are kept unchanged.
     */
    override fun mapChannel(channel: BouquetChannelModel, rules: AssetLabelsRules): BouquetChannelModel {
        val asset = channel.channelAsset
        val label = rules.getMatchingLabel(asset)
        val newAsset = when (val current: Any = asset) {
            is ShortChannel -> current.copy(label = label) as ShortChannel
            is ShortEpg -> current.copy(label = label) as ShortChannel
            is ShortVod -> current.copy(label = label) as ShortChannel
            is ShortSeriesVod -> current.copy(label = label) as ShortChannel
            else -> asset

        }
        return channel.copy(channelAsset = newAsset)
    }

    /**
     * Uses the date of the first DAYS_DATE filter, or DateUtils2.getStartOfDay() when none is
     * chosen.
     */
    fun getDaysDateMillis(): Long {
        return chosenFilters.firstOrNull { it.type == FilterType.DAYS_DATE }?.date
                ?: DateUtils2.getStartOfDay().timeInMillis
    }

    companion object
}
