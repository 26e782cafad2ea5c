/*
 * Turns a list of filters into RecyclerView rows. setFilters sorts the filters into per-section
 * lists, and update rebuilds the rows as a header followed by that section's filters, in the order
 * preferences, genres, categories, owners. Each row's view type picks HeaderViewHolder or
 * FilterViewHolder. Selection lives with the Callback: the holders read it when they draw check
 * marks and report taps to it.
 */
package app.filter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.eldavex.inflateLayout
import app.common.Translator
import items.BindableViewHolder
import items.DiffItem
import nl.wellaria.hdaustria.R

class FilterAdapter2(private val context: Context,
                     private val callback: Callback,
                     private val translator: Translator) : RecyclerView.Adapter<BindableViewHolder<*, FilterAdapter2.Callback>>() {
    /**
     * Rows in display order. They are rebuilt from the four section lists on every update.
     */
    private val data = ArrayList<DiffItem<Any>>()
    private val owners = ArrayList<Filter>()
    private val categories = ArrayList<Filter>()
    private val genres = ArrayList<Filter>()
    private val preferences = ArrayList<Filter>()


    /**
     * The host implements this. getSelectedFilters is read on each bind, and applyState tells the
     * host whether to refresh the list itself.
     */
    interface Callback {
        fun onFilterSelected(filter: Filter, applyState: Boolean)

        fun getSelectedFilters(): ArrayList<Filter>
    }

    companion object {
        private const val HEADER = 0
        private const val FILTER = 1
        /**
         * Passed as the third DiffItem argument of the matching section header. Filter rows pass
         * their name's hash there instead.
         */
        private const val FILTER_POSITION = 1
        private const val GENRES_POSITION = 2
        private const val CATEGORY_POSITION = 3
        private const val OWNER_POSITION = 4
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindableViewHolder<*, FilterAdapter2.Callback> {
        return when (viewType) {
            HEADER -> HeaderViewHolder(parent.inflateLayout(R.layout.header_filter_item))
            FILTER -> FilterViewHolder(parent.inflateLayout(R.layout.filter_item))
            else -> throw IllegalArgumentException("Received unsupported viewType: $viewType")
        }
    }

    /**
     * Special filter types show a translated label. Any other type keeps its own name, or an empty
     * string when the name is null.
     */
    private fun labelOf(f: Filter) = when (f.type) {
        Filter.FilterType.AVAILABILITY -> translator.translateFormat("sg.ui.channels.available")
        Filter.FilterType.FAVOURITES -> translator.translateFormat("sg.ui.channels.favorite")
        Filter.FilterType.RECORDABLE -> translator.translateFormat("sg.ui.channels.recordable")
        Filter.FilterType.ALL_PREFS -> translator.translateFormat("sg.ui.channels.all")
        Filter.FilterType.ALL_DATES -> translator.translateFormat("sg.ui.all.dates")
        Filter.FilterType.ALL_RECORDINGS -> translator.translateFormat("sg.ui.library.npvr.all")
        else -> f.name ?: ""
    }


    /**
     * Only PREFS and OWNER filters are added to a list here; filters of other categories go into
     * none. A PREFS filter's name is overwritten on the Filter object itself. For example, a
     * FAVOURITES filter gets the capitalized translation of its key as its name.
     */
    private fun categorize(filterList: List<Filter>) {
        filterList.forEach {
            when (it.category) {
                Filter.FilterCategory.PREFS -> {
                    it.name = labelOf(it).capitalize()
                    preferences.add(it)
                }
                Filter.FilterCategory.OWNER -> owners.add(it)
                else -> {
                }
            }
        }
    }

    override fun onBindViewHolder(holder: BindableViewHolder<*, FilterAdapter2.Callback>, position: Int) {
        // The row's view type chose the holder in onCreateViewHolder, so the holder's data type
        // matches this item's data.
        val itemData = data[position]
        (holder as? BindableViewHolder<Any, FilterAdapter2.Callback>)?.bind(itemData, callback)
    }

    override fun getItemCount(): Int = data.size

    override fun getItemViewType(position: Int): Int {
        return data[position].viewType
    }

    fun setFilters(newFilters: List<Filter>) {
        // All four lists are cleared first, so a second call replaces the filters rather than
        // appending to them.
        preferences.clear()
        genres.clear()
        owners.clear()
        categories.clear()
        categorize(newFilters)
        update()
    }

    fun update() {
        data.clear()

        // Without a chosen preference, the "all" preference becomes the chosen one
        if (preferences.none { it.isChosen }) {
            // applyState is false so the host does not refresh here, because notifyDataSetChanged
            // runs at the end of this method anyway.
            preferences.firstOrNull { it.type == Filter.FilterType.ALL_PREFS }?.apply {
                isChosen = true
                callback.onFilterSelected(this, false)
            }
        }
        // A header is added only for a non-empty section. For example, three preferences and two
        // owners give seven rows: header, three filters, header, two filters.
        if (preferences.isNotEmpty()) {
            data.add(DiffItem(HEADER, translator.translateFormat("sg.ui.action.view"), FILTER_POSITION))
        }
        preferences.forEach {
            data.add(DiffItem(FILTER, it, it.name.hashCode()))
        }
        if (genres.isNotEmpty()) {
            data.add(DiffItem(HEADER, translator.translateFormat("sg.ui.genre.select"), GENRES_POSITION))
        }
        genres.forEach {
            data.add(DiffItem(FILTER, it, it.name.hashCode()))
        }

        if (categories.isNotEmpty()) {
            data.add(DiffItem(HEADER, translator.translateFormat("sg.ui.categories.label"), CATEGORY_POSITION))
        }
        categories.forEach {
            data.add(DiffItem(FILTER, it, it.name.hashCode()))
        }

        if (owners.isNotEmpty()) {
            data.add(DiffItem(HEADER, translator.translateFormat("sg.ui.parental.age.set"), OWNER_POSITION))
        }
        owners.forEach {
            data.add(DiffItem(FILTER, it, it.name.hashCode()))
        }
        notifyDataSetChanged()
    }
}
