/*
 * Builds a titled horizontal row of assets and pages in more assets as the last item is bound. The
 * constructor inflates the layout and configures the RecyclerView once. bind either creates a
 * fresh adapter from the row data or, given a non-empty payload list, submits assets from it to
 * the existing adapter. Either way it installs a bind hook that asks the OnLoadMoreListener for
 * the next page.
 */
package app.ui.details

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.DetailsAssetRow
import app.norvator.tv.norvator.model.tvapi.NextAssetsModel
import app.eldavex.applyMatchWidthWrapHeight
import app.decoration.SpacingItemDecoration
import discovery.ItemWidthCalculator
import app.episodes.EpisodeTitleProvider
import android.widget.TextView
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.di.members.AssetListAdapter
import nl.wellaria.hdaustria.R
import app.ui.getSpace
import app.ui.getSpaceDouble

class DiscoveryRowView(
        private val seriesVodSubtitleProvider: EpisodeTitleProvider,
        context: Context
) :
        LinearLayout(context) {

    /**
     * Created only on a full bind, so a payload bind before any full bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: AssetListAdapter
    /**
     * Set when a request starts and cleared only when the listener calls back, so a listener that
     * never calls back stops further paging.
     */
    private var isLoading = false

    private val recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
    private val sectionTitle: TextView get() = findViewById(R.id.sectionTitle)
    private val section_see_all: View get() = findViewById(R.id.section_see_all)

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.discovery_row_layout, this).applyMatchWidthWrapHeight()
        // Keeps the left, top and right padding and replaces only the bottom padding.
        setPadding(paddingLeft, paddingTop, paddingRight, context.resources.getDimensionPixelSize(R.dimen.spaceDouble))
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        recyclerView.addItemDecoration(SpacingItemDecoration(context.getSpaceDouble(), context.getSpace()))

        recyclerView.layoutManager = linearLayoutManager
        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false

        section_see_all.visibility = View.GONE
    }

    fun bind(rowData: DetailsAssetRow, callback: OnLoadMoreListener, list: List<Bundle>?) {

        // A null or empty payload means a full bind, and the image type falls back to LANDSCAPE
        // when the row has none.
        if (list == null || list.isEmpty()) {
            adapter = AssetListAdapter(
                    rowData.imageType ?: AdapterImageType.LANDSCAPE, AdapterType.LINEAR, ItemWidthCalculator(rowData.imageType ?: AdapterImageType.LANDSCAPE, context), rowTitle = rowData.title,
                    seriesVodSubtitleProvider = seriesVodSubtitleProvider).apply {
                isSeriesGrouped = rowData.nextAssetsModel.seriesGrouped
                playlist = rowData.nextAssetsModel.playlist
                // Any non-null deletable type makes the row deletable.
                isDeletable = rowData.nextAssetsModel.deletableType != null
            }
            recyclerView.adapter = adapter
            sectionTitle.text = rowData.title
            adapter.submitList(rowData.nextAssetsModel.assets)
        } else {
            appendNextAssets(list)
        }

        // Requests the next page once the last item is bound
        adapter.setOnBind {
            // With 10 assets, binding position 9 starts a load only if nextAsset is non-null and
            // no earlier load is pending.
            if (it == rowData.nextAssetsModel.assets.lastIndex && !isLoading && rowData.nextAssetsModel.nextAsset != null) {
                isLoading = true
                callback.onLoadMore(rowData) { isLoading = false }
            }
        }

    }

    private fun appendNextAssets(list: List<Bundle>) {
        list.forEach {
            // Bundles without the key are skipped. Each bundle that has it submits its assets in
            // turn, and the cast throws if the value is not a NextAssetsModel.
            it["key_next_assets"]?.apply {
                adapter.submitList((it["key_next_assets"] as NextAssetsModel).assets)
            }
        }
    }

    /**
     * Sharing one pool lets view holders recycle across rows.
     */
    fun setViewPool(viewPool: RecyclerView.RecycledViewPool) {
        recyclerView.setRecycledViewPool(viewPool)
    }

    interface OnLoadMoreListener {
        fun onLoadMore(row: DetailsAssetRow, onReadyForNextLoadMore: () -> Unit)
    }

}
