/*
 * Shows a library screen as a vertical list of collection rows, with filter components and, for
 * owner-grouped collections, one top component per owner. onCreateView asks the view model to load
 * the library. onViewCreated then observes the library rows, picks the row whose key matches the
 * main component's library root, and routes that row's collection either to plain row loading or
 * to owner-grouped handling. Every load of rows ends in onRowsLoaded, which creates the adapter
 * once, binds the RecyclerView and rebuilds the filters. The adapter is dropped in onDestroyView,
 * so each new view builds a fresh one bound to its own lifecycle.
 */
package app.library.rows

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.asset.ViewModelFactoryProvider
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AssetOwner
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.LibraryCollection
import app.norvator.tv.norvator.model.tvapi.LibraryCollectionRows
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.components.LibraryComponent
import app.norvator.tv.norvator.model.tvapi.components.LibraryFilterComponent
import app.norvator.tv.norvator.model.tvapi.components.TopComponent
import app.di.ViewIds
import app.asset.observeLiveData
import app.base.ui.TopComponentFragment
import java.util.Locale
import nl.wellaria.hdaustria.R
import app.decoration.SpacingItemDecoration

/**
 * Library screen driven by LibraryViewModel view states; the main component's library root decides
 * which collection is shown.
 */
class LibraryFragment : TopComponentFragment<LibraryComponent>() {

    companion object {
        /**
         * Matched as a substring of the collection's grouping values to detect owner grouping.
         */
        private const val OWNER = "owner"
        /**
         * Marker inside a comma-separated query; the element after it is used as the category
         * title.
         */
        private const val CATEGORY_KEY = "category"
    }

    /**
     * Created lazily on the first populated rows and cleared in onDestroyView; a null value makes
     * the next onRowsLoaded create a new one.
     */
    private var adapter: LibraryCollectionsAdapter? = null
    private var currentLibraryCollection: LibraryCollection? = null

    private fun onRowsChanged(rows: List<CollectionRow>) {
        val root = uiMainComponent?.libraryRoot
        // Only the first row whose key equals the library root is used; if none matches, nothing
        // is routed.
        currentLibraryCollection = rows.firstOrNull { it.key == root }?.collection

        currentLibraryCollection?.let { collection ->
            routeCollection(collection)
        }
    }

    private fun applyOwnerIntentFilter() {
        val intentSelectedFilter = activity?.intent?.getStringExtra("selected_owner_filter")
        // The extra is cleared to an empty string after use, so this check fails on later calls
        // and the owner opens only once per intent.
        if (!intentSelectedFilter.isNullOrBlank()) {
            val ownerId = activity?.intent?.getStringExtra("selected_owner_filter")
            // Clear the extra so the owner filter is applied only once
            activity?.intent?.putExtra("selected_owner_filter", "")
            // Depends on ownerComponents already being set, which buildTopComponents does just
            // before calling this.
            ownerComponents?.firstOrNull { it.id == ownerId }?.let { libraryComponent ->
                openOwnerComponent(libraryComponent.id)
            }
        }
    }

    private fun routeCollection(collection: LibraryCollection) {
        // With no main component the id falls back to an empty string, which then is compared with
        // the navigation component's id.
        val ownerId = uiMainComponent?.libraryRoot ?: ""
        // A collection counts as owner-grouped when any grouping value contains "owner", for
        // example "by_owner".
        val hasOwnerGrouping = collection.grouping?.any { it.value.contains(OWNER) } == true
        if (hasOwnerGrouping) {
            libraryViewModel.setShowOwners(true)
            // When the screen is opened for a specific owner rather than the library root, only
            // that owner's collection is shown; otherwise the rows of all owners are shown.
            if (ownerId != currentNavigationComponent.id) {
                observeOwnerCollection(collection)
            } else {
                observeOwnerRows(collection)
            }
        } else {
            // handle non-owner grouping collections
            observeCollectionData(collection)
        }
    }

    private fun observeOwnerRows(collection: LibraryCollection) {
        observeCollectionData(collection)
        selectCollection(collection)

        // The owner collections feed the top components, which in turn let the owner filter from
        // the intent be applied.
        libraryViewModel.getOwnerCollectionsViewState().observe(viewLifecycleOwner) { viewState ->
            if (viewState is ViewState.Populated) {
                buildTopComponents(
                    viewState.data
                )
            }
        }

        libraryViewModel.getOwnersViewState().observe(viewLifecycleOwner) { viewState ->
            when (viewState) {
                is ViewState.Populated -> {
                    // The adapter may still be null here; createAdapter reads this same view state
                    // afterwards so the data is not lost.
                    adapter?.refreshData(viewState.data)
                }
                is ViewState.ThrowableError -> {
                    viewState.throwable.printStackTrace()
                }
                is ViewState.NorvatorError -> {
                    Log.e(TAG, viewState.norvatorError.message)
                }
                is ViewState.Empty -> {
                    showEmptyState()
                }
            }
        }
    }

