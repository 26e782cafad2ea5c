/*
 * Generic store that adds T items and removes or finds them by SO.
 */
package app.database

interface SelectionStore<T, SO> {

    fun add(obj: T): Unit

    fun indexOfMatch(obj: T, selectionInfo: SelectionInfo): Int

    fun remove(obj: SO): Unit

    fun findAll(obj: SO): List<T>

    fun isEmpty(): Boolean
}
