/*
 * Adapts Scarlet streams into Kotlin Flows, so NotifyApi methods can return Flow. The factory
 * accepts only Flow return types. The adapter starts the stream for each collector and disposes it
 * when collection ends.
 */
package app.di.network

import com.tinder.scarlet.utils.getRawType
import java.lang.reflect.Type
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import com.tinder.scarlet.Stream
import com.tinder.scarlet.StreamAdapter

class FlowCallAdapter<R> : StreamAdapter<R, Flow<R>> {

    // Forwards every stream event into the flow until the stream completes or fails.
    override fun adapt(stream: Stream<R>): Flow<R> = callbackFlow {
        val disposable = stream.start(object : Stream.Observer<R> {
            override fun onComplete() {
                close()
            }

            override fun onError(throwable: Throwable) {
                close(throwable)
            }

            override fun onNext(value: R) {
                // trySend never suspends: it drops the value if the channel buffer is full.
                if (!isClosedForSend) trySend(value)
            }
        })
        awaitClose { disposable.dispose() }
    }

    object FlowCallAdapterFactory : StreamAdapter.Factory {
        override fun create(type: Type): StreamAdapter<Any, Any> {
            if (type.getRawType() != Flow::class.java) throw IllegalArgumentException()
            return FlowCallAdapter<Any>()
        }
    }
}
