/*
 * Shows the filter choices in a bottom sheet inflated into coordinatorLayout, with apply and reset
 * buttons and a dimming overlay added to container. It is the FilterView of a FilterController:
 * the presenter's filters arrive through showFilterList, and the user's picks are kept in
 * selectedFilters. FilterAdapter2 reads and changes that list through adapterCallback. Applying
 * copies the picks back onto the presenter's filters and passes them to presenter.filter, and
 * reset toggles the sheet between hidden and expanded.
 */
package app.filter

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.Translator
import app.norvator.tv.norvator.ExApplication
import app.ui.getScreenName
import app.ui2.SeparatorItemDecoration
import analytics.trackFilterPage
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import nl.wellaria.hdaustria.R
import io.reactivex.disposables.Disposable

class FilterBottomSheet(context: Context,
                        private val coordinatorLayout: ViewGroup?,
                        private val translator: Translator,
                        val presenter: FilterController,
                        savedInstanceState: Bundle?,
                        container: ViewGroup?) : ConstraintLayout(context), FilterView {
    private lateinit var disposable: Disposable
    override var eventPageName: String? = null
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * The one selection list, holding at most one filter per category. The holders check
     * membership in it to show check marks.
     */
    private val selectedFilters = ArrayList<Filter>()
    private val adapterCallback = object : FilterAdapter2.Callback {
        override fun getSelectedFilters(): ArrayList<Filter> = this@FilterBottomSheet.selectedFilters

        override fun onFilterSelected(filter: Filter, applyState: Boolean) {
            selectFilter(filter, applyState)
        }
    }
    private lateinit var bottomSheet: ConstraintLayout
    private lateinit var filterRecyclerView: RecyclerView
    private lateinit var applyButton: MaterialButton
    private lateinit var resetButton: MaterialButton
    private lateinit var adapter: FilterAdapter2

    companion object {
        private const val SHEET_STATE = "sheet state"
        private const val BG_ANIMATION_DURATION = 250L
    }

    /**
     * Filter types chosen after a reset. The third type depends on whether the app config enables
     * the availability filter.
     */
    private fun getDefaultFilters() = arrayListOf(Filter.FilterType.ALL_RECORDINGS, Filter.FilterType.ALL_DATES,
            if (ExApplication.appComponent().filterConfig().useAvailabilityFilter()) Filter.FilterType.AVAILABILITY else Filter.FilterType.ALL_PREFS)

    init {
        // Created first because both the sheet callback and restoreState need it.
        val overlay = createOverlay(container)
        // With a non-null root, inflate adds the layout to coordinatorLayout and returns that
        // root, so the sheet lives there and not inside this view.
        bottomSheet = inflate(context, R.layout.filter_bottom_sheet, coordinatorLayout)
                .findViewById(R.id.bottomSheet)
        filterRecyclerView = bottomSheet.findViewById(R.id.filterRecyclerView)
        applyButton = bottomSheet.findViewById(R.id.apply_btn)
        resetButton = bottomSheet.findViewById(R.id.reset_btn)

        adapter = FilterAdapter2(context, adapterCallback, translator)
        filterRecyclerView.layoutManager = LinearLayoutManager(context)
        filterRecyclerView.adapter = adapter
        addDivider(filterRecyclerView)

        // Must run before restoreState, which sets the sheet's state through bottomSheetBehavior.
        // BottomSheetBehavior.from throws if the sheet's layout params carry no bottom sheet
        // behaviour.
        setBottomSheetBehaviour(overlay)

        applyButton.text = translator.translateFormat("sg.ui.results")
        applyButton.setOnClickListener(this::onApplyClicked)

        resetButton.text = translator.translateFormat("sg.ui.action.reset")
        resetButton.setOnClickListener(this::onResetClicked)

        restoreState(savedInstanceState, overlay)

        presenter.attachView(this)

        // Runs after attachView and marks the defaults as chosen among the presenter's current
        // filters.
        resetFilters()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            elevation = resources.getDimension(R.dimen.filterSheetElevation)
        }
    }

    /**
     * Each presenter filter is chosen only when its type is a default. For example, with
     * availability off, the ALL_RECORDINGS, ALL_DATES and ALL_PREFS filters are selected, while a
     * FAVOURITES filter is unchosen and removed. One refresh follows, not one per filter.
     */
    fun resetFilters() {
        presenter.getFilters().forEach {
            it.isChosen = getDefaultFilters().contains(it.type)
            if (it.isChosen) {
                selectFilter(it, false)
            } else {
                selectedFilters.remove(it)
            }
        }
        adapter.notifyDataSetChanged()
    }

    private fun onApplyClicked(view: View) = applySelection()

    private fun applySelection() {
        hasContent()
        selectedFilters.forEach { trackFilter(it) }
        // Keeps isChosen on the presenter's filters in step with selectedFilters, so
        // onSaveInstanceState saves the applied choices.
        presenter.getFilters().forEach { it.isChosen = selectedFilters.contains(it) }
        presenter.filter(selectedFilters)
    }

    private fun onResetClicked(view: View) = resetFilters()

    private fun addDivider(recyclerView: RecyclerView) {
        ContextCompat.getDrawable(context, R.drawable.divider_horizontal)?.apply {
            val dividerDecoration = SeparatorItemDecoration(this)
            recyclerView.addItemDecoration(dividerDecoration)
        }
    }

    private fun restoreState(savedInstanceState: Bundle?, overlay: View) {
        // Without saved state, an expanded sheet is hidden. With saved state, only an EXPANDED
        // state is restored, along with the overlay, and a missing key counts as hidden.
        if (savedInstanceState == null) {
            hasContent()
        } else {
            if (savedInstanceState.getInt(SHEET_STATE, BottomSheetBehavior.STATE_HIDDEN) == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                showOverlay(overlay)
            }
        }
    }

    // Only one filter per category can be selected
    private fun selectFilter(filter: Filter, applyState: Boolean) {
        // Tapping an already selected filter does nothing, so a tap cannot deselect a filter.
        // Otherwise, if ALL_PREFS is selected, picking FAVOURITES in the same PREFS category
        // unchooses and removes ALL_PREFS first.
        if (!selectedFilters.contains(filter)) {
            val existing = selectedFilters.find { it.category == filter.category }
            existing?.apply {
                isChosen = false
                selectedFilters.remove(this)
            }
            filter.isChosen = true
            selectedFilters.add(filter)
            // Only taps pass true. The other callers refresh the adapter themselves or rebuild it
            // right afterwards.
            if (applyState) {
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun trackFilter(filter: Filter) {
        eventPageName?.let { trackFilterPage(it, context.getScreenName(), filter.name) }
    }

    private fun createOverlay(container: ViewGroup?): View {
        val view = View(this.context)
        view.layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        view.alpha = 0f
        // Clickable, so once visible it takes touches meant for the content behind it. It stays
        // transparent and GONE until showOverlay runs.
        view.isClickable = true
        view.visibility = View.GONE
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.contentOverlayColor))
        container?.addView(view)
        return view
    }

    private fun updateBottomPadding(container: ViewGroup?) {
        // Uses the first of these views found in container. It returns without change when none
        // exists or container is null.
        val paddedView = container?.findViewById<ViewGroup>(R.id.recycler_view)
                ?: container?.findViewById<ViewGroup>(R.id.scroll_view)
                ?: container?.findViewById<ViewGroup>(R.id.coordinator_layout)
                ?: return
        // Uses the found view's bottom padding when it is positive, else the container's. For
        // example, 0 on the list and 48 on the container gives the sheet a bottom padding of 48.
        val padding = if (paddedView.paddingBottom > 0) paddedView.paddingBottom else container?.paddingBottom ?: 0
        bottomSheet.setPadding(bottomSheet.paddingLeft, bottomSheet.paddingTop, bottomSheet.paddingRight, padding)
    }

    private fun showOverlay(view: View) {
        view.visibility = View.VISIBLE
        view.animate()
                .alpha(1f)
                .setDuration(BG_ANIMATION_DURATION)
    }

    private fun setBottomSheetBehaviour(overlay: View) {
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet).apply {
            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(view: View, v: Float) {}

                override fun onStateChanged(view: View, state: Int) {
                    // Dragging and settling states leave the overlay as it is.
                    when (state) {
                        BottomSheetBehavior.STATE_EXPANDED -> showOverlay(overlay)
                        BottomSheetBehavior.STATE_COLLAPSED,
                        BottomSheetBehavior.STATE_HIDDEN -> fadeOutOverlay(overlay)
                    }
                }

                private fun fadeOutOverlay(view: View) {
                    view.animate()
                            .alpha(0f)
                            .setDuration(BG_ANIMATION_DURATION)
                            .withEndAction {
                                // Set GONE only after the fade, so the overlay stops taking
                                // touches once it is invisible. The listener is cleared because
                                // the view's animator is reused by later fades.
                                view.visibility = View.GONE
                                view.animate().setListener(null)
                            }
                }
            })
        }
    }

    // Hides the sheet when it is expanded and tells whether it was
    override fun hasContent(): Boolean {
        val state = bottomSheetBehavior?.state
        if (state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
            return true
        }
        return false
    }

    override fun showFilterList(filters: List<Filter>) {
        // Chosen filters are selected before setFilters so the rows are drawn with their check
        // marks. setFilters may also select ALL_PREFS through the callback.
        filters.forEach {
            if (it.isChosen) {
                selectFilter(it, false)
            }
        }
        adapter.setFilters(filters)
    }

    override fun reset() {
        bottomSheetBehavior?.let {
            // An expanded sheet is hidden. Any other state expands the sheet after matching its
            // bottom padding to the content underneath.
            it.state = if (it.state == BottomSheetBehavior.STATE_EXPANDED) BottomSheetBehavior.STATE_HIDDEN else {
                updateBottomPadding(coordinatorLayout)
                BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Guards the lateinit, which would throw if read before being assigned.
        if (::disposable.isInitialized) {
            disposable.dispose()
        }
        super.onDetachedFromWindow()
    }

    /**
     * FilterView declares this method. It writes into the given Bundle, unlike View's own
     * onSaveInstanceState, so the caller must invoke it.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        if (presenter.getFilters().size > 0) {
            outState.putParcelableArrayList("filters", presenter.getFilters())
        }
        bottomSheetBehavior?.let {
            outState.putInt(SHEET_STATE, it.state)
        }
    }
}
