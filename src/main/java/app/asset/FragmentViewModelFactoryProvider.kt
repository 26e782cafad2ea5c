/*
 * Builds a new FragmentViewModelFactory on each invocation from the fragment, its arguments and a
 * factory source. Because viewModelSourceProvider is called inside invoke, the source is fetched
 * when the factory is created rather than when this provider is constructed.
 */
package app.asset

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import viewmodel.FactoryProvider
import viewmodel.FragmentViewModelFactory

class FragmentViewModelFactoryProvider(
        private val viewModelSourceProvider: () -> FactoryProvider<ViewModel>,
        private val fragment: Fragment,
        private val arguments: Bundle?
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory = FragmentViewModelFactory(
            viewModelSourceProvider(), fragment, arguments
    )

}
