/*
 * Base for a titled list row built from the discovery row layout, which holds a title text and an
 * asset RecyclerView. Subclasses call bind with their data and view model. The first call
 * configures the RecyclerView once, with spacing decoration, a layout manager from
 * createLayoutManager and side padding. Every call then builds a fresh adapter through
 * createAdapter. Because setup runs only while adapter is null, decorations are not added again on
 * rebinding.
 */
package app.norvator.tv.norvator.tvapi.library.collection

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.components.LibraryFilterComponent
import app.decoration.SpacingItemDecoration
import app.ui.getSpace
import app.ui.getSpaceDouble
import app.ui.getSpaceHalf
import app.ui.getSpaceQuadruple
import nl.wellaria.hdaustria.R
import app.eldavex.applyMatchWidthWrapHeight

abstract class CollectionSectionView<Adapter : RecyclerView.Adapter<*>, Data, ViewModel : androidx.lifecycle.ViewModel>(
    context: Context, val adapterType: AdapterType
) : LinearLayout(context) {

    /**
     * Kept from the last bind so subclasses can reach it; null until the first bind.
     */
    protected var viewModel: ViewModel? = null
    protected var adapter: Adapter? = null

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.discovery_row_layout, this)
        applyMatchWidthWrapHeight()
    }

    private fun bindAdapter(
        adapterImageType: AdapterImageType,
        itemClickListener: ((LibraryFilterComponent) -> Unit)?,
        data: Data,
    ) {
        // A new adapter is created on every bind, replacing the previous one on the RecyclerView.
        adapter = createAdapter(adapterImageType, itemClickListener, data)
        findViewById<RecyclerView>(R.id.section_assets).adapter = adapter
    }

    protected fun bind(
        data: Data,
        viewModel: ViewModel,
        title: String?,
        adapterImageType: AdapterImageType,
        itemClickListener: ((LibraryFilterComponent) -> Unit)?,
    ) {
        findViewById<TextView>(R.id.section_title).text = title
        this.viewModel = viewModel
        // adapter is set only through bindAdapter, so a subclass that overrides initRecyclerView
        // without calling super leaves adapter null, and every bind runs setup again.
        if (adapter == null) {
            initRecyclerView(adapterImageType, itemClickListener, data)
        } else {
            bindAdapter(adapterImageType, itemClickListener, data)
        }
    }

    protected open fun initRecyclerView(
        adapterImageType: AdapterImageType,
        itemClickListener: ((LibraryFilterComponent) -> Unit)?,
        data: Data,
    ) {
        // Side padding is the double space minus the half space: with a half space of 4 and a
        // double space of 16, it would be 12.
        val horizontalPadding = context.getSpaceDouble() - context.getSpaceHalf()
        findViewById<RecyclerView>(R.id.section_assets).addItemDecoration(
            SpacingItemDecoration(
                topPadding = context.getSpaceHalf(),
                insideHorizontalPadding = context.getSpaceQuadruple(),
                bottomPadding = context.getSpace(),
            )
        )
        findViewById<RecyclerView>(R.id.section_assets).layoutManager = createLayoutManager(adapterImageType)
        // Fixed size tells RecyclerView that its own size doesn't depend on the adapter contents.
        // Nested scrolling is turned off so scrolls aren't passed to a nested-scrolling parent.
        findViewById<RecyclerView>(R.id.section_assets).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.section_assets).isNestedScrollingEnabled = false

        val sectionAssets = findViewById<RecyclerView>(R.id.section_assets)
        sectionAssets.setPadding(horizontalPadding, sectionAssets.paddingTop, horizontalPadding, sectionAssets.paddingBottom)
        // With clipping off, items are drawn into the side padding while scrolling instead of
        // being cut off at its edge.
        findViewById<RecyclerView>(R.id.section_assets).clipToPadding = false

        bindAdapter(adapterImageType, itemClickListener, data)
    }

    abstract fun createLayoutManager(adapterImageType: AdapterImageType): RecyclerView.LayoutManager
    abstract fun createAdapter(
        adapterImageType: AdapterImageType,
        itemClickListener: ((LibraryFilterComponent) -> Unit)?,
        data: Data,
    ): Adapter
}
