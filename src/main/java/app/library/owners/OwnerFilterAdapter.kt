/*
 * Shows a horizontal filter row of owners, each paired with a collection row, for a
 * LibraryViewModel. loadOwners binds the row through the base class with a landscape image type,
 * observes the view model's owner view state, and then hands the list to the adapter. The adapter
 * made in createAdapter sends its owner clicks to the view model through subscribeOwnerClicks.
 * Populated owner view states are passed to the caller's filterOnOwner callback.
 * createLayoutManager always lays the row out horizontally.
 */
package app.library.owners

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AdapterType
import app.norvator.tv.norvator.model.tvapi.AssetOwner
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.components.LibraryFilterComponent
import app.norvator.tv.norvator.tvapi.library.collection.CollectionSectionView
import app.library.rows.LibraryViewModel

/**
 * Adapter class for the owner filter row.
 * It has [OwnerListAdapter] as its [CollectionSectionView.adapter].
 */
class OwnerFilterAdapter(context: Context) : CollectionSectionView<OwnerListAdapter, List<Pair<AssetOwner, CollectionRow>>, LibraryViewModel>(context, AdapterType.HORIZONTAL) {
    /**
     * The translation is looked up again on every read. It supplies the default label for
     * loadOwners.
     */
    private val collectionLabel: String
        get() = ExApplication.services().translator().translate("sg.ui.vod.owners")

    /**
     * Shows the given owners in a horizontal list.
     */
    fun loadOwners(
            owners: List<Pair<AssetOwner, CollectionRow>>,
            viewModel: LibraryViewModel,
            lifecycleOwner: LifecycleOwner,
            label: String = collectionLabel,
            filterOnOwner: (Pair<AssetOwner, CollectionRow>) -> Unit) {

        super.bind(owners, viewModel, label, AdapterImageType.LANDSCAPE, null)
        observeFilter(viewModel, lifecycleOwner, filterOnOwner)
        // This runs after bind. The safe cast makes it do nothing while no adapter has been
        // created yet.
        updateAdapterOwners(owners)
    }

    private fun observeFilter(viewModel: LibraryViewModel, owner: LifecycleOwner, function: (Pair<AssetOwner, CollectionRow>) -> Unit) {
        // removeObservers drops every observer this lifecycle owner has on the LiveData. Without
        // it, each repeated loadOwners call would add one more observer, and every state change
        // would call the callback once per call made.
        viewModel.getOwnerViewState().removeObservers(owner)
        viewModel.getOwnerViewState().observe(owner) { viewState ->
            if (viewState is ViewState.Populated) {
                // Only Populated states reach the callback; any other ViewState is ignored.
                function(viewState.data)
            }
        }
    }

    private fun updateAdapterOwners(list: List<Pair<AssetOwner, CollectionRow>>) {
        (adapter as OwnerListAdapter?)?.setOwners(list)
    }

    override fun createLayoutManager(adapterImageType: AdapterImageType): RecyclerView.LayoutManager {
        // The image type is ignored here. Items run left to right, because reverseLayout is false.
        return LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    override fun createAdapter(adapterImageType: AdapterImageType, function: ((LibraryFilterComponent) -> Unit)?, data: List<Pair<AssetOwner, CollectionRow>>): OwnerListAdapter {
        val ownerListAdapter = OwnerListAdapter()
        (viewModel as LibraryViewModel?)?.subscribeOwnerClicks(ownerListAdapter.observeOwnerClicks())
        return ownerListAdapter
    }
}
