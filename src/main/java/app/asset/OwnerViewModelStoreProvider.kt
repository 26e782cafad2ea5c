/*
 * Calls the owner producer on every invocation and returns that owner's ViewModelStore, so the
 * owner is looked up only when the store is needed.
 */
package app.asset

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class OwnerViewModelStoreProvider(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
