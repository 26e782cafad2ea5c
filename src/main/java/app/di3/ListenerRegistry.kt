package app.di3

internal abstract class ListenerRegistry<T> {
    val listeners = ArrayList<OnChangeListener<T>>()

    open fun addListener(onChangeListener: OnChangeListener<T>) {
        // onFirstListener runs before the add, so only when the list was empty.
        if (listeners.isEmpty()) onFirstListener()
        listeners += onChangeListener
    }

    open fun removeListener(onChangeListener: OnChangeListener<T>) {
        listeners -= onChangeListener
    }

    open fun onReset() {}
    abstract fun onFirstListener()
}
