package app.vellaro

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * A LiveData of events: each observer gets only the values set after it started observing, each
 * value once, so an event is not delivered again to a screen that re-subscribes.
 */
open class BooleanLiveData<T> : MutableLiveData<T>() {

    /** How many values were set; counted by the first observer, which runs before all others. */
    private var version = 0
    private val wrappers = HashMap<Observer<in T>, Observer<T>>()

    init {
        super.observeForever { version++ }
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, wrap(observer))
    }

    override fun observeForever(observer: Observer<in T>) {
        super.observeForever(wrap(observer))
    }

    override fun removeObserver(observer: Observer<in T>) {
        val wrapper = wrappers.remove(observer)
        if (wrapper == null) wrappers.values.removeAll { it === observer }
        if (wrapper != null) super.removeObserver(wrapper) else super.removeObserver(observer)
    }

    private fun wrap(observer: Observer<in T>): Observer<T> {
        var seen = version
        return Observer<T> { value ->
            if (version > seen) {
                seen = version
                observer.onChanged(value)
            }
        }.also { wrappers[observer] = it }
    }
}
