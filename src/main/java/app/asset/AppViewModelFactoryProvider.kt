/*
 * Returns the application component's view-model factory each time it is invoked as a function
 * value.
 */
package app.asset

import androidx.lifecycle.ViewModelProvider
import app.norvator.tv.norvator.ExApplication

object AppViewModelFactoryProvider : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = ExApplication.appComponent.viewModelFactory()
}
