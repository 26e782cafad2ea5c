/*
 * Shows one library collection as a paged grid inside a frame layout, with an empty-state text and
 * a progress bar driven by the view state. bind stores the lifecycle owner, gets the shared
 * CollectionViewModel, starts collecting deletable types and builds the filter component from the
 * row. bindQuery then applies that filter, wires the select-all, removal and delete-mode callbacks
 * into the paged adapter, and observeQuery rebuilds the grid and observes refresh events and view
 * state for the query. Each refresh event re-attaches the paged list observer, which passes its
 * lists to the adapter. A matching deletable-type emission runs bindQuery again for the current
 * query.
 */
package app.collection

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.paging.PagedList
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.eldavex.applyMatchParent
import app.common.Translator
import app.decoration.SpacingItemDecoration
import app.episodes.EpisodeTitleProvider
import app.vellaro.typeOf
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.DeletableType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.components.LibraryFilterComponent
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent
import app.norvator.tv.norvator.model.tvapi.getDeletableTypeForReminder
import app.norvator.tv.norvator.tvapi.library.collection.CollectionPagedAdapter
import app.norvator.tv.norvator.tvapi.library.collection.CollectionViewModel
import app.ui.getSpace
import app.ui.getSpaceDouble
import app.ui.getSpaceHalf
import app.ui.getSpaceQuadruple
import app.util.viewScope
import discovery.ItemWidthCalculator
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import nl.wellaria.hdaustria.R

class NavAssetsView(context: Context) : FrameLayout(context) {

    /**
     * Filled by the component injection in init; translator is read right after that, so the
     * injection must stay first.
     */
    @Inject
    lateinit var translator: Translator

    @Inject
    lateinit var seriesVodSubtitleProvider: EpisodeTitleProvider

    /**
     * Replaced by setupRecycler on every query binding and null before the first one, so the
     * listeners reach it only through safe calls.
     */
    private var pagedAdapter: CollectionPagedAdapter? = null

    /**
     * Kept so that observeDeletableTypes can cancel the previous collection, leaving at most one
     * collector running after repeated binds.
     */
    private var deletableTypesJob: Job? = null

    /**
     * Fetched through the owner passed to bind, so views bound with the same store owner share one
     * instance and its per-query maps.
     */
    private lateinit var collectionViewModel: CollectionViewModel

    private lateinit var filterComponent: LibraryFilterComponent

    private lateinit var lifecycleOwner: LifecycleOwner

    // Rebinds the current query when the emitted type is the one stored for it.
    inner class DeletableCollector : FlowCollector<DeletableType> {

        /**
         * Reads the query from filterComponent at each emission, so it follows the latest bind;
         * when the query is null, the value is ignored.
         */
        override suspend fun emit(value: DeletableType) {
            val query = filterComponent.query ?: return

            if (collectionViewModel.deletableTypes[query] == value) {
                bindQuery(query)
            }
        }
    }

    init {
        ExApplication.appComponent.inject(this)

        // The inflated layout supplies the recycler_view, empty_view and progress_bar that the
        // other methods look up by id.
        inflate(context, R.layout.empty_recycler_view, this).applyMatchParent()
        findViewById<TextView>(R.id.empty_view).text = translator.translateFormat("sg.ui.library.no_data")
    }

    private fun createFilterComponent(row: CollectionRow, adapterImageType: AdapterImageType) = LibraryFilterComponent(
        title = row.title,
        rowTitle = row.rowTitle,
        query = row.query,
        queryParams = row.queryParams,
        imageType = adapterImageType,
    )

    private fun observeDeletableTypes() {
        deletableTypesJob?.cancel()
        // Collection runs in viewScope, and each call creates a fresh collector.
        deletableTypesJob = viewScope().launch {
            collectionViewModel.deletableTypeFlow.collect(DeletableCollector())
        }
    }

