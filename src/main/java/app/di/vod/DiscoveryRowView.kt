/*
 * Builds one discovery row as a vertical LinearLayout inflated from discovery_row_layout, with a
 * title and a horizontal RecyclerView of assets. The asset adapter is created lazily on the first
 * bindRow and uses the image type from that call. Later binds only set the title and submit a new
 * asset list to the same adapter, whatever image type they pass.
 */
package app.di.vod

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.ShortAsset

import app.di.ViewIds

import app.decoration.SpacingItemDecoration

import app.ui.getSpace
import app.ui.getSpaceDouble
import app.ui.getSpaceQuadruple

import app.episodes.EpisodeTitleProvider

import app.di.members.AssetListAdapter

import discovery.ItemWidthCalculator

import nl.wellaria.hdaustria.R

class DiscoveryRowView(private val seriesVodSubtitleProvider: EpisodeTitleProvider, context: Context) : LinearLayout(context) {
    /**
     * Stays null until the first bindRow; a non-null value marks the recycler as already
     * configured.
     */
    private var adapter: AssetListAdapter? = null

    init {
        orientation = VERTICAL

        inflate(context, R.layout.discovery_row_layout, this)
    }

    private fun setupRecycler(imageType: AdapterImageType) {
        val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // This decoration is added only once, because setupRecycler runs only while adapter is
        // still null, so spacing does not stack up across rebinds.
        val insets = SpacingItemDecoration(context.getSpaceDouble(), context.getSpaceQuadruple(), insideHorizontalPadding = context.getSpace())
        findViewById<RecyclerView>(ViewIds.recyclerView).apply {
            addItemDecoration(insets)
            this.layoutManager = layoutManager
            setHasFixedSize(true)
            // Turned off so the horizontal list does not pass its scroll events to an enclosing
            // scrolling parent.
            isNestedScrollingEnabled = false
            adapter = AssetListAdapter(
                    adapterImageType = imageType,
                    adapterType = AdapterType.LINEAR,
                    assetsItemSizeFinder = ItemWidthCalculator(imageType, this@DiscoveryRowView.context),
                    seriesVodSubtitleProvider = seriesVodSubtitleProvider,
            ).also {
                // Keeps the adapter in the view's own field, because inside apply the bare name
                // adapter refers to the RecyclerView's property.
                this@DiscoveryRowView.adapter = it
            }
        }
    }

    fun bindRow(title: String, assets: List<ShortAsset>, adapterImageType: AdapterImageType) {
        findViewById<TextView>(ViewIds.sectionTitle).text = title
        // Setup runs only when no adapter exists yet, so the layout manager, decoration and
        // adapter are installed once for each view.
        adapter.let {
            if (it == null) {
                setupRecycler(adapterImageType)
            }
        }
        adapter?.submitList(assets)
    }
}