    private fun selectCollection(libraryCollection: LibraryCollection) {
        libraryViewModel.loadLibraryCollection(libraryCollection)
    }

    private fun observeOwnerCollection(collection: LibraryCollection) {
        libraryViewModel.setOwnerFilter(true)
        selectCollection(collection)
        libraryViewModel.getOwnersViewState().observe(viewLifecycleOwner) { viewState ->
            if (viewState is ViewState.Populated) {
                val owner = currentNavigationComponent.id
                // Pairs whose owner is null are compared as an empty string; if no pair matches
                // the navigation id, this emission is ignored.
                val ownerRow = viewState.data.firstOrNull { it.second.owner ?: "" == owner } ?: return@observe
                (libraryViewModel.getCurrentOwner() as MutableLiveData<AssetOwner>).postValue(ownerRow.first)
                observeCollectionData(ownerRow.second.collection)
            }
        }

    }

    /**
     * Every row must carry an owner and a title; the !! operators throw if either is null.
     */
    private fun buildTopComponents(rows: List<CollectionRow>) {
        val topComponents = rows.map {
            TopComponent(
                it.owner!!,
                it.title!!,
                it.title,
                null,
                currentNavigationComponent.mainComponent
            )
        }
        ownerComponents = topComponents
        // apply owner filter
        applyOwnerIntentFilter()
    }

    private fun observeCollectionData(libraryCollection: LibraryCollection?) {
        // Loading is requested even for a null collection; only the observation below is skipped
        // in that case.
        libraryViewModel.loadCollectionRows(libraryCollection)
        libraryCollection?.let { collection ->
            val viewState = libraryViewModel.getCollectionViewState(collection.name)
            // Removing the previous observers first keeps repeated calls for the same collection
            // from delivering each emission several times.
            viewState?.removeObservers(viewLifecycleOwner)
            viewState?.observe(viewLifecycleOwner) { viewState ->
                when (viewState) {
                    is ViewState.Populated -> {
                        onRowsLoaded(viewState.data, collection.name)
                    }
                    is ViewState.ThrowableError -> {
                        viewState.throwable.printStackTrace()
                    }
                    is ViewState.NorvatorError -> {
                        Log.e(TAG, viewState.norvatorError.message)
                    }
                    is ViewState.Empty -> {
                        showEmptyState()
                    }
                }
            }
        }
    }

    private fun showEmptyState() {
        Log.e(TAG, "Empty response for library request.")
    }

