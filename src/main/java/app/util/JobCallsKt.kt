package app.util

import kotlinx.coroutines.Job

/** Cancels every job and forgets them. */
fun MutableCollection<Job>.cancelAll() {
    forEach { it.cancel() }
    clear()
}
