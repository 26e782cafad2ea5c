/*
 * Abstract send node that lives in a lock-free linked list; by default pollSend returns
 * ChannelSymbols.EMPTY and there is no undelivered-element handler.
 */
package channels

import kotlinx.coroutines.internal.LockFreeLinkedListNode
import kotlinx.coroutines.internal.Symbol

public abstract class AbstractSend<in E> : LockFreeLinkedListNode(), SendChannel<E> {

    public abstract fun resumeWithClosed(closed: ClosedChannel<*>)

    override fun pollSend(): Symbol? = ChannelSymbols.EMPTY

    public open fun onUndeliveredElement(element: E): ((Throwable) -> Unit)? = null
}
