/*
 * Wraps a NavAssetsView in a RecyclerView holder that is never recycled, and lets the inner grids
 * share one view pool; binding passes straight through to the view.
 */
package app.collection

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent
import nl.wellaria.hdaustria.R

class NavAssetsViewHolder(itemView: NavAssetsView, viewPool: RecyclerView.RecycledViewPool) :
    RecyclerView.ViewHolder(itemView) {

    init {
        // Each holder keeps its own bound view and observers instead of being reused for another
        // row.
        setIsRecyclable(false)
        // The inner grids take item views from this shared pool.
        itemView.findViewById<RecyclerView>(R.id.recycler_view).setRecycledViewPool(viewPool)
    }

    fun bind(
        collectionRow: CollectionRow,
        imageType: AdapterImageType,
        component: NavigationComponent,
        viewModelStoreOwner: ViewModelStoreOwner,
        lifecycleOwner: LifecycleOwner
    ) = (itemView as NavAssetsView).bind(collectionRow, imageType, component, viewModelStoreOwner, lifecycleOwner)
}
