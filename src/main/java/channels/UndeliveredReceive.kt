/*
 * Receive node that passes its value to onUndeliveredElement when completed, and completes itself
 * whenever remove actually unlinks it from the list.
 */
package channels

import coroutines.CancellableContinuation
import kotlinx.coroutines.internal.callUndeliveredElement

internal class UndeliveredReceive<E>(
    element: E,
    cont: CancellableContinuation<Unit>,
    @JvmField val onUndeliveredElement: (E) -> Unit
) : ReceiveElement<E>(element, cont) {
    override fun complete() = onUndeliveredElement.callUndeliveredElement(getPollResult(), cont.context)
    override fun remove(): Boolean {
        if (!super.remove()) return false
        complete()
        return true
    }
}
