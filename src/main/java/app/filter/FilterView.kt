/*
 * Contract a filter screen implements to show, reset and save filters.
 */
package app.filter

import android.os.Bundle

interface FilterView {
    fun showFilterList(filters: List<Filter>)
    fun reset()
    fun onSaveInstanceState(outState: Bundle)
    fun hasContent(): Boolean
    var eventPageName: String?
}
