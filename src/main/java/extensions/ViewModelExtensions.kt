package extensions

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import app.asset.AppViewModelFactoryProvider

/**
 * The activity's view model, created on first use by the application graph's factory.
 */
inline fun <reified VM : ViewModel> ComponentActivity.viewModel(): Lazy<VM> =
    ViewModelLazy(VM::class, { viewModelStore }, AppViewModelFactoryProvider)
