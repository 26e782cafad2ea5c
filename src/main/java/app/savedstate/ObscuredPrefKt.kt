package app.savedstate

import androidx.lifecycle.SavedStateHandle
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept in the saved state under its own name, so it outlives the view model's process.
 */
fun <T> SavedStateHandle.obscuredPref(default: T): ReadWriteProperty<Any, T> = object : ReadWriteProperty<Any, T> {
    override fun getValue(thisRef: Any, property: KProperty<*>): T = get<T>(property.name) ?: default

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) = set(property.name, value)
}

/** The same without a default: null until set. */
fun <T> SavedStateHandle.obscuredPref(): ReadWriteProperty<Any, T?> = obscuredPref<T?>(null)
