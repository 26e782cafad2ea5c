/*
 * Shows live TV collections as swipeable pages in a ViewPager2 with a matching TabLayout row.
 * setup must be called first: it stores the event listener and, when no collections are loaded
 * yet, fetches LiveTvViewModel and observes its collection rows. Each non-empty emission rebuilds
 * the pager adapter and reconnects the tabs through a fresh TabLayoutMediator. Clicks from the
 * adapter are forwarded to the listener, and program requests go back to the view model. A layout
 * listener on the pager reports a vertical offset to the listener whenever the pager is laid out.
 */
package app.norvator.tv.norvator.tvapi.tv

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.viewpager2.widget.ViewPager2
import app.asset.list.CollectionViewHolder
import app.asset.list.LiveTvCollectionView
import app.asset.list.RowsAdapter
import app.eldavex.adjustTabLayoutModeOnLayout
import app.eldavex.applyMatchParent
import app.eldavex.attachTabTextAppearance
import app.eldavex.findViewHolderAt
import app.channel.list.ChannelListAdapter
import app.livetv.AssetEventListener
import app.livetv.LiveTvViewModel
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.channel.BouquetChannelModel
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.LibraryCollectionRows
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.tabs.TabModel
import app.util.viewScope
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.launch
import nl.wellaria.hdaustria.R

class LiveTvView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val tabLayout: TabLayout
    private val viewPager: ViewPager2

    /**
     * This is null until setup runs, so clicks and offset reports that arrive before then are
     * dropped.
     */
    private var liveTvCallback: AssetEventListener? = null

    private var viewModel: LiveTvViewModel? = null

    /**
     * The mediator is kept so the previous one can be detached before a new one is attached on
     * each rebind.
     */
    private var tabLayoutMediator: TabLayoutMediator? = null

    /**
     * This flag stops another layout listener from being added each time the collections are
     * rebound.
     */
    private var layoutListenerAdded = false

    init {
        inflate(context, R.layout.live_tv_view, this).applyMatchParent()
        tabLayout = findViewById(R.id.livetv_collection_tabs)
        viewPager = findViewById(R.id.livetv_collection_view_pager)
    }

    /**
     * Both kinds of click end in onAssetSelected, and a channel click passes the channel's asset.
     */
    private val adapterCallback = object : ChannelListAdapter.Callback {
        override fun onAssetClick(assetInfo: ShortAsset) {
            liveTvCallback?.onAssetSelected(assetInfo)
        }

        override fun onChannelClick(channelModel: BouquetChannelModel) {
            liveTvCallback?.onAssetSelected(channelModel.channelAsset)
        }

        override fun onRequestPrograms(channelId: String) {
            // If indexOfChannel gives null for the channel, no programs are loaded.
            viewModel?.indexOfChannel(channelId)?.apply {
                viewModel?.loadGroupPrograms(this)
            }
        }

    }

    /**
     * Positions past the end of the list get an empty title. For example, with three rows,
     * position 3 yields an empty string.
     */
    private fun getTabTitle(rows: List<TabModel>, position: Int): String {
        return if (rows.size > position) rows[position].title else ""
    }

    private fun bindCollections(collectionRows: LibraryCollectionRows, viewLifecycleOwner: LifecycleOwner, viewModelStoreOwner: ViewModelStoreOwner, adapterType: AdapterType) {
        // Nothing is bound when there is no view model or when buildCollectionRows returns null,
        // so the previous pages stay in place.
        val model = viewModel ?: return
        val tabs = model.buildCollectionRows(collectionRows.collections) ?: return
        viewPager.adapter = RowsAdapter(tabs, adapterCallback, viewModelStoreOwner, viewLifecycleOwner, collectionRows.imageType, adapterType)
        // user scrolling is only allowed for the grid layout
        viewPager.isUserInputEnabled = adapterType == AdapterType.GRID
        tabLayoutMediator?.detach()
        tabLayoutMediator = TabLayoutMediator(tabLayout, viewPager) { tab: TabLayout.Tab, position: Int ->
            tab.text = getTabTitle(tabs, position)
        }.also { it.attach() }
        if (!layoutListenerAdded) {
            addLayoutListener()
            layoutListenerAdded = true
        }
        tabLayout.adjustTabLayoutModeOnLayout()
        tabLayout.attachTabTextAppearance()
    }

    private fun observeCollections(viewModelStoreOwner: ViewModelStoreOwner, viewLifecycleOwner: LifecycleOwner, adapterType: AdapterType) {
        val model = viewModel ?: return
        val collectionRows = model.mutableCollectionRows ?: return
        // The observer is bound to viewLifecycleOwner, so updates stop when that lifecycle ends.
        // An emission with no collections is ignored and the current tabs are kept.
        collectionRows.observe(viewLifecycleOwner) {
            if (it.collections.isNotEmpty()) {
                bindCollections(it, viewLifecycleOwner, viewModelStoreOwner, adapterType)
            }
        }
    }

    private fun addLayoutListener() {
        viewPager.addOnLayoutChangeListener { _: View?, _: Int, _: Int, _: Int, _: Int, _: Int, _: Int, _: Int, _: Int ->
            val point = Point()
            // The context must be an Activity, because it is cast directly to reach the window
            // manager.
            val display = (context as Activity).windowManager.defaultDisplay
            display.getSize(point)
            // The offset is the display height minus the pager height plus the tab height. With a
            // 1080 px display, an 800 px pager and 60 px tabs, it is 340, which is reported
            // because it is under 1080. An offset is reported only while the pager is taller than
            // the tabs.
            val setMargin = point.y - viewPager.height + resources.getDimensionPixelSize(R.dimen.tabs_height)
            if (setMargin < point.y) {
                liveTvCallback?.onPositionChanged(setMargin)
            }
        }
    }

    fun setup(viewModelStoreOwner: ViewModelStoreOwner, viewLifecycleOwner: LifecycleOwner, adapterType: AdapterType, liveTvCallback: AssetEventListener) {
        this.liveTvCallback = liveTvCallback
        val model = viewModel ?: null
        // The listener is always replaced, but the view model is fetched and observed only when
        // none is held yet or it has no collections.
        if (model == null || model.mutableCollectionRows?.value?.collections.isNullOrEmpty()) {
            // ViewModelProvider returns the instance already stored in viewModelStoreOwner if one
            // exists.
            viewModel = ViewModelProvider(viewModelStoreOwner, ExApplication.viewModelFactory()).get(LiveTvViewModel::class.java)
            observeCollections(viewModelStoreOwner, viewLifecycleOwner, adapterType)
        }
    }

    fun scrollToProgram(channelId: String, programId: String) {
        // Only the view holder at page 0 is searched. If it is missing, or its item view is not a
        // LiveTvCollectionView, nothing scrolls.
        this.viewScope.launch {
            val viewHolder = viewPager.findViewHolderAt(0) as CollectionViewHolder?
            (viewHolder?.itemView as? LiveTvCollectionView)?.scrollToItem(channelId, programId)
        }
    }

    fun setTabsAlphaAndHeight(newVal: Float) {
        // Only the tab row's alpha is set from newVal.
        tabLayout.alpha = newVal
    }
}
