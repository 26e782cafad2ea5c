/*
 * Channel operation node that carries a ready value and a cancellable continuation waiting for
 * Unit. prepare claims the continuation through tryResume and returns RESUME_TOKEN, and
 * resumeReceive then completes it with that same token; if the channel closes instead, the
 * continuation fails with the close cause.
 */
package channels

import coroutines.CancellableContinuation
import coroutines.DEBUG
import coroutines.RESUME_TOKEN
import coroutines.classSimpleName
import coroutines.hexAddress
import kotlinx.coroutines.internal.LockFreeLinkedListNode
import kotlinx.coroutines.internal.Symbol

internal open class ReceiveElement<E>(
    private val pollResult: E,
    @JvmField val cont: CancellableContinuation<Unit>
) : ChannelOperation() {
    override fun prepare(desc: LockFreeLinkedListNode.PrepareOp): Symbol? {
        // When tryResume yields null, prepare returns null.
        val token = cont.tryResume(Unit, null) ?: return null
        if (DEBUG && token !== RESUME_TOKEN) throw AssertionError()
        return RESUME_TOKEN
    }

    override fun toString(): String = "${classSimpleName(this)}@${hexAddress(this)}(${getPollResult()})"
    override fun resumeReceive() = cont.completeResume(RESUME_TOKEN)
    override fun getPollResult(): E = pollResult
    override fun resumeWithClosed(closed: ClosedChannel<*>) = cont.resumeWith(Result.failure(closed.getCloseCause()))
}
