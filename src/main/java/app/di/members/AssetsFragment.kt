/*
 * Shows a grid of assets that is fed either by a component query or by a parent asset's id, and
 * loads further pages as the user scrolls. The view model is created and the first page is
 * requested before the layout is inflated. Once the view exists, the grid, the state observer and
 * the scroll listener are wired in that order. Each state emitted by the view model replaces,
 * extends with placeholders or trims the list in the adapter, and `currentAssetsList` holds the
 * last list that was submitted.
 */
package app.di.members

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.asset.PassThroughTouchListener
import app.base.ui.TopComponentFragment
import app.decoration.SpacingItemDecoration
import app.di.ViewIds
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.NextAssetsModel
import app.norvator.tv.norvator.model.tvapi.PlaceholderAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.components.AssetsComponent
import app.norvator.tv.norvator.model.tvapi.components.NavComponent
import app.norvator.tv.norvator.tvapi.TopComponentToolbar
import app.ui.getSpace
import app.ui.getSpaceDouble
import app.ui.getSpaceQuadruple
import app.ui2.EndlessScrollListener
import discovery.ItemWidthCalculator
import nl.wellaria.hdaustria.R
import io.reactivex.MaybeEmitter

class AssetsFragment : TopComponentFragment<AssetsComponent>() {

    private var adapter: AssetsAdapter? = null
    private lateinit var tvApiAssetsViewModel: TvApiAssetsViewModel
    private var assetComponent: AssetsComponent? = null
    private var onDetachSub: MaybeEmitter<Boolean>? = null
    private var currentAssetsList: ArrayList<ShortAsset>? = null

    /**
     * A null asset gives a portrait grid. An asset gives a landscape grid, and in that case the
     * toolbar back button is also shown. The column count comes from the screen width and that
     * image type.
     */
    private fun setupRecyclerView(asset: ShortAsset?) {
        val imageType = if (asset == null) AdapterImageType.PORTRAIT else AdapterImageType.LANDSCAPE
        val screenWidth = requireContext().resources.displayMetrics.widthPixels
        val adapterType = AdapterType.GRID
        val itemWidthCalculator = ItemWidthCalculator(imageType, requireContext(), screenWidth = screenWidth)
        val label = getTranslator().translateOrElse(assetComponent?.label) { "" }
        val isMini = asset != null
        val subtitleProvider = tvApiAssetsViewModel.seriesVodSubtitleProvider
        adapter = AssetsAdapter(imageType, adapterType, itemWidthCalculator, label, seriesVodSubtitleProvider = subtitleProvider)
        val deco = SpacingItemDecoration(
            topPadding = requireContext().getSpaceDouble(),
            bottomPadding = requireContext().getSpaceQuadruple(),
            horizontalPadding = requireContext().getSpace()
        )
        view!!.findViewById<RecyclerView>(ViewIds.rvAssets).apply {
            addItemDecoration(deco)
            val numSpans = ItemWidthCalculator.columnCount(screenWidth, imageType)
            layoutManager = GridLayoutManager(this@AssetsFragment.context, numSpans)
            setHasFixedSize(true)
            adapter = this@AssetsFragment.adapter
            addOnItemTouchListener(PassThroughTouchListener())
        }
    }

    private fun onToolbarBackClick(v: View) {
        requireActivity().onBackPressed()
    }

    // Drops the loading placeholders once no further page is being loaded.
    private fun removePlaceholders(emptyAssets: Boolean) {
        if (emptyAssets) return
        if (currentAssetsList?.any { it is PlaceholderAsset } == true) {
            adapter?.submitList(currentAssetsList?.filterNot { it is PlaceholderAsset })
        }
    }
    /**
     * The back listener is set only when the component has an asset, so a grid built from a query
     * alone gets no back handling here.
     */
    private fun initToolbar() {
        view?.findViewById<TopComponentToolbar>(ViewIds.toolbar)
            ?.takeIf { assetComponent?.asset != null }
            ?.setBackListener("e953") {
                onToolbarBackClick(it)
            }
    }

