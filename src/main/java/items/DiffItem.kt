package items

import android.os.Bundle

/**
 * Wraps a list entry; viewType and id together identify it across list updates.
 */
class DiffItem<T>(
        val viewType: Int,
        val data: T,
        val id: Int = 0, //used in case if there are two same viewTypes in the list
        val diffFinder: ((T, T) -> Bundle)? = null,
        val hasHighlight: Boolean = false
)
