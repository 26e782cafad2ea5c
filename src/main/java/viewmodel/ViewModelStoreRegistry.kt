package viewmodel

import androidx.lifecycle.ViewModelStore

/**
 * Screens register their view-model stores under their class name, so a refresh of the
 * application can drop every registered view model at once.
 */
class ViewModelStoreRegistry {
    private val stores = LinkedHashMap<String, ViewModelStore>()

    fun register(name: String, store: ViewModelStore) {
        synchronized(stores) { stores[name] = store }
    }

    fun add(name: String, store: ViewModelStore) = register(name, store)

    fun clear() {
        val registered = synchronized(stores) { stores.values.toList().also { stores.clear() } }
        registered.forEach { it.clear() }
    }
}