    /**
     * The content margin is added only for a top-level grid (no asset) under a `NavComponent`.
     * Assigning `layoutParams` again is what makes the changed margin take effect.
     */
    private fun applyTopMargin() {
        val navigationComponent = getCurrentNavigationComponent()
        if (navigationComponent is NavComponent && assetComponent?.asset == null) {
            view?.findViewById<RecyclerView>(ViewIds.rvAssets)?.let {
                val params = it.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = requireContext().resources.getDimensionPixelSize(R.dimen.default_content_margin)
                it.layoutParams = params
            }
        }
    }

    /**
     * This runs from `onCreateView`, before `onViewCreated` reads `assetComponent` and
     * `tvApiAssetsViewModel`. Clearing the store first means the provider builds a fresh
     * `TvApiAssetsViewModel`, and that model starts loading from the first page. A query wins over
     * an asset id. With neither, nothing is loaded.
     */
    private fun setupViewModel() {
        viewModelStore.clear()
        assetComponent = (getUiMainComponent() ?: return)
        val factory = ExApplication.viewModelFactory
        tvApiAssetsViewModel =
            ViewModelProvider(this, factory)[TvApiAssetsViewModel::class.java].apply {
                val query = assetComponent?.query
                if (query == null) {
                    assetComponent?.asset?.let { asset -> loadNextAssetsFor(asset.id, true) }
                } else {
                    loadNextAssets(query, true)
                }
            }
        ExApplication.viewModelRegistry.register(AssetsFragment::class.java.name, viewModelStore)
    }

    private fun setupScrollListener() {
        view!!.findViewById<RecyclerView>(ViewIds.rvAssets).apply {
            addOnScrollListener(
                AssetsScrollListener(layoutManager)
            )
        }
    }

    private fun observeViewState() {
        // `viewLifecycleOwner` ties the observer to the view, so no states arrive after
        // `onDestroyView`.
        tvApiAssetsViewModel.assetsLiveData.observe(viewLifecycleOwner) { onViewStateChanged(it) }
    }

    private fun onViewStateChanged(newState: ViewState<*>) {
        when (newState) {
            is ViewState.Populated<*> -> {
                // The copy keeps the adapter's list separate from the model's own list.
                currentAssetsList = ArrayList((newState.data as NextAssetsModel).assets)
                adapter?.submitList(currentAssetsList)
            }
            is ViewState.Loading -> {
                // Placeholders are appended only when none are present. For example, 20 loaded
                // assets become 23 items. While the list is still null (before the first page
                // arrives), it stays null and nothing is submitted.
                if (currentAssetsList?.any { it is PlaceholderAsset } != true) {
                    currentAssetsList = currentAssetsList?.let { ArrayList<ShortAsset>(it + List(3) {PlaceholderAsset()}) }
                    adapter?.submitList(currentAssetsList)
                }
            }
            else -> {
                // Any state other than Populated or Loading only reveals the error text. The list
                // is left as it is.
                view!!.findViewById<TextView>(ViewIds.errorText).apply {
                    visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setupViewModel()
        return inflater.inflate(R.layout.fragment_tvapi_assets, container, false)
    }

    /**
     * This completes the detach emitter and then unhooks the adapter. Both happen before `super`,
     * while `view` is still non-null for `view!!`.
     */
    override fun onDestroyView() {
        onDetachSub?.onSuccess(true)
        view!!.findViewById<RecyclerView>(ViewIds.rvAssets).apply {
            adapter = null
        }
        super.onDestroyView()
    }

    /**
     * `setupScrollListener` must follow `setupRecyclerView`, because `AssetsScrollListener` casts
     * the RecyclerView's layout manager to `GridLayoutManager`.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView(assetComponent?.asset)
        observeViewState()
        setupScrollListener()
        applyTopMargin()
        initToolbar()
    }

    inner class AssetsScrollListener(layoutManager: RecyclerView.LayoutManager?) : EndlessScrollListener(layoutManager as GridLayoutManager, 2) {
        override fun onLoadMore() {
            // The query takes precedence. The asset id is used only when there is no query. The
            // Boolean returned by each load call decides whether placeholders are trimmed.
            assetComponent?.query?.let {
                removePlaceholders(tvApiAssetsViewModel.loadNextAssets(it, false))
            } ?: assetComponent?.asset?.id?.let {
                removePlaceholders(tvApiAssetsViewModel.loadNextAssetsFor(it, false))
            }
        }
    }
}
