/*
 * Binds one library row: the base bind sets the title, the adapter and the show-more listener,
 * then the row's LiveData is observed and up to ROW_LIMIT assets are requested. A populated state
 * fills the list, an empty one asks the owner to remove the row, and any other state is ignored.
 */
package app.norvator.tv.norvator.tvapi.library.collection

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.episodes.EpisodeTitleProvider
import app.library.rows.LibraryViewModel
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.components.LibraryFilterComponent
import discovery.ItemWidthCalculator

/**
 * One row of a library page: its title and a horizontal list of the first [ROW_LIMIT] assets of
 * its query, the last one a show-more tile when there are more. A row whose query has no assets
 * asks to be removed.
 */
class CollectionRowView(
    private val seriesVodSubtitleProvider: EpisodeTitleProvider,
    context: Context
) : CollectionSectionView<CollectionAdapter, CollectionRow, LibraryViewModel>(context, AdapterType.LINEAR) {

    fun bind(
        row: CollectionRow,
        imageType: AdapterImageType,
        libraryViewModel: LibraryViewModel,
        lifecycleOwner: LifecycleOwner,
        removeRowCallback: (CollectionRow) -> Unit,
        showMoreClickListener: (LibraryFilterComponent) -> Unit
    ) {
        // The row title falls back to the title.
        bind(row, libraryViewModel, row.rowTitle ?: row.title, imageType, showMoreClickListener)
        val key = libraryViewModel.getRowKey(row)
        libraryViewModel.getCollectionAssets(key)?.let { assets ->
            assets.removeObservers(lifecycleOwner)
            assets.observe(lifecycleOwner) { state ->
                when (state) {
                    is ViewState.Populated -> adapter?.submitList(state.data.assets)
                    is ViewState.Empty -> removeRowCallback(row)
                    else -> Unit
                }
            }
        }
        // The load is asked for only after the observer is in place, so its result is seen.
        libraryViewModel.loadCollectionRow(row, ROW_LIMIT)
    }

    override fun createLayoutManager(adapterImageType: AdapterImageType): RecyclerView.LayoutManager =
        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

    /**
     * The adapter gets the row limit and the row, which it uses for the show-more tile.
     */
    override fun createAdapter(
        adapterImageType: AdapterImageType,
        itemClickListener: ((LibraryFilterComponent) -> Unit)?,
        data: CollectionRow
    ): CollectionAdapter = CollectionAdapter(
        adapterImageType, adapterType, ItemWidthCalculator(adapterImageType, context), ROW_LIMIT, data,
        seriesVodSubtitleProvider, itemClickListener
    )

    private companion object {
        const val ROW_LIMIT = 10
    }
}