    /**
     * Created on first access, which is in onCreateView through registerViewModelStore, and scoped
     * to this fragment.
     */
    private val libraryViewModel: LibraryViewModel by viewModels(factoryProducer = ViewModelFactoryProvider.FACTORY_PROVIDER)

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        registerViewModelStore()
        return inflater.inflate(R.layout.fragment_library, container, false)
    }

    private fun registerViewModelStore() {
        // Without a main component nothing is loaded and the store is not registered, so no rows
        // ever arrive.
        val uiMainComponent = uiMainComponent ?: return
        libraryViewModel.loadLibrary(uiMainComponent.libraryName)
        // Registered under the fragment's class name, so a later instance registers under the same
        // key.
        ExApplication.viewModelStoreRegistry.register(this::class.java.name, viewModelStore)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeRows()
    }

    override fun onDestroyView() {
        (view?.findViewById<View>(ViewIds.recyclerView) as RecyclerView).adapter = null
        super.onDestroyView()
        // Cleared because the adapter holds the now destroyed viewLifecycleOwner.
        adapter = null
    }

    private fun observeRows() {
        observeLiveData(libraryViewModel.getLibraryViewState()) { viewState: ViewState<List<CollectionRow>> ->
            when (viewState) {
                is ViewState.Populated -> {
                    onRowsChanged(viewState.data)
                }
                is ViewState.ThrowableError -> {
                    viewState.throwable.printStackTrace()
                }
                is ViewState.NorvatorError -> {
                    Log.e(TAG, viewState.norvatorError.message)
                }
                is ViewState.Empty -> {
                    showEmptyState()
                }
            }
        }
    }

    private fun createAdapter(collectionRows: LibraryCollectionRows, collectionName: String?) {
        // With a null name no adapter is created, and onRowsLoaded binds a null adapter.
        if (collectionName != null) {
            adapter = LibraryCollectionsAdapter(
                    collectionName,
                    collectionRows.imageType,
                    libraryViewModel,
                    viewLifecycleOwner,
                    libraryViewModel.getSeriesVodSubtitleProvider(),
                    showMoreClickListener = { filterItem ->
                        val (_, rows) = buildFilterComponents(collectionRows)
                        applyFilter(filterItem, rows)
                    },
                    filterOnOwner = { rowOwner ->
                        openOwnerComponent(rowOwner.second.owner!!)
                        libraryViewModel.getOwnerViewState().postValue(ViewState.NoResults())
                    }
            )

            // Owner data may have been delivered before this adapter existed, so the current value
            // is pushed in right away.
            val ownersVS = libraryViewModel.getOwnersViewState().value
            if(ownersVS is ViewState.Populated) { ownersVS.data?.let { adapter?.refreshData(it) } }
        }
    }

    private fun setupRecyclerView() {
        (view?.findViewById<View>(ViewIds.recyclerView) as RecyclerView).layoutManager = LinearLayoutManager(context)
        (view?.findViewById<View>(ViewIds.recyclerView) as RecyclerView).setHasFixedSize(true)
        (view?.findViewById<View>(ViewIds.recyclerView) as RecyclerView).adapter = adapter
        val recyclerView = view?.findViewById<View>(ViewIds.recyclerView) as RecyclerView
        // setupRecyclerView runs on every load; adding the spacing only when none is present keeps
        // the gaps from growing with each reload.
        if ((0 until recyclerView.itemDecorationCount).none { recyclerView.getItemDecorationAt(it) is SpacingItemDecoration }) {
            recyclerView.addItemDecoration(SpacingItemDecoration(horizontalPadding = 0))
        }
    }

    private fun onRowsLoaded(collectionRows: LibraryCollectionRows, collectionName: String?) {
        // Only the first load's rows and name configure the adapter; later loads reuse it and only
        // refresh filters and data.
        if (adapter == null) {
            createAdapter(collectionRows, collectionName)
        }
        setupRecyclerView()
        applyFilters(collectionRows)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Filters are rebuilt from scratch on every load and paired with the view model's
     * removed-collection state.
     */
    private fun applyFilters(collectionRows: LibraryCollectionRows) {
        val (all, filters) = buildFilterComponents(collectionRows)
        initFilterComponent(all, filters, libraryViewModel.getRemovedCollectionViewState() as LiveData<CollectionRow>)
    }

    /**
     * Constructs filter components from the provided [collectionRows]
     * @param collectionRows to be filtered via new filter components
     * @param defaultQuery query of the "All" filter component
     * @return A pair containing the first item as the "All" filter component, and the list of all filter components with the "All" one first.
     */
    private fun buildFilterComponents(collectionRows: LibraryCollectionRows, defaultQuery: String = ""): Pair<LibraryFilterComponent, List<LibraryFilterComponent>> {
        // The "All" entry uses a translated, capitalized label and the given default query, which
        // is empty unless passed.
        val all = LibraryFilterComponent(
                label = translator.translate("sg.ui.action.all").capitalize(Locale.getDefault()),
                labelFull = null,
                query = defaultQuery,
                subCategories = null,
                filterType = AdapterImageType.PORTRAIT,
        )

        val rows = collectionRows.collections.map { collectionRow ->

            val row = if (collectionRow.query.isNullOrBlank()) {
                // Rows without a query go through withLimit with a null limit before their filter
                // is built.
                libraryViewModel.withLimit(collectionRow, null)
            } else {
                collectionRow
            }

            with(row) {
                LibraryFilterComponent(
                        label = resolveCategoryTitle(this),
                        labelFull = label,
                        query = query,
                        subCategories = queryParams,
                        filterType = collectionRow.imageType ?: collectionRows.imageType
                )
            }
        }


        // The "All" entry is inserted at index 0, so it is both returned on its own and first in
        // the list.
        val result = rows.toMutableList().apply { add(0, all) }
        return Pair(all, result)
    }

    /**
     * The stated title wins; only a blank title with a non-blank query falls back to parsing the
     * query.
     */
    private fun resolveCategoryTitle(new: CollectionRow): String {
        val query = new.query
        return if (new.title.isNullOrBlank() && query != null && query.isNotBlank()) {
            query.split(",")
                    .let { params ->
                        // the category title follows the category key in the query
                        val categoryIdx = params.indexOf(CATEGORY_KEY) + 1
                        // This return leaves resolveCategoryTitle directly; a trailing key such as
                        // "category" alone has no element at index 1 and yields an empty string.
                        return params.elementAtOrNull(categoryIdx) ?: ""
                    }
        } else {
            new.title ?: ""
        }
    }
}

/**
 * Log tag shared by all error logging in this file.
 */
private const val TAG = "LIBRARY_FRAGMENT"
