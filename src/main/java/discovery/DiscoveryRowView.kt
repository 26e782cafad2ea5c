/*
 * Draws one discovery row as a title, a see-all button and an inner asset list. Each bind fetches
 * the row's asset LiveData by query and routes every state through handleState. Populated data
 * replaces the list, Loading appends a placeholder, and errors or Empty either remove the row or
 * strip its placeholders. Horizontal rows fetch further pages through a scroll listener. Other
 * rows request the next page on every state change. Because a view can be bound more than once,
 * bind first detaches the previous observer and scroll listener.
 */
package discovery

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.ClickAction
import app.norvator.tv.norvator.model.tvapi.DiscoveryRow
import app.norvator.tv.norvator.model.tvapi.DiscoveryRowType
import app.norvator.tv.norvator.model.tvapi.NextAssetsModel
import app.norvator.tv.norvator.model.tvapi.PlaceholderAsset
import app.norvator.tv.norvator.model.tvapi.RenderType
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortNav
import app.norvator.tv.norvator.model.tvapi.Style
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.di.members.AssetListAdapter
import com.google.android.material.button.MaterialButton
import app.common.Translator
import app.decoration.SpacingItemDecoration
import app.episodes.EpisodeTitleProvider
import javax.inject.Inject
import nl.wellaria.hdaustria.R
import app.ui2.EndlessScrollListener
import app.resources.GravitySnapHelper
import app.ui.getSpace
import app.ui.getSpaceDouble

class DiscoveryRowView(context: Context) : LinearLayout(context) {

    /**
     * Filled by the component injection in init, before bind can read it.
     */
    @Inject
    lateinit var translator: Translator

    private val recyclerView: RecyclerView
    private val title: TextView
    val seeAll: MaterialButton

    private var adapter: AssetListAdapter? = null
    private var scrollListener: EndlessScrollListener? = null
    /**
     * A mutable copy of the last populated assets, edited in place to add or strip placeholders;
     * it stays null until the first Populated state.
     */
    private var currentAssets: ArrayList<ShortAsset>? = null
    /**
     * Closure that detaches the observer registered by the previous bind, or null if none was
     * registered.
     */
    private var removeAssetsObserver: (() -> Unit)? = null

    @Inject
    lateinit var seriesVodSubtitleProvider: EpisodeTitleProvider

    init {
        ExApplication.appComponent().inject(this)
        orientation = VERTICAL
        // With this as root, inflate attaches the layout and returns this view, so the params set
        // the row itself to full width and wrap-content height.
        View.inflate(context, R.layout.discovery_row_layout, this).layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        recyclerView = findViewById(R.id.section_assets)
        // The inner list does not take part in nested scrolling with the outer list.
        recyclerView.isNestedScrollingEnabled = false
        title = findViewById(R.id.section_title)
        seeAll = findViewById(R.id.section_see_all)
    }

    companion object {
        // Loads the next page of a horizontal row when it is scrolled near its end.
        private class RowScrollListener(
            private val discoveryViewModel: DiscoveryViewModel,
            private val discoveryRow: DiscoveryRow,
            layoutManager: RecyclerView.LayoutManager?
        ) : EndlessScrollListener(layoutManager as LinearLayoutManager, 2) {
            override fun onLoadMore() {
                discoveryViewModel.loadMoreAssets(discoveryRow.query, false)
            }
        }

        private fun onRowStateChanged(
            rowView: DiscoveryRowView,
            removeRowCallback: (DiscoveryRow) -> Unit,
            discoveryRow: DiscoveryRow,
            discoveryViewModel: DiscoveryViewModel,
            it: ViewState<NextAssetsModel>
        ) {
            rowView.handleState(it, removeRowCallback, discoveryRow)
            // Non-horizontal rows have no scroll listener, so each emitted state immediately asks
            // for another page.
            if (discoveryRow.style != Style.HORIZONTAL) {
                discoveryViewModel.loadMoreAssets(discoveryRow.query, false)
            }
        }
    }

