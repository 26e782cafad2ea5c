/*
 * Callback contract for showing filters and receiving a chosen date range.
 */
package app.filter

interface FilterCallbacks {
    fun showFilters(filters: MutableList<Filter>)
    fun setDateRangeCallback(dateRangeCallback: (startDate: Long, endDate: Long) -> Unit)
}
