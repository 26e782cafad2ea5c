/*
 * Loads collection rows for a navigation component and publishes them as LiveData. reload cancels
 * any earlier subscription. Then, on every emission of the injected reload flow, it fetches rows
 * from TvApiService: named collection rows for a CollectionComponent, or category rows for a
 * PvrComponent, optionally narrowed to the children of one root key. Rows with age 18 or above are
 * dropped, and the rest are posted together with the first row's image type.
 */
package app.collection

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.device.TvApiService
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.LibraryCollectionRows
import app.norvator.tv.norvator.model.tvapi.components.CollectionComponent
import app.norvator.tv.norvator.model.tvapi.components.PvrComponent
import app.norvator.tv.norvator.model.tvapi.components.UiNavigation
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class CollectionViewModel(
    private val transaction: TvApiService,
    private val reloadEvent: Flow<Unit>
) : ViewModel() {

    private val mutableCollectionRows = MutableLiveData<LibraryCollectionRows>()
    val collectionRows get() = mutableCollectionRows

    private var reloadJob: Job? = null

    private suspend fun fetchCollections(component: CollectionComponent): List<CollectionRow>? {
        // name must be set, or the !! throws; a missing group or sort is sent as "default".
        return transaction.collectionRows(component.name!!, component.group ?: "default", component.sort ?: "default", null).get()
    }

    private suspend fun fetchPvrCollections(component: PvrComponent): List<CollectionRow>? {
        val items = transaction.getRowsForCategory(component.name).get()?.run {
            val root = component.root
            // If there's no root, do not process filter.
            if (root.isNullOrBlank()) {
                this
            } else {
                // Example: with rows keyed A and B, where A has children a1 and a2, root A gives
                // [a1, a2]; matching rows without children add nothing.
                filter { it.key == root }
                    .mapNotNull { it.children }
                    .flatten()
            }
        }
        return items
    }

    private suspend fun loadNavigation(component: UiNavigation) {
        // Any other component type yields null, as does a fetch that returns null, and in either
        // case nothing is posted.
        when (component) {
            is PvrComponent -> fetchPvrCollections(component)
            is CollectionComponent -> fetchCollections(component)
            else -> null
        }?.also { items ->
            val filtered = items.filter { it.age < 18 }.toMutableList()
            // postValue allows posting from the collecting coroutine; an empty filtered list is
            // still posted, and its image type then defaults to portrait.
            mutableCollectionRows.postValue(LibraryCollectionRows(filtered, filtered.firstImageType()))
        }
    }

    fun reload(component: UiNavigation) {
        // Cancelling first keeps a single active collector, so repeated calls don't load once per
        // call for the same event.
        reloadJob?.cancel()
        reloadJob = reloadEvent
            .onEach {
                loadNavigation(component)
            }.launchIn(viewModelScope)
    }

    companion object
}
