package viewmodel

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

/**
 * Hands the fragment's saved state, seeded with its arguments, to the provider's view model.
 */
class FragmentViewModelFactory(
    private val provider: FactoryProvider<ViewModel>,
    fragment: Fragment,
    arguments: Bundle?
) : AbstractSavedStateViewModelFactory(fragment, arguments) {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
        provider.create(handle) as T
}
