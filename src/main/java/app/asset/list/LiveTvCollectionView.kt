/*
 * Shows one tab's row of channels or assets in a RecyclerView, as a horizontal list or a grid.
 * bind() injects dependencies, drops the observers left by the previous bind, sets up the layout
 * and spacing, and then picks one of two data paths. If the tab has a collection row, a paged
 * query is collected into the paging adapter. Otherwise the tab's channel LiveData is filtered by
 * the tab and fed to the channel adapter. An empty-state LiveData keyed by the query or the tab
 * title shows or hides the empty text, and scrollToItem waits for the active path to settle before
 * it scrolls.
 */
package app.asset.list

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.eldavex.applyMatchParent
import app.channel.list.ChannelListAdapter
import app.common.Translator
import app.decoration.SpacingItemDecoration
import app.di.ViewIds
import app.di.members.AssetViewHolder
import paging.ShortAssetDiffCallback as AssetPagingSource
import app.asset.list.AssetPagingAdapter as AssetsAdapter
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.channel.BouquetChannelModel
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.RenderType
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.tabs.TabModel
import app.ui.getSpace
import app.ui.getSpaceDouble
import app.ui.getSpaceQuadruple
import app.util.awaitFirst
import discovery.ItemWidthCalculator
import javax.inject.Inject
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import nl.wellaria.hdaustria.R

/**
 * Built in code with only a Context; everything else arrives through bind().
 */
@SuppressLint("ViewConstructor")
internal class LiveTvCollectionView(context: Context) : FrameLayout(context) {

    /**
     * Set by the injection at the start of bind(), so it cannot be used before the first bind.
     */
    @Inject
    lateinit var translator: Translator

    private var recyclerView: RecyclerView
    /**
     * Fetched from the store owner passed to bind(), so views bound with the same owner share one
     * instance.
     */
    private lateinit var viewModel: LiveTvCollectionViewModel
    /**
     * Completed on the first populated channel state of a bind; later complete() calls have no
     * effect, so waiters resume once and later awaits return at once, until the next bind.
     */
    private var dataLoaded = CompletableDeferred<Unit>()
    /**
     * Set by bind() before any observer or coroutine is registered; observeBound and
     * loadPagingQuery both rely on it.
     */
    private lateinit var lifecycleOwner: LifecycleOwner

    /**
     * Created only for tabs with a collection row; scrollToItem reads it only while the paging
     * adapter is attached.
     */
    private lateinit var pagingAdapter: AssetsAdapter
    /**
     * Stays null until a channel tab is bound and is replaced by each later channel bind; the
     * grid's span lookup reads it.
     */
    private var liveTvAdapter: ChannelListAdapter? = null

    /**
     * Read once when the view is constructed; grid column counts are derived from it.
     */
    private val screenWidth = context.resources.displayMetrics.widthPixels
    /**
     * Holds the paging collection started by the latest loadPagingQuery, so that cancelJob can
     * stop it.
     */
    private var jobForCancel: Job? = null
    /** Removes the observers of the previous bind, so that its tab no longer updates this view. */
    private var removeObservers: () -> Unit = {}

    /**
     * Chains each removal onto the previous one. For example, after two calls, removeObservers()
     * removes the first observer and then the second.
     */
    private fun <T> LiveData<T>.observeBound(observer: Observer<T>) {
        observe(lifecycleOwner, observer)
        val previous = removeObservers
        removeObservers = { previous(); removeObserver(observer) }
    }

    private fun loadPagingQuery(collectionRow: CollectionRow) {
        // The adapter is attached before the null check, so a row without a query still shows the
        // paging adapter, just empty.
        recyclerView.adapter = pagingAdapter
        val query = collectionRow.query ?: return
        jobForCancel = lifecycleOwner.lifecycleScope.launch {
            viewModel.pagingData(query)
                .collectLatest {
                    pagingAdapter.submitData(it)
                }
        }
    }