    private fun createLayoutManager(style: Style, columnCount: Int): RecyclerView.LayoutManager {
        // The when has no else branch, so a new Style constant will not compile until a layout
        // manager is chosen for it here.
        return when (style) {
            Style.VERTICAL -> GridLayoutManager(context, columnCount)
            Style.NAV_VERTICAL -> GridLayoutManager(context, columnCount)
            Style.HORIZONTAL -> LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        }
    }

    fun bind(
        discoveryRow: DiscoveryRow,
        discoveryViewModel: DiscoveryViewModel,
        fragmentViewLifecycleOwner: LifecycleOwner,
        removeRowCallback: (DiscoveryRow) -> Unit,
        getFeedPos: () -> Int,
        onNavAssetCallback: (ShortNav) -> Unit
    ) {
        // The calculator supplies the grid column count and is also handed to the asset adapter
        // for item sizing.
        val widthCalculator = ItemWidthCalculator(discoveryRow.imageType, context, discoveryRow.renderType)
        setupLayout(discoveryRow.style, widthCalculator.columnsFor())

        title.text = discoveryRow.title
        title.visibility = if (discoveryRow.showTitle) VISIBLE else GONE
        // The see-all button is visible only for CHANNEL rows.
        seeAll.visibility = if (discoveryRow.type == DiscoveryRowType.CHANNEL) VISIBLE else GONE
        seeAll.text = translator.translateFormat("sg.ui.content.seeall")

        // A new adapter replaces the previous one on every bind, so no items carry over from an
        // earlier row.
        createAdapter(
            discoveryRow.imageType,
            discoveryRow.title.orEmpty(),
            discoveryRow.style,
            discoveryRow.clickAction,
            discoveryRow.hideAssetTitle,
            discoveryRow.hideAssetSubtitle,
            widthCalculator,
            getFeedPos,
            onNavAssetCallback,
            discoveryRow.renderType
        )

        // Without this, a rebound view would keep receiving the former row's states alongside the
        // new ones.
        removeAssetsObserver?.invoke()
        removeAssetsObserver = null
        val assetsObserver = Observer<ViewState<NextAssetsModel>> {
            onRowStateChanged(this, removeRowCallback, discoveryRow, discoveryViewModel, it)
        }
        // A null LiveData means no observer is added, and removeAssetsObserver stays null. When a
        // value is already set, LiveData sends it to the new observer once the owner is active.
        discoveryViewModel.getDiscoveryAssets(discoveryRow.query)?.let { liveData ->
            liveData.observe(fragmentViewLifecycleOwner, assetsObserver)
            removeAssetsObserver = { liveData.removeObserver(assetsObserver) }
        }

        attachScrollListener(discoveryViewModel, discoveryRow)

        // If nothing is loaded yet, the view shows five placeholders and requests the first page
        // with true.
        if (!hasLoadedAssets(discoveryViewModel, discoveryRow.query)) {
            showLoadingPlaceholders(discoveryViewModel, discoveryRow.query)
        }
    }

    /**
     * The listener is taken off the list while detached and put back when the view is reattached.
     */
    override fun onDetachedFromWindow() {
        scrollListener?.let { recyclerView.removeOnScrollListener(it) }
        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        scrollListener?.let {
            // Removing before adding keeps the listener from being registered twice if it was
            // never taken off.
            recyclerView.removeOnScrollListener(it)
            recyclerView.addOnScrollListener(it)
        }
    }

    private fun createAdapter(
        imageType: AdapterImageType,
        assetTitle: String,
        style: Style,
        action: ClickAction,
        hideAssetTitle: Boolean,
        hideAssetSubtitle: Boolean,
        widthCalculator: ItemWidthCalculator,
        getFeedPos: () -> Int,
        onNavAssetCallback: (ShortNav) -> Unit,
        renderType: RenderType
    ) {
        // The row title is passed for both title arguments.
        adapter = AssetListAdapter(
            imageType,
            style.adapterType,
            widthCalculator,
            assetTitle,
            assetTitle,
            getFeedPos,
            action,
            hideAssetTitle = hideAssetTitle,
            hideAssetSubtitle = hideAssetSubtitle,
            onNavAssetCallback = onNavAssetCallback,
            renderType = renderType,
            seriesVodSubtitleProvider = seriesVodSubtitleProvider
        )
        recyclerView.adapter = adapter
    }

