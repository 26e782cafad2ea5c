/*
 * Supplies the given activity's ViewModelStore each time it is invoked as a function value.
 */
package app.asset

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val activity: AppCompatActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
