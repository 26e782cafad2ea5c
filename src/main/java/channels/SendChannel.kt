/*
 * Sending-side contract: complete a send of an element, poll for a pending send, or prepare a send
 * against a lock-free list operation.
 */
package channels

import kotlinx.coroutines.internal.LockFreeLinkedListNode
import kotlinx.coroutines.internal.Symbol

public interface SendChannel<in E> {
    
    public fun completeSend(element: E)
    
    public fun pollSend(): Any?
    
    public fun prepareSend(element: E, desc: LockFreeLinkedListNode.PrepareOp): Symbol?
}
