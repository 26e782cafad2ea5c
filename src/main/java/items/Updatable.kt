/*
 * A contract for objects that refresh themselves when update is called.
 */
package items

interface Updatable {
    fun update()
}
