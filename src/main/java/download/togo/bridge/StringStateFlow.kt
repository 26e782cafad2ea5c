/*
 * Wraps a MutableSharedFlow of strings, delegating all members, including tryEmit, to it.
 */
package download.togo.bridge

import kotlinx.coroutines.flow.MutableSharedFlow

class StringStateFlow(private val flow: MutableSharedFlow<String>) :
    MutableSharedFlow<String> by flow {

    override fun tryEmit(value: String): Boolean {
        return flow.tryEmit(value)
    }
}
