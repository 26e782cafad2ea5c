/*
 * Default filter callbacks: reports a date window built from user prefs, only when constructed
 * withDates, and always offers availability, adding favourites when that pref is on.
 */
package app.filters

import app.filter.Filter
import app.filter.FilterCallbacks
import app.prefs.UserPrefs

import org.joda.time.DateTime

internal class DefaultFilterProvider(
  private val sharedPrefs: UserPrefs,
  private val withDates: Boolean,
) : FilterCallbacks {

    override fun setDateRangeCallback(prepareDates: (from: Long, to: Long) -> Unit) {
        if (!withDates) return

        // Both bounds are snapped to midnight; pastDays 7 and futureDays 3 give from = midnight
        // seven days ago and to = midnight three days ahead.
        var from: Long = DateTime.now().minusDays(sharedPrefs.pastDays()).withTimeAtStartOfDay().millis
        var to: Long = DateTime.now().plusDays(sharedPrefs.futureDays()).withTimeAtStartOfDay().millis
        prepareDates.invoke(from, to)
    }

    override fun showFilters(filters: MutableList<Filter>) {
        filters.add(Filter(Filter.FilterType.AVAILABILITY))
        if (sharedPrefs.showFavourites()) {
            filters.add(Filter(Filter.FilterType.FAVOURITES))
        }
    }
}