    private fun setupRecycler() {
        val imageType = filterComponent.imageType
        val parentViewWidth = context.resources.displayMetrics.widthPixels
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        // The column count depends on the full screen width in pixels and on the image type, not
        // on this view's measured width.
        val spanCount = ItemWidthCalculator.columnCount(parentViewWidth, imageType)

        recyclerView.layoutManager = GridLayoutManager(context, spanCount)

        val horizontalPadding = context.getSpaceDouble()
        val halfSpace = context.getSpaceHalf()
        val deviceWidth = context.getSpace()
        val targetLineWidth = context.getSpaceQuadruple()

        // Single spacing goes between columns, and quadruple spacing goes below each item.
        val itemDecoration = SpacingItemDecoration(
            horizontalPadding = halfSpace,
            bottomPadding = targetLineWidth,
            insideHorizontalPadding = deviceWidth
        )

        // setupRecycler runs on every bind, so old decorations are removed first; otherwise the
        // spacing would add up with each rebind.
        while (recyclerView.itemDecorationCount > 0) {
            recyclerView.removeItemDecorationAt(0)
        }

        recyclerView.addItemDecoration(itemDecoration)

        // Side padding is double spacing minus half spacing, so 16 and 4 give 12 px on each side;
        // top and bottom padding stay as they are.
        val contentVisibleWidth = horizontalPadding - halfSpace
        recyclerView.setPadding(
            contentVisibleWidth,
            recyclerView.paddingTop,
            contentVisibleWidth,
            recyclerView.paddingBottom
        )

        // A new adapter is created each time, so selection and delete mode from a previous binding
        // are not carried over.
        pagedAdapter = CollectionPagedAdapter(
            adapterImageType = imageType,
            adapterType = AdapterType.GRID,
            itemWidthCalculator = ItemWidthCalculator(imageType, context, screenWidth = parentViewWidth),
            seriesVodSubtitleProvider = seriesVodSubtitleProvider
        )

        recyclerView.adapter = pagedAdapter
    }

    private fun observeQuery(query: String) {
        // The recycler must be set up before the observers, because their callbacks submit to
        // pagedAdapter.
        setupRecycler()
        // Either LiveData lookup may return null, and then nothing is observed for that part.
        collectionViewModel.refreshEvent(query)?.observe(lifecycleOwner) { isEmpty ->
            rebindPagedList(query, isEmpty)
        }
        collectionViewModel.viewState(query)?.observe(lifecycleOwner, this::updateViewState)
    }

    private fun rebindPagedList(query: String, isEmpty: Boolean?) {
        // Previous observers are removed, so each refresh leaves one paged list observer for this
        // owner instead of adding one per refresh.
        collectionViewModel.pagedList(query)?.removeObservers(lifecycleOwner)
        collectionViewModel.pagedList(query)?.observe(lifecycleOwner, this::submitPagedList)
    }

    private fun submitPagedList(pagedList: PagedList<ShortAsset>?) {
        pagedAdapter?.submitList(pagedList)
    }

    private fun updateViewState(viewState: ViewState<*>) {
        when (viewState) {
            is ViewState.ThrowableError -> {
                // Errors are only logged; both overlay views end up hidden for them.
                Log.w(TAG, viewState.throwable)
            }
            is ViewState.NorvatorError -> {
                Log.w(TAG, viewState.norvatorError.message)
            }
            else -> Unit
        }

        // Only Empty shows the text, and only Loading shows the progress bar; any other state
        // hides both.
        findViewById<TextView>(R.id.empty_view).visibility =
            if (viewState is ViewState.Empty) View.VISIBLE else View.GONE
        findViewById<ContentLoadingProgressBar>(R.id.progress_bar).visibility =
            if (viewState is ViewState.Loading) View.VISIBLE else View.GONE
    }

    private fun bindQuery(query: String) {
        // Clears the refresh and view-state observers from the previous binding before
        // observeQuery adds new ones.
        collectionViewModel.refreshEvent(query)?.removeObservers(lifecycleOwner)
        collectionViewModel.viewState(query)?.removeObservers(lifecycleOwner)

        collectionViewModel.applyFilter(filterComponent)
        // Select-all and item removal go to whichever adapter is current when the callback fires.
        collectionViewModel.setSelectAllListener { n -> pagedAdapter?.setAllSelected(n) }
        collectionViewModel.setItemRemovedListener { id -> pagedAdapter?.removeItem(id) }
        // A missing type falls back to the reminder type for this query.
        collectionViewModel.deletableTypeCallbacks[query] = { type ->
            collectionViewModel.deletableTypes[query] = type ?: getDeletableTypeForReminder(query)
            pagedAdapter?.setDeleteMode(type != null)
        }

        observeQuery(query)
    }

    fun bind(
        collectionRow: CollectionRow,
        imageType: AdapterImageType,
        component: NavigationComponent,
        viewModelStoreOwner: ViewModelStoreOwner,
        lifecycleOwner: LifecycleOwner
    ) {
        // Set before any observer is attached, because bindQuery and observeQuery observe with it.
        this.lifecycleOwner = lifecycleOwner

        collectionViewModel = ViewModelProvider(viewModelStoreOwner, ExApplication.viewModelFactory)
            .get(CollectionViewModel::class.java)
        // Restarted on every bind, so the collector targets the view model from this binding.
        observeDeletableTypes()
        filterComponent = createFilterComponent(collectionRow, imageType)

        component.mainComponent.typeOf()

        // A row without a query leaves the view unbound, with no grid, adapter or observers set up
        // for it.
        bindQuery(filterComponent.query ?: return)
    }

    companion object {
        private const val TAG = "NavAssetsView"
    }
}
