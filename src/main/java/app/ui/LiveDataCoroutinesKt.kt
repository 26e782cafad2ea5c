/*
 * awaitValue suspends until the LiveData has a value and returns a non-null current value at once.
 * applyToValue changes the held object in place, then sets it again so that observers are
 * notified.
 */
package app.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun <T> LiveData<T>.awaitValue(): T = suspendCancellableCoroutine { continuation ->
    value?.let { continuation.resume(it) } ?: run {
        val observer = object : Observer<T> {
            override fun onChanged(value: T) {
                continuation.resume(value)
                removeObserver(this)
            }
        }
        // observeForever must be called on the main thread. Cancellation removes the observer so
        // that it is not leaked.
        observeForever(observer)
        continuation.invokeOnCancellation { removeObserver(observer) }
    }
}

fun <T> MutableLiveData<T>.applyToValue(valueBlock: T.() -> Unit) {
    value?.apply {
        valueBlock(this)
        value = value
    }
}
