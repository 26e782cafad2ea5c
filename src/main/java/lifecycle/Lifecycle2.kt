package lifecycle

import com.tinder.scarlet.Lifecycle
import com.tinder.scarlet.lifecycle.LifecycleRegistry

/**
 * A Scarlet lifecycle switched by hand: the web socket connects while every lifecycle it is
 * combined with is started.
 */
class Lifecycle2(private val registry: LifecycleRegistry = LifecycleRegistry()) : Lifecycle by registry {

    fun start() = registry.onNext(Lifecycle.State.Started)

    fun stop() = registry.onNext(Lifecycle.State.Stopped.WithReason())

    /** Stops and starts again, so the connection is made anew (with a new url). */
    fun restart() {
        stop()
        start()
    }
}
