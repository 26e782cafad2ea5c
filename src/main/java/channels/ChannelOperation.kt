/*
 * Pending channel operation held as a lock-free list node; subclasses prepare and perform a
 * resume, expose their value and react to close, while complete does nothing by default.
 */
package channels

import kotlinx.coroutines.internal.LockFreeLinkedListNode
import kotlinx.coroutines.internal.Symbol

public abstract class ChannelOperation : LockFreeLinkedListNode() {

    abstract fun prepare(desc: LockFreeLinkedListNode.PrepareOp): Symbol?

    open fun complete() {
    }
    
    abstract fun resumeReceive()
    abstract fun getPollResult(): Any?
    abstract fun resumeWithClosed(closed: ClosedChannel<*>)
}
