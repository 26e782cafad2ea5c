package app.util

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.update

/**
 * Emits 0, 1, 2 ... one period apart, the first one period after collection starts; runs until
 * the collector stops.
 */
fun periodicLongFlow(period: Long, unit: TimeUnit): Flow<Long> = flow {
    var tick = 0L
    while (true) {
        delay(unit.toMillis(period))
        emit(tick++)
    }
}

/** Emits a single 0 after the delay. */
fun delayedZeroFlow(delay: Long, unit: TimeUnit): Flow<Long> = flow {
    delay(unit.toMillis(delay))
    emit(0L)
}

/** Suspends until the flow emits, and returns that first value. */
suspend fun <T> Flow<T>.awaitFirst(): T = first()

/** Replaces the value with function(value) atomically. */
fun <T> MutableStateFlow<T>.updateValue(function: (T) -> T) = update(function)
