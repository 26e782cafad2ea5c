package app.di.network

import ec.e_2
import java.lang.reflect.Type
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import tb.j_2
import tb.k_2

class FlowCallAdapter<R> : k_2<R, Flow<R>> {

    // Forwards every stream event into the flow until the stream completes or fails.
    override fun a(stream: j_2<R>): Flow<R> = callbackFlow {
        stream.f(object : j_2.b_2<R> {
            override fun onComplete() {
                close()
            }

            override fun a(throwable: Throwable) {
                close(throwable)
            }

            override fun b(value: R) {
                // Values arriving after the flow has closed are dropped instead of sent to a
                // closed channel.
                if (!isClosedForSend) offer(value)
            }
        })
        // Keeps the flow open until a callback above closes it or the collector cancels.
        awaitClose { }
    }

    object FlowCallAdapterFactory : k_2.a_2 {
        override fun a(type: Type): k_2<Any, Any> {
            // Only Flow return types are accepted; any other type throws IllegalArgumentException.
            if (e_2.b(type) != Flow::class.java) throw IllegalArgumentException()
            return FlowCallAdapter<Any>()
        }
    }
}
