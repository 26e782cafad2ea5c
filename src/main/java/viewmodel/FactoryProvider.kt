package viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

/**
 * Builds a view model over the saved state of its owner.
 */
interface FactoryProvider<out T : ViewModel> {
    fun create(handle: SavedStateHandle): T
}
