/*
 * Shows a discovery screen as a vertical list of rows, each drawn by DiscoveryRowAdapter from the
 * shared DiscoveryViewModel. onCreateView starts loading and event collection before the layout is
 * inflated. onViewCreated then builds the recycler and observes the view model's state, so the
 * rows appear once a non-loading state arrives. Clicks from the adapter come back here and go to
 * navigation, to a single-component activity, or to the view model's row-expiry handling.
 */
package discovery

import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.asset.FragmentProvider2
import app.asset.PassThroughTouchListener
import app.asset.ViewModelFactoryProvider
import app.asset.ViewModelStoreGetter
import app.asset.animationOptions
import app.asset.observeLiveData
import app.base.ui.TopComponentFragment
import app.decoration.SpacingItemDecoration
import app.navigation.NavRouter
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import app.norvator.tv.norvator.model.tvapi.ShortNav
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.components.DiscoveryComponent
import app.norvator.tv.norvator.model.tvapi.components.LiveTvComponent
import app.norvator.tv.norvator.model.tvapi.components.NavComponent
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import app.norvator.tv.norvator.tvapi.tv.TVApiSingleComponentActivity
import app.ui.getScreenName
import app.ui.getSpaceDouble
import com.google.android.material.appbar.AppBarLayout
import kotlinx.coroutines.flow.collect
import nl.wellaria.hdaustria.R

class DiscoveryFragment : TopComponentFragment<DiscoveryComponent>(), DiscoveryRowAdapter.ItemClickListener {

    /**
     * The view model is built with the app's shared factory and stored in the fragment's own
     * store, which setupViewModel also registers app-wide under this class name.
     */
    private val discoveryViewModel: DiscoveryViewModel by createViewModelLazy(
        DiscoveryViewModel::class,
        ViewModelStoreGetter(FragmentProvider2(this)),
        ViewModelFactoryProvider.INSTANCE
    )

    /**
     * Null until setupRecycler runs, and every notify call uses a safe call, so updates that
     * arrive before then are dropped.
     */
    private var adapter: DiscoveryRowAdapter? = null

    private val recycler_view: RecyclerView get() = requireView().findViewById(R.id.recycler_view)
    private val app_bar_layout: AppBarLayout? get() = view?.findViewById(R.id.app_bar_layout)

    /**
     * This flag belongs to the fragment, not the view, so the end-of-list event is tracked at most
     * once per fragment instance, even after the view is recreated.
     */
    private var scrollEndReached = false

