/*
 * Shows a paged grid of assets for the active filter component's query and turns loaded collection
 * rows into filter components. onCreateView first sets up the view model with the active filter
 * component. onViewCreated then builds the grid and adapter, wires the loading, query and
 * deletable observers, and observes view state. That state feeds the filter rows and toggles the
 * empty and progress views. The order matters: setupPagedGrid reads the view model's
 * episodeTitleProvider, so the model must be set up before the view is built.
 */
package app.norvator.tv.norvator.tvapi.library.collection

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagedList
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.components.LibraryComponent
import app.norvator.tv.norvator.model.tvapi.components.LibraryFilterComponent
import app.base.ui.TopComponentFragment
import app.ui2.UiUtils.formatRelativeDateWithDot as getDateNameString
import app.decoration.SpacingItemDecoration
import discovery.ItemWidthCalculator
import app.di.ViewIds
import nl.wellaria.hdaustria.R
import org.joda.time.LocalDate
import app.ui.getSpace
import app.ui.getSpaceDouble
import app.ui.getSpaceQuadruple
import java.text.SimpleDateFormat
import java.util.Locale

class LibraryFilterFragment : TopComponentFragment<LibraryComponent>() {

    /**
     * Assigned only when activeFilterComponent is non-null, which is why onViewCreated checks
     * isInitialized before observing viewState.
     */
    private lateinit var collectionViewModel: CollectionViewModel
    /**
     * Assigned in setupPagedGrid, which must run before the observers in onViewCreated touch it.
     */
    private lateinit var pagedAdapter: CollectionPagedAdapter

    private fun submitPagedList(it: PagedList<ShortAsset>?) {
        pagedAdapter.submitList(it)
    }

    /**
     * Populated data is cast unchecked to a list of rows, and at least one row is assumed because
     * the first converted component becomes the initial one.
     */
    private fun handleFilterState(viewState: ViewState<Any>) {
        if (viewState is ViewState.Populated) {
            with(viewState.data as List<CollectionRow>) {
                val foo = toFilterComponents(this)
                initFilterComponent(foo[0], foo)
            }
        } else if (viewState is ViewState.ThrowableError) {
            Log.w(TAG, viewState.throwable)
        } else if (viewState is ViewState.NorvatorError) {
            Log.w(TAG, viewState.norvatorError.message)
        }
    }

    /**
     * Only Empty shows the empty view and only Loading shows the progress bar; every other state
     * hides both.
     */
    private fun updateEmptyAndProgress(viewState: ViewState<*>) {
        if (viewState is ViewState.ThrowableError) {
            Log.w(TAG, viewState.throwable)
        } else if (viewState is ViewState.NorvatorError) {
            Log.w(TAG, viewState.norvatorError.message)
        }

        view!!.findViewById<View>(ViewIds.empty_view).visibility = if (viewState is ViewState.Empty) View.VISIBLE else View.GONE
        view!!.findViewById<View>(ViewIds.progress_bar).visibility = if (viewState is ViewState.Loading) View.VISIBLE else View.GONE
    }

    private fun toFilterComponents(list: List<CollectionRow>): MutableList<LibraryFilterComponent> {
        // Produces one component per row, in order, in a list presized to the row count. For
        // example, a row with no labelParams and rowTitle "Sports" gets the label "Sports", which
        // fails the date check and is kept unchanged.
        return list.fold(ArrayList(list.size)) { acc, i ->
            val label: String = if (i.labelParams.isNullOrEmpty()) i.rowTitle ?: "" else i.labelParams!![0]
            //Format local date with dot.
            val formattedLabel = if (label.isDateFormat()) {
                // A date-shaped label is parsed with the device locale and reformatted through the
                // relative-date helper with the "EEE. d MMM." pattern.
                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(label).run {
                    getDateNameString(
                        context,
                        LocalDate(time),
                        SimpleDateFormat("EEE. d MMM.", Locale.getDefault()),
                        false
                    )
                }
            } else label
            // Every component is created with the PORTRAIT image type.
            acc.add(LibraryFilterComponent(i.title, formattedLabel, i.query, i.queryParams, AdapterImageType.PORTRAIT))
            return@fold acc
        }
    }

