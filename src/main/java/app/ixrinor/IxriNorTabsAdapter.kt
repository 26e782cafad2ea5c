/*
 * Shows the offer tabs as ViewPager2 pages, one page per IxriNorTabModel, where each page is a
 * grid RecyclerView whose assets are handed to an IxriNorAdapter.
 */
package app.ixrinor

import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.eldavex.inflateLayout
import app.decoration.SpacingItemDecoration
import app.norvator.tv.norvator.model.packages.IxriNorTabModel
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.ui.getSpaceHalf
import nl.wellaria.hdaustria.R

class IxriNorTabsAdapter(private val tabs: List<IxriNorTabModel>) : RecyclerView.Adapter<IxriNorTabsAdapter.TabViewHolder>() {

    override fun getItemCount(): Int = tabs.size

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) = holder.showAssets(tabs[position].content)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder = TabViewHolder(parent)

    /**
     * The inflated layout's root is cast to RecyclerView, so R.layout.recycler_view must have a
     * RecyclerView as its root view.
     */
    class TabViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflateLayout(R.layout.recycler_view)) {

        private val recyclerView: RecyclerView = itemView as RecyclerView

        init {
            // The grid's column count comes from a resource, so it can differ between device
            // configurations.
            val center = recyclerView.context.resources.getInteger(R.integer.max_landscape_column_count)
            recyclerView.layoutManager = GridLayoutManager(recyclerView.context, center)
            val left = recyclerView.context.getSpaceHalf()
            recyclerView.addItemDecoration(SpacingItemDecoration(left))
        }

        fun showAssets(assets: List<ShortAsset>) {
            // A new adapter replaces the old one on every bind, so a recycled holder shows only
            // the assets of the current tab.
            recyclerView.adapter = IxriNorAdapter(assets)
        }

    }
}
