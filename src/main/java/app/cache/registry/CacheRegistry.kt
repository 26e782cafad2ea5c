package app.cache.registry

import app.norvator.tv.norvator.model.cache.CacheType

class CacheRegistry {
    private val cacheHolders = arrayListOf<Pair<CacheType, () -> Unit>>()

    /**
     * Duplicates are kept: a listener registered twice runs twice on each matching clear.
     */
    fun registerCacheHolder(cacheType: CacheType, listener: () -> Unit) {
        cacheHolders.add(cacheType to listener)
    }

    fun clearCaches(cacheType: CacheType = CacheType.All) {
        // filter returns a new list, so the listeners are invoked on a copy
        cacheHolders
            .filter { (type) -> cacheType == CacheType.All || type == cacheType }
            .forEach { it.second.invoke() }
    }
}