    /**
     * The provider is scoped to this fragment, so the same view model survives view recreation,
     * and its component is reassigned each time.
     */
    private fun initCollectionViewModel() {
        activeFilterComponent?.also {
            collectionViewModel = ViewModelProvider(this, ExApplication.viewModelFactory).get(CollectionViewModel::class.java).also { collectionViewModel ->
                collectionViewModel.component = it
            }
        }
    }

    /**
     * Falls back to the navigation component's id when no filter component is active.
     */
    override fun getCurrentPageId(): String = activeFilterComponent?.label ?: currentNavigationComponent.id

    private fun setupPagedGrid() {
        // Returns early unless the active component is a LibraryFilterComponent, leaving
        // pagedAdapter unassigned.
        val filterComponent = activeFilterComponent as? LibraryFilterComponent ?: return
        val screenWidth = requireContext().resources.displayMetrics.widthPixels
        view!!.findViewById<RecyclerView>(ViewIds.recycler_view).apply {
            // The same screen width drives both the column count and the ItemWidthCalculator, so
            // item widths match the columns.
            layoutManager = GridLayoutManager(this@LibraryFilterFragment.context, ItemWidthCalculator.columnCount(screenWidth, filterComponent.imageType))
            val itemSpacing = requireContext().getSpaceDouble()
            val rowSpacing = requireContext().getSpaceQuadruple()
            val horizontalSpacing = requireContext().getSpace()
            addItemDecoration(SpacingItemDecoration(itemSpacing, rowSpacing, insideHorizontalPadding = horizontalSpacing))
            pagedAdapter =
                CollectionPagedAdapter(filterComponent.imageType, AdapterType.GRID, ItemWidthCalculator(filterComponent.imageType, requireContext(), screenWidth = screenWidth), collectionViewModel.episodeTitleProvider)
            adapter = pagedAdapter
        }
    }

    /**
     * Kotlin's matches requires the whole string to fit, so only strings shaped like four, two and
     * two digits joined by hyphens pass; the values are not range-checked.
     */
    private fun String.isDateFormat() = matches(DATE_FORMAT_REGEX.toRegex())

    /**
     * Paged list pages go straight to the adapter for as long as the view lifecycle is active; a
     * null LiveData means nothing is observed.
     */
    private fun observeQuery(query: String, deletable: Boolean?) {
        collectionViewModel.getPagedList(query)?.observe(viewLifecycleOwner, { submitPagedList(it) })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Runs before inflation so the view model is ready by the time onViewCreated uses it.
        initCollectionViewModel()
        return inflater.inflate(R.layout.fragment_library, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The toolbar is reset before the grid's adapter is detached.
        resetToolbar()
        view!!.findViewById<RecyclerView>(ViewIds.recycler_view).adapter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPagedGrid()

        activeFilterComponent?.query?.also { query ->
            collectionViewModel.apply {
                observeLoading {
                    pagedAdapter.setLoading(it)
                }
                observeQueryChanges {
                    pagedAdapter.setQuery(it)
                }
                // Stores a callback keyed by query that marks the adapter deletable whenever the
                // reported type is non-null.
                deletableObservers[query] = { type -> pagedAdapter.setDeletable(type != null) }
                // Observation of the paged list starts only once the deletable state for the query
                // has emitted.
                getDeletable(query)?.observe(viewLifecycleOwner, {
                    observeQuery(query, it)
                })
            }
        }
        // Guard needed because the view model stays uninitialized when there is no active filter
        // component.
        if (::collectionViewModel.isInitialized) {
            collectionViewModel.viewState.observe(viewLifecycleOwner, {
                handleFilterState(it)
            })
        }

        // A non-null query here implies an active component, so the view model was initialized in
        // onCreateView.
        activeFilterComponent?.query?.also { query ->
            collectionViewModel.getViewStateFor(query)?.observe(viewLifecycleOwner, {
                updateEmptyAndProgress(it)
            })
        }
    }

    companion object {
        private const val TAG = "TvApiLibraryFilter"
        private const val DATE_FORMAT_REGEX = """([0-9]{4})-([0-9]{2})-([0-9]{2})"""
    }
}