    private fun hasLoadedAssets(discoveryViewModel: DiscoveryViewModel, query: String): Boolean {
        return discoveryViewModel.getDiscoveryAssets(query)?.value != null
    }

    private fun showLoadingPlaceholders(discoveryViewModel: DiscoveryViewModel, query: String) {
        // currentAssets is still null here, so later Loading states do not add placeholders until
        // data has been populated.
        adapter?.submitList((1..5).map { PlaceholderAsset() })
        discoveryViewModel.loadMoreAssets(query, true)
    }

    private fun handleState(it: ViewState<NextAssetsModel>, removeRowCallback: (DiscoveryRow) -> Unit, discoveryRow: DiscoveryRow) {
        when (it) {
            is ViewState.Populated -> {
                populateAssets(it)
            }

            is ViewState.Loading -> {
                // If a placeholder is already in the list, the method returns, so repeated Loading
                // states add only one placeholder at the end.
                if (currentAssets?.any { asset -> asset is PlaceholderAsset } == true) return
                addPlaceholders()
            }

            is ViewState.NorvatorError,
            is ViewState.ThrowableError,
            is ViewState.Empty -> {
                // With no assets shown, either never populated or populated empty, the whole row
                // is dropped. Otherwise the loaded assets stay and only the placeholders go.
                if (currentAssets.isNullOrEmpty()) {
                    removeRowCallback(discoveryRow)
                }
                else {
                    removePlaceholders()
                }
            }
        }
    }

    private fun removePlaceholders() {
        currentAssets?.let {
            it.removeAll { asset -> asset is PlaceholderAsset }
            // A separate copy is submitted, so the adapter's list is not the same instance that
            // later edits to currentAssets change.
            adapter?.submitList(ArrayList(it))
        }
    }

    private fun addPlaceholders() {
        currentAssets?.let {
            // The range 0..0 yields exactly one placeholder.
            val placeholders = (0..0).map { PlaceholderAsset() }
            it.addAll(placeholders)
            adapter?.submitList(ArrayList(it))
        }
    }

    private fun populateAssets(it: ViewState.Populated<NextAssetsModel>) {
        // The copy lets later placeholder edits leave the submitted data.assets list unchanged.
        currentAssets = ArrayList(it.data.assets)
        adapter?.apply {
            isSeriesGrouped = it.data.seriesGrouped
            playlist = it.data.playlist
            isDeletable = it.data.deletableType != null
            submitList(it.data.assets)
        }
        scrollListener?.apply {
            // Clearing the loading flag lets the scroll listener request the next page again.
            loading = false
        }
    }

    private fun attachScrollListener(
        discoveryViewModel: DiscoveryViewModel,
        row: DiscoveryRow
    ) {
        scrollListener?.let {
            // The old listener is removed whatever the style, before the style check decides
            // whether a new one is added.
            recyclerView.removeOnScrollListener(it)
        }

        if (row.style != Style.HORIZONTAL) return
        val layoutManager = recyclerView.layoutManager
        val scrollListener = RowScrollListener(discoveryViewModel, row, layoutManager)
        recyclerView.addOnScrollListener(scrollListener)
        this.scrollListener = scrollListener
    }

    private fun setupLayout(style: Style, columnCount: Int) {
        val itemDecorationDimen = getSpaceDouble(context)
        val snapHelper: SnapHelper = GravitySnapHelper(Gravity.START, itemDecorationDimen)
        recyclerView.layoutManager = createLayoutManager(style, columnCount)
        // SnapHelper.attachToRecyclerView throws if a fling listener is already set, and each bind
        // attaches a new helper, so the old listener is cleared first.
        recyclerView.onFlingListener = null
        snapHelper.attachToRecyclerView(recyclerView)
    }

    /**
     * Each call adds another decoration, so this is meant to run once per view, from
     * onCreateViewHolder.
     */
    fun addSpacing() {
        val itemDecorationDimen = getSpaceDouble(context)
        val itemDecoration = SpacingItemDecoration(itemDecorationDimen, itemDecorationDimen, insideHorizontalPadding = getSpace(context))
        recyclerView.addItemDecoration(itemDecoration)
    }
}
