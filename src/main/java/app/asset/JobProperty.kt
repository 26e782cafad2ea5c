package app.asset

import kotlinx.coroutines.Job
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Property delegate holding a job; assigning a new value cancels the previous job.
 */
class JobProperty<T : Job> : ReadWriteProperty<Any, T?> {

    private var job: T? = null

    override fun getValue(
        thisRef: Any,
        property: KProperty<*>
    ): T? {
        return job
    }

    override fun setValue(
        thisRef: Any,
        property: KProperty<*>,
        value: T?
    ) {
        // The previous job is cancelled before it is replaced, so at most one job held here stays
        // active. Assigning null only cancels.
        job?.cancel()
        job = value
    }
}
