package app.di3

/** Hears the new value a [ListenerRegistry] publishes; callers use all three names for the one call. */
interface OnChangeListener<T> {
    fun onChanged(data: T)

    fun onChange(data: T) = onChanged(data)

    fun onDataChanged(data: T) = onChanged(data)
}
