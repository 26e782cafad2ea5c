/*
 * Base for screens that hold a filter list and pass chosen filters to a callback. attachView must
 * run before anything uses view, because view is lateinit; attachView stores it and then runs the
 * subclass's applyFilters.
 */
package app.filter

import android.os.Bundle
import app.callbacks.ValueCallback
import app.common.Translator
import app.norvator.tv.norvator.ExApplication

abstract class FilterController(private val onFilterAction: ValueCallback<List<Filter>>, private val savedState: Bundle?) {
    private var filters = ArrayList<Filter>()
    private var areAllPrefsNeeded = true
    private var areAllDatesNeeded = true
    protected lateinit var view: FilterView
    private val translator: Translator = ExApplication.appComponent().translator()

    /**
     * Without lastState, only filters with isChosen set are sent; a given lastState is forwarded
     * as is.
     */
    fun filter(lastState: List<Filter>? = null) {
        if (lastState == null) {
            onFilterAction.give(filters.filter { it.isChosen })
        } else {
            onFilterAction.give(lastState)
        }
    }

    fun getFilters(): ArrayList<Filter> {
        return filters
    }

    protected val filterList: ArrayList<Filter>
        get() = filters

    fun attachView(view: FilterView) {
        this.view = view
        restoreState(savedState)
    }

    private fun restoreState(bundle: Bundle?) {
        applyFilters()
    }

    abstract fun applyFilters()
}