    // Reports the screen once, the first time the list is scrolled to its end.
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // When canScrollVertically(1) is false there is nothing more below; the check runs on
            // every scroll state change, not only when scrolling stops.
            if (!recyclerView.canScrollVertically(1) && !scrollEndReached) {
                scrollEndReached = true
                analyticsTracker.trackPageNavigate(requireContext().getScreenName())
            }
        }
    }

    /**
     * setupViewModel runs before inflation so the discovery load and event collection start as
     * early as possible.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setupViewModel()
        return inflater.inflate(R.layout.fragment_tvapi_discovery, container, false)
    }

    override fun onDestroyView() {
        // Detaching the adapter drops the recycler's reference to it, and with it the view
        // lifecycle owner the adapter was given.
        recycler_view.adapter = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecycler()

        observeLiveData(discoveryViewModel.viewState, ::applyRows)
        hideInnerAppBar()
    }

    /**
     * Only Loading hides the list; errors are logged and the list stays visible with whatever rows
     * it already had.
     */
    private fun applyRows(viewState: ViewState<List<DiscoveryRow>>) = with(viewState) {
        when (this) {
            is ViewState.Populated<List<DiscoveryRow>> -> refreshRows(this.data)
            is ViewState.ThrowableError -> this.throwable.printStackTrace()
            is ViewState.NorvatorError ->
                Log.e(
                    "DISCOVERY",
                    this.norvatorError.message
                )
        }
        recycler_view.visibility = if (viewState !is ViewState.Loading) View.VISIBLE else View.GONE
    }

    private fun refreshRows(rows: List<DiscoveryRow>) {
        // The cache size follows the row count, so with 12 rows all 12 detached row views are kept
        // ready; the adapter is then told that everything changed.
        recycler_view.setItemViewCacheSize(rows.size)
        adapter?.notifyDataSetChanged()
    }

    private fun setupViewModel() {
        loadDiscoveryName()
        ExApplication.viewModelStores().register(DiscoveryFragment::class.java.name, viewModelStore)
        startObservers()
    }

    private fun startObservers() {
        collectEvents()
        bindSearch()
    }

    private fun bindSearch() {
        discoveryViewModel.observeDeletables {
            adapter?.notifyRowChanged(it)
        }
    }

    private fun collectEvents() {
        val markersChanged = discoveryViewModel.markersChanged
        // launchWhenResumed pauses collection while the view is not resumed, and the collection
        // ends with the view lifecycle.
        viewLifecycleOwner.lifecycle.coroutineScope.launchWhenResumed {
            markersChanged.collect {
                // Clearing first discards discoveries built for the old markers before the same
                // discovery name is observed again.
                discoveryViewModel.clearDiscoveries()
                loadDiscoveryName()
            }
        }
    }

    private fun loadDiscoveryName() {
        (currentNavigationComponent.mainComponent as? DiscoveryComponent)?.let {
            discoveryViewModel.observeDiscovery(it.discoveryName)
        }
    }

    private fun hideInnerAppBar() {
        arguments?.let {
            // The app bar is hidden only when the flag is present and true.
            if (it.containsKey(EXTRA_INNER_DISCOVERY) && it.getBoolean(EXTRA_INNER_DISCOVERY)) {
                app_bar_layout?.visibility = View.GONE
            }
        }
    }

    private fun setupRecycler() = with(recycler_view) {
        layoutManager = LinearLayoutManager(this@DiscoveryFragment.context)
        setHasFixedSize(true)
        this@DiscoveryFragment.adapter =
            DiscoveryRowAdapter(discoveryViewModel, viewLifecycleOwner, this@DiscoveryFragment, translator)
        recycler_view.adapter = this@DiscoveryFragment.adapter
        addOnItemTouchListener(PassThroughTouchListener())
        addItemDecoration(SpacingItemDecoration(topPadding = requireContext().getSpaceDouble()))
        addOnScrollListener(scrollListener)
        (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // With the animator removed entirely, row changes are applied with no animation at all.
        recycler_view.itemAnimator = null
    }

    /**
     * rowTitle is used only for analytics; the screen that opens is always the live TV component,
     * whichever row was tapped.
     */
    override fun onSeeAllClicked(rowTitle: String) {
        val currentScreen = requireContext().getScreenName()
        ExApplication.appComponent().analytics().trackFeedView(currentScreen, rowTitle)

        val intent = Intent(activity, TVApiSingleComponentActivity::class.java)
        val component = NavComponent(
            "livetv",
            translator.translateFormat("sg.ui.nav.btn.livetv"),
            "",
            null,
            LiveTvComponent()
        )
        // The cast picks the Parcelable overload of putExtra.
        intent.putExtra("key_component_extra", component as android.os.Parcelable)
        startActivity(intent, animationOptions(requireActivity()))
    }

    companion object {
        private const val EXTRA_INNER_DISCOVERY = "inner_discovery"
    }

    override fun onAssetClicked(navAssets: ShortNav) {
        // The view model's feature level is passed on so the router can take it into account.
        NavRouter.navigate(requireActivity() as TVApiMainActivity, navAssets, discoveryViewModel.getFeatureLevel())
    }

    override fun onRowRefresh(discoveryRow: DiscoveryRow, refreshItemCallback: () -> Unit) {
        // The row and its callback are handed to the view model; this fragment never calls the
        // callback itself.
        discoveryViewModel.addExpirableRow(discoveryRow, refreshItemCallback)
    }
}
