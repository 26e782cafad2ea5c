package download.togo.bridge

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Wraps a MutableStateFlow<Boolean>; every member, compareAndSet included, forwards to it.
 */
class BooleanStateFlow(private val flow: MutableStateFlow<Boolean>) :
    MutableStateFlow<Boolean> by flow {

    /** Sets the flag; collectors get it unless it is already the current value. */
    fun emitBoolean(value: Boolean) {
        flow.value = value
    }

    override fun compareAndSet(expect: Boolean, update: Boolean): Boolean {
        return flow.compareAndSet(expect, update)
    }
}
