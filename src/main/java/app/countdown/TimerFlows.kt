package app.countdown

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps this countdown timer to a [Unit] flow.
 *
 * Emits on the first tick (if requested) or when the timer ends.
 */
fun CountdownTimer.asUnitFlow(): Flow<Unit> {
    val timer = this
    // The first-emission flag is stored on the timer, so the leading tick passes once per
    // setFirstEmission(true), not once per collection.
    val ticksOnce = object : Flow<Long> {
        override suspend fun collect(collector: FlowCollector<Long>) {
            timer.collect(FirstTickCollector(collector, timer))
        }
    }

    return object : Flow<Unit> {
        override suspend fun collect(collector: FlowCollector<Unit>) {
            ticksOnce.collect(UnitCollector(collector))
        }
    }
}
