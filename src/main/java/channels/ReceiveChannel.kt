/*
 * Receiving side of a channel: suspend for a result, iterate, poll without suspending, or cancel
 * with an optional cause.
 */
package channels

import java.util.concurrent.CancellationException

public interface ReceiveChannel<E> {
    
    public suspend fun receive(): ChannelResult<E>
    
    public fun iterator(): ChannelIterator<E>
    
    public fun poll(): Any?
    
    public fun cancel(cause: CancellationException?)
}
