/*
 * Runs the queued ready callbacks in order once a true value arrives, pausing 100 ms after each
 * one.
 */
package app.di.smartlib

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

internal class ReadyCallbackCollector(private val callbacks: List<(() -> Unit)>) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (!value) return
        callbacks.forEach {
            it()
            delay(100)
        }
    }
}
