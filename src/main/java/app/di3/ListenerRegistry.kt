/*
 * Keeps an ordered list of change listeners and calls onFirstListener just before the first one is
 * added, so subclasses can start their work lazily.
 */
package app.di3

abstract class ListenerRegistry<T> {
    val listeners = ArrayList<OnChangeListener<T>>()

    open fun addListener(onChangeListener: OnChangeListener<T>) {
        // Runs before the add, and again after clear or after every listener was removed;
        // duplicate listeners are kept.
        if (listeners.isEmpty()) onFirstListener()
        listeners += onChangeListener
    }

    open fun removeListener(onChangeListener: OnChangeListener<T>) {
        listeners -= onChangeListener
    }

    open fun onReset() {}

    /** Drops every listener; the next added listener counts as the first again. */
    open fun clear() {
        listeners.clear()
    }

    @JvmName("listenerList")
    fun getListeners(): List<OnChangeListener<T>> = listeners.toList()

    fun listeners(): List<OnChangeListener<T>> = listeners.toList()
    abstract fun onFirstListener()
}
