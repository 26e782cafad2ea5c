/*
 * Wraps a MutableStateFlow of string-to-int maps, delegating all members to it; tryEmit and
 * compareAndSet also pass straight through to the wrapped flow.
 */
package download.togo.bridge

import kotlinx.coroutines.flow.MutableStateFlow

class MapStateFlow(private val flow: MutableStateFlow<Map<String, Int>>) :
    MutableStateFlow<Map<String, Int>> by flow {

    override fun tryEmit(value: Map<String, Int>): Boolean {
        return flow.tryEmit(value)
    }

    override fun compareAndSet(
        expect: Map<String, Int>,
        update: Map<String, Int>
    ): Boolean {
        return flow.compareAndSet(expect, update)
    }

}
