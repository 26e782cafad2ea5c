package extensions

import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModel
import app.asset.AppViewModelFactoryProvider

/** The fragment's own view model, made by the app's view-model factory on first use. */
inline fun <reified VM : ViewModel> Fragment.fragmentViewModel(): Lazy<VM> =
    createViewModelLazy(VM::class, { viewModelStore }, factoryProducer = AppViewModelFactoryProvider)
