/*
 * Builds one day filter per calendar day in a range supplied through the filter provider, marks
 * the one that falls on today as chosen, and publishes the list through onDayFilterInit.
 * applyFilters registers the range callback, which runs prepareDates and then addDayFilters.
 * selectDay and onDaySelected share dayFilters and currentDate: they move the chosen flag and
 * rerun filter(). The static isFilterEnabled maps a filter's type to one of the given visibility
 * flags.
 */
package app.dayfilter

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import app.callbacks.ValueCallback
import app.filter.Filter
import app.filter.FilterCallbacks
import app.filter.FilterController
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.LocalDate

open class DayFilterViewModel(onFilterAction: ValueCallback<List<Filter>>,
                         savedInstanceState: Bundle?,
                         private val filterProvider: FilterCallbacks)
    : FilterController(onFilterAction, savedInstanceState) {

    val onDayFilterInit = MutableLiveData<ArrayList<Filter>>()
    val dayFilters = ArrayList<Filter>()
    var currentDate: Long = 0

    companion object {
        @JvmStatic
        fun isFilterEnabled(filter: Filter, isEnableFavoritesVisible: Boolean, isEnableOnlyAvailableVisible: Boolean,
                            isEnableRecordableVisible: Boolean, isHidePrems: Boolean): Boolean {
            // Types other than the four listed are always enabled; ALL_PREFS is the only one
            // enabled when its flag is false.
            var mapped = true
            when (filter.type) {
                Filter.FilterType.FAVOURITES -> mapped = isEnableFavoritesVisible
                Filter.FilterType.AVAILABILITY -> mapped = isEnableOnlyAvailableVisible
                Filter.FilterType.RECORDABLE -> mapped = isEnableRecordableVisible
                Filter.FilterType.ALL_PREFS -> mapped = !isHidePrems
                else -> {}
            }

            return mapped
        }
    }

    /**
     * Both ends are included: a start at midnight of day 1 and an end at midnight of day 3 give
     * Days = 2, so the list has three entries. A partial last day is dropped, and an end before
     * the start gives an empty range, which leaves only the start.
     */
    private fun prepareDates(timeMillis: Long, endDayMillis: Long) {
        val initialDateTime = DateTime(timeMillis)
        val days = Days.daysBetween(initialDateTime, DateTime(endDayMillis))
        val dates = arrayListOf<Long>()
        dates.add(timeMillis)
        (1..days.days).forEach { day ->
            dates.add(initialDateTime.plusDays(day).millis)
        }
        addDayFilters(dates)
    }

    private fun addDayFilters(dates: ArrayList<Long>) {
        dates.forEach {
            val dayFilter = Filter(Filter.FilterType.DAYS_DATE).apply {
                date = it
                markToday(this)
            }
            dayFilters.add(dayFilter)
        }
        // postValue may be called off the main thread; observers receive the dayFilters list
        // itself rather than a copy.
        onDayFilterInit.postValue(dayFilters)
    }

    /**
     * LocalDate compares calendar days in the default time zone, so any millis within today
     * counts. Every filter on today's date is marked, not just the first.
     */
    private fun markToday(dayFilter: Filter) {
        val today = LocalDate.now()
        val filterDate = LocalDate(dayFilter.date)
        if (Days.daysBetween(today, filterDate).days == 0) {
            dayFilter.isChosen = true
        }
    }

    override fun applyFilters() {
        // The range callback is registered before showFilters and the view update, and filter()
        // runs last.
        filterProvider.setDateRangeCallback { startDay, endDay -> prepareDates(startDay, endDay) }
        filterProvider.showFilters(filterList)
        view.showFilterList(filterList)
        filter()
    }

    fun hasDayFilters(): Boolean = dayFilters.any { it.type == Filter.FilterType.DAYS_DATE }

    fun selectDay(dateMillis: Long): Filter? {
        // A match needs exactly equal millis. With no match this returns null and leaves the
        // chosen flags unchanged, and filter() is not called. Only the first previously chosen
        // filter is cleared.
        return dayFilters.filter { it.type == Filter.FilterType.DAYS_DATE }.find { it.date == dateMillis }?.apply {
            val previouslyChosen = dayFilters.find { it.type == Filter.FilterType.DAYS_DATE && it.isChosen }

            previouslyChosen?.isChosen = false
            isChosen = true
            filter()
        }
    }

    /**
     * The chosen flags are always reset to the selected date. selectDay, which reruns filter(),
     * runs only when the date differs from currentDate, which starts at 0.
     */
    fun onDaySelected(selectedFilter: Filter) {
        dayFilters.forEach {
            it.isChosen = selectedFilter.date == it.date
        }

        if (selectedFilter.date != currentDate) {
            selectDay(selectedFilter.date)
            currentDate = selectedFilter.date
        }
    }

    fun hasNextDayFilter(dateTime: LocalDate): Boolean {
        // The neighbouring day is converted to start-of-day millis in the default zone, so only
        // filters dated exactly at midnight can match.
        val dateMillis = dateTime.plusDays(1).toDateTimeAtStartOfDay().millis
        return dayFilters.any { it.type == Filter.FilterType.DAYS_DATE && it.date == dateMillis }
    }

    fun hasPreviousDayFilter(dateTime: LocalDate): Boolean {
        val dateMillis = dateTime.minusDays(1).toDateTimeAtStartOfDay().millis
        return dayFilters.any { it.type == Filter.FilterType.DAYS_DATE && it.date == dateMillis }
    }
}
