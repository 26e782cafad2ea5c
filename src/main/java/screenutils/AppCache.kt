/*
 * Process-wide LRU cache of up to 50 entries keyed by strings, used through companion functions
 * that all act on one lazily created instance. put2 stores a value, get reads it and casts it to
 * the caller's type, and clear evicts everything. hasValue reports whether a key maps to a usable
 * value.
 */
package screenutils

import android.util.LruCache
import app.norvator.tv.norvator.ds.models.channel.CloneableChannelsList

class AppCache private constructor(lru: LruCache<Any, Any> = LruCache(50)) {

    val lru: LruCache<Any, Any>

    init {
        this.lru = lru
    }

    private fun evictAll() {
        lru.evictAll()
    }

    // Always reads from the shared instance, whichever cache it is called on
    private fun getValue2(key: String): Any? {
        return instance.lru.get(key)
    }

    private object InstanceHolder {
        val INSTANCE = AppCache()
    }

    companion object CacheAccessor {

        val instance: AppCache by lazy { InstanceHolder.INSTANCE }

        @JvmStatic
        fun <T : Any> put2(key: String, value: T) {
            instance.lru.put(key, value)
        }

        @JvmStatic
        operator fun <T> get(key: String): T {
            return instance.getValue2(key) as T
        }

        @JvmStatic
        fun clear() {
            instance.evictAll()
        }

        @JvmStatic
        fun hasValue(key: String): Boolean {
            // getValue2 reads the shared instance, so this new AppCache acts only as a receiver.
            var valueFrom: Any? = AppCache().getValue2(key)
            if (valueFrom == null) {
                return false
            }
            // An empty CloneableChannelsList counts as no value, so hasValue returns false for it.
            if (valueFrom is CloneableChannelsList) {
                return !valueFrom.channels.isEmpty()
            }
            return true
        }
    }
}
