/*
 * Supplies one NavAssetsViewHolder per CollectionRow to a RecyclerView, wrapping a new
 * NavAssetsView each time. On bind it passes the row, the navigation component and both owners to
 * the holder, choosing the row's image type before the adapter-wide one.
 */
package app.collection

import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent

class CollectionRowAdapter(
	private val collectionRows: List<CollectionRow>,
	private val viewModelStoreOwner: ViewModelStoreOwner,
	private val lifecycleOwner: LifecycleOwner,
	private val imageType: AdapterImageType,
	private val component: NavigationComponent
) :
	RecyclerView.Adapter<NavAssetsViewHolder>() {

	/**
	 * The same pool instance is handed to every holder created below, rather than one per row.
	 */
	private val viewPool = RecyclerView.RecycledViewPool()

	override fun getItemCount() = collectionRows.size

	override fun onBindViewHolder(holder: NavAssetsViewHolder, position: Int) {
		val row = collectionRows[position]
		// The row's own imageType wins. When it is null, the adapter's imageType is used instead.
		holder.bind(row, row.imageType ?: imageType, component, viewModelStoreOwner, lifecycleOwner)
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NavAssetsViewHolder {
		return NavAssetsViewHolder(NavAssetsView(parent.context), viewPool)
	}

}