    private fun createGridLayoutManager(columns: AdapterImageType): GridLayoutManager {
        // The span count comes from the screen width and the image type; a position with no loaded
        // item gets a span of 1.
        val spanCount = ItemWidthCalculator.columnCount(screenWidth, columns)
        return GridLayoutManager(context, spanCount).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // Items of view type 3 take a whole row
                override fun getSpanSize(position: Int): Int =
                    when (liveTvAdapter?.items?.getOrNull(position)?.viewType) {
                        3 -> spanCount
                        else -> 1
                    }
            }
        }
    }

    private val linearLayoutManager: LinearLayoutManager
        get() {
            // A new manager is built on every read because a LayoutManager can be attached to only
            // one RecyclerView.
            return LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        }

    private fun createLiveTvAdapter(
        cardHeight: Int?,
        adapterType: AdapterType
    ): ChannelListAdapter {
        // The channel adapter always uses landscape images, whatever image type was passed to
        // bind().
        val imageType = AdapterImageType.LANDSCAPE
        val widthCalculator = ItemWidthCalculator(imageType, context)
        return ChannelListAdapter(
            cardHeight,
            adapterType,
            translator,
            widthCalculator.itemWidth(),
            imageType,
            widthCalculator.itemWidth(RenderType.Regular)
        )
    }

    private fun createPagingAdapter(
        columns: AdapterImageType,
        callback: ChannelListAdapter.Callback,
        cardHeight: Int?,
        adapterType: AdapterType
    ): AssetsAdapter {
        val imageType = AdapterImageType.LANDSCAPE
        // Both widths come from the landscape calculator: the default width and the width for
        // regular rendering.
        val widthCalculator = ItemWidthCalculator(imageType, context)
        return AssetsAdapter(
            AssetPagingSource, columns, callback, cardHeight, adapterType,
            widthCalculator.itemWidth(),
            imageType,
            widthCalculator.itemWidth(RenderType.Regular)
        )
    }

    private fun setEmptyViewVisible(visible: Boolean) {
        // The empty text view comes from the layout inflated in init.
        findViewById<TextView>(ViewIds.emptyView).isVisible = visible
    }

    private fun onShouldShowChanged(shouldShow: Boolean) {
        setEmptyViewVisible(shouldShow)
    }

    private fun setupLiveTvAdapter(
        tab: TabModel,
        callback: ChannelListAdapter.Callback,
        cardHeight: Int?,
        adapterType: AdapterType
    ) {
        // A pending deferred is kept, so scrollToItem callers that are already waiting resume with
        // this bind's data.
        if (dataLoaded.isCompleted) dataLoaded = CompletableDeferred()
        liveTvAdapter = createLiveTvAdapter(cardHeight, adapterType)
        recyclerView.adapter = liveTvAdapter
        liveTvAdapter?.callback = callback
        // If the tab has no channel LiveData, nothing is observed and dataLoaded never completes
        // for this bind.
        tab.channels?.observeBound {
            onViewStateChanged(tab, it)
        }
    }

    private fun onViewStateChanged(tab: TabModel, viewState: ViewState<List<BouquetChannelModel>>) {
        val isPopulated = viewState is ViewState.Populated
        val filteredChannels =
            if (viewState is ViewState.Populated) ViewState.Populated(tab.filter(viewState.data))
            else viewState
        liveTvAdapter?.setChannelsState(filteredChannels)
        if (isPopulated)
            dataLoaded.complete(Unit)
    }

    private fun configureLayout(adapterType: AdapterType, columns: AdapterImageType) {
        val layoutManager = if (adapterType == AdapterType.GRID)
            createGridLayoutManager(columns)
        else
            linearLayoutManager
        val spacingItemDecoration = SpacingItemDecoration(
            context.getSpaceDouble(),
            context.getSpaceQuadruple(),
            insideHorizontalPadding = context.getSpace()
        )
        // All existing decorations are cleared first so that repeated binds do not stack spacing.
        while (findViewById<RecyclerView>(R.id.recycler_view).itemDecorationCount > 0)
            findViewById<RecyclerView>(R.id.recycler_view).removeItemDecorationAt(0)
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(spacingItemDecoration)
    }

    init {
        // Because the layout is inflated with this view as its root, applyMatchParent applies to
        // this view.
        inflate(context, R.layout.empty_recycler_view, this).applyMatchParent()
        recyclerView = findViewById(R.id.recycler_view)
    }

    fun bind(
        tab: TabModel,
        imageType: AdapterImageType,
        adapterCallback: ChannelListAdapter.Callback,
        viewModelStoreOwner: ViewModelStoreOwner,
        lifecycleOwner: LifecycleOwner,
        adapterType: AdapterType
    ) {
        ExApplication.appComponents.inject(this)
        this.lifecycleOwner = lifecycleOwner
        // Runs the chained removals, then starts an empty chain for this bind's observers.
        removeObservers().also { removeObservers = {} }
        findViewById<TextView>(ViewIds.emptyView).text = translator.translateFormat("sg.ui.library.no_data")

        viewModel = ViewModelProvider(
            viewModelStoreOwner,
            ExApplication.viewModelFactory
        ).get(LiveTvCollectionViewModel::class.java)

        val cardHeight = when (adapterType) {
            // Grid cards get no fixed height; other adapter types get a height derived from the
            // image and adapter type.
            AdapterType.GRID -> null
            else -> AssetViewHolder.calculateCardHeight(context, imageType, adapterType)
        }
        configureLayout(adapterType, imageType)

        // Paging tabs key their empty state by query, and channel tabs by title.
        val emptyStateKey = tab.collectionRow?.let {
            pagingAdapter = createPagingAdapter(imageType, adapterCallback, cardHeight, adapterType)
            loadPagingQuery(it)
            it.query
        } ?: run {
            setupLiveTvAdapter(tab, adapterCallback, cardHeight, adapterType)
            tab.title
        }
        // Shows the empty text at once from the current value, treating a missing LiveData or
        // value as false.
        setEmptyViewVisible(viewModel.emptyState(emptyStateKey)?.value ?: false)
        viewModel.emptyState(emptyStateKey)?.observeBound {
            onShouldShowChanged(it)
        }
    }

    suspend fun scrollToItem(channelId: String, assetId: String) {
        val itemPosition = when (val adapter = recyclerView.adapter) {
            is AssetsAdapter -> {
                // Waits until the prepend side is not loading, so the snapshot holds settled items
                // before it is searched.
                pagingAdapter.loadStateFlow
                    .filter { it.prepend is LoadState.NotLoading }
                    .awaitFirst()
                adapter.snapshot().items.indexOfFirst { it.id == assetId }
            }
            is ChannelListAdapter -> {
                // Suspends until this bind's first populated channel state has arrived.
                dataLoaded.await()
                adapter.channels.indexOfFirst { it.channelAsset.id == channelId }
            }
            else -> {
                // No adapter is attached (for example, before any bind), so there is nothing to
                // search.
                return
            }
        }

        // A missing item (-1) means no scroll. GridLayoutManager is a LinearLayoutManager, so both
        // layouts scroll, with a double spacing offset.
        takeIf { itemPosition != -1 }?.let {
            (recyclerView.layoutManager as? LinearLayoutManager)?.apply {
                scrollToPositionWithOffset(itemPosition, context.getSpaceDouble())
            }
        }
    }

    fun cancelJob() {
        // Stops only the paging collection; observers from the channel path are removed on the
        // next bind.
        jobForCancel?.cancel()
    }

}
